/*
 * Plain holder for a reply made of an error message, a flag and one nested check record, with a
 * getter and setter per field and no logic or validation. Unset fields keep Java defaults: null
 * for strings, 0 for ints and false for the flag.
 */
package cn.mellavan.cybiz.app.common.entity;

public class CY_CJJLUpdateEntity {

    private String errMessage;
    /**
     * Held as a single object, not a list. The setter stores the reference as given, so the getter
     * returns that same instance.
     */
    private RemorncheckBean remorncheck;
    private boolean terminalExistFlag;

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public RemorncheckBean getRemorncheck() {
        return remorncheck;
    }

    public void setRemorncheck(RemorncheckBean remorncheck) {
        this.remorncheck = remorncheck;
    }

    public boolean isTerminalExistFlag() {
        return terminalExistFlag;
    }

    public void setTerminalExistFlag(boolean terminalExistFlag) {
        this.terminalExistFlag = terminalExistFlag;
    }

    /**
     * Static nested, so it can be created without an outer instance and used on its own.
     */
    public static class RemorncheckBean {

        private String chkdate;
        private String chkitems;
        private String chkname;
        private String createtime;
        /**
         * id and userid are ints, so an absent value reads as 0, not null, and can't be told apart
         * from a real 0.
         */
        private int id;
        private String idSecKey;
        private String idcard;
        private int userid;

        public String getChkdate() {
            return chkdate;
        }

        public void setChkdate(String chkdate) {
            this.chkdate = chkdate;
        }

        public String getChkitems() {
            return chkitems;
        }

        public void setChkitems(String chkitems) {
            this.chkitems = chkitems;
        }

        public String getChkname() {
            return chkname;
        }

        public void setChkname(String chkname) {
            this.chkname = chkname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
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

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
