/*
 * Plain holder for a list reply: an error message, a flag, a count and a list of flat records of
 * string and int fields. Only getters and setters are present, with no validation. Unset fields
 * keep Java defaults.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

public class CY_XDListEntity {

    private String errMessage;
    private boolean terminalExistFlag;
    /**
     * total is stored on its own and is not derived from or checked against the list's size.
     */
    private int total;
    private List<ListObjectBean> listObject;

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public boolean isTerminalExistFlag() {
        return terminalExistFlag;
    }

    public void setTerminalExistFlag(boolean terminalExistFlag) {
        this.terminalExistFlag = terminalExistFlag;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through the
     * getter. Null stays null.
     */
    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * A separate type from CY_XDUpdateEntity.ListObjectBean even though all its fields appear
     * there too. Moving data between the two means copying field by field.
     */
    public static class ListObjectBean {

        private String createtime;
        private String disdate;
        private String disentname;
        private String disentregno;
        private String disitem;
        private String dismethod;
        /**
         * id and userid are ints, so absent values read as 0.
         */
        private int id;
        private String idSecKey;
        private int userid;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDisdate() {
            return disdate;
        }

        public void setDisdate(String disdate) {
            this.disdate = disdate;
        }

        public String getDisentname() {
            return disentname;
        }

        public void setDisentname(String disentname) {
            this.disentname = disentname;
        }

        public String getDisentregno() {
            return disentregno;
        }

        public void setDisentregno(String disentregno) {
            this.disentregno = disentregno;
        }

        public String getDisitem() {
            return disitem;
        }

        public void setDisitem(String disitem) {
            this.disitem = disitem;
        }

        public String getDismethod() {
            return dismethod;
        }

        public void setDismethod(String dismethod) {
            this.dismethod = dismethod;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIdSecKey() {
            return idSecKey;
        }

        public void setIdSecKey(String idSecKey) {
            this.idSecKey = idSecKey;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
