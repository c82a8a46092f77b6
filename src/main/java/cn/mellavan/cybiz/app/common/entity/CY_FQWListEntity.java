/*
 * Plain holder for a list reply: an error message, a flag, a count and a list of records. Each
 * record is a flat set of string and int fields with a getter and setter each. Nothing here checks
 * or converts values, and unset fields keep Java defaults.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

public class CY_FQWListEntity {

    private String errMessage;
    private boolean terminalExistFlag;
    /**
     * total is a separate int that nothing here ties to the list's size; setting one never changes
     * the other.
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
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getListObject. A null list stays null.
     */
    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * This ListObjectBean is its own type, distinct from the same-named nested classes in the
     * other entities. When more than one is in scope, refer to it as
     * CY_FQWListEntity.ListObjectBean.
     */
    public static class ListObjectBean {

        private String createtime;
        private String dealdate;
        private String dealtype;
        private int id;
        private String idSecKey;
        /**
         * quan, id and userid are ints, so a missing value reads as 0 rather than null.
         */
        private int quan;
        private String recdeptname;
        private String recdeptregno;
        private int userid;
        private String wtype;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDealdate() {
            return dealdate;
        }

        public void setDealdate(String dealdate) {
            this.dealdate = dealdate;
        }

        public String getDealtype() {
            return dealtype;
        }

        public void setDealtype(String dealtype) {
            this.dealtype = dealtype;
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

        public int getQuan() {
            return quan;
        }

        public void setQuan(int quan) {
            this.quan = quan;
        }

        public String getRecdeptname() {
            return recdeptname;
        }

        public void setRecdeptname(String recdeptname) {
            this.recdeptname = recdeptname;
        }

        public String getRecdeptregno() {
            return recdeptregno;
        }

        public void setRecdeptregno(String recdeptregno) {
            this.recdeptregno = recdeptregno;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getWtype() {
            return wtype;
        }

        public void setWtype(String wtype) {
            this.wtype = wtype;
        }
    }
}
