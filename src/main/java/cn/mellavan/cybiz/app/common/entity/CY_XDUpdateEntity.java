/*
 * Plain holder for a reply carrying one record, not a list, despite the field name listObject,
 * plus an error message and a flag. The record has every field of CY_XDListEntity's record and
 * adds disperson, disquan, disusecnt and disusename. There is no logic beyond getters and setters,
 * and unset fields keep Java defaults.
 */
package cn.mellavan.cybiz.app.common.entity;

public class CY_XDUpdateEntity {

    private String errMessage;
    /**
     * A single object. A caller expecting a List from getListObject gets this bean instead, and
     * null until set.
     */
    private ListObjectBean listObject;
    private boolean terminalExistFlag;

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public boolean isTerminalExistFlag() {
        return terminalExistFlag;
    }

    public void setTerminalExistFlag(boolean terminalExistFlag) {
        this.terminalExistFlag = terminalExistFlag;
    }

    /**
     * Static nested and independent of CY_XDListEntity.ListObjectBean, so the two are not
     * assignable to each other.
     */
    public static class ListObjectBean {

        private String createtime;
        private String disdate;
        private String disentname;
        private String disentregno;
        private String disitem;
        private String dismethod;
        private String disperson;
        /**
         * disquan is an int while disusecnt is a String. Arithmetic on disusecnt needs parsing
         * first, and disquan reads 0 when never set.
         */
        private int disquan;
        private String disusecnt;
        private String disusename;
        /**
         * id is an int here, so an unset id reads as 0.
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

        public String getDisperson() {
            return disperson;
        }

        public void setDisperson(String disperson) {
            this.disperson = disperson;
        }

        public int getDisquan() {
            return disquan;
        }

        public void setDisquan(int disquan) {
            this.disquan = disquan;
        }

        public String getDisusecnt() {
            return disusecnt;
        }

        public void setDisusecnt(String disusecnt) {
            this.disusecnt = disusecnt;
        }

        public String getDisusename() {
            return disusename;
        }

        public void setDisusename(String disusename) {
            this.disusename = disusename;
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
