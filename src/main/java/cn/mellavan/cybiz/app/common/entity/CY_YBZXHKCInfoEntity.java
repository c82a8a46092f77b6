/*
 * Plain holder for a reply of an error message, a flag and a list of records, with no total count,
 * unlike the FQW and XD list holders. Each record has seventeen fields, four of them ints (busid,
 * id, licid, userid) and the rest strings. Only getters and setters exist, with no validation, and
 * unset fields keep Java defaults.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

public class CY_YBZXHKCInfoEntity {

    private String errMessage;
    private boolean terminalExistFlag;
    /**
     * Null until setListObject is called. The setter keeps the given reference rather than copying
     * the list.
     */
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

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * Distinct from CY_YBZXHKCListEntity.ListObjectBean. There id is a String while here it is an
     * int, so ids from the two need converting before comparison.
     */
    public static class ListObjectBean {

        private String barcode;
        /**
         * busid and licid are ints, so absent values read as 0, not null.
         */
        private int busid;
        private String codetype;
        private String createtime;
        private int id;
        private String idSecKey;
        /**
         * iscomplete is a String, not a boolean. Whatever text the setter receives is kept
         * unchanged, and nothing here interprets it.
         */
        private String iscomplete;
        private int licid;
        private String mdsename;
        private String mycode;
        private String proenter;
        private String regno;
        private String savedate;
        private String spfwdl;
        /**
         * typespf, unit and the other string fields are stored exactly as passed, with no trimming
         * or format check.
         */
        private String typespf;
        private String unit;
        private int userid;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public int getBusid() {
            return busid;
        }

        public void setBusid(int busid) {
            this.busid = busid;
        }

        public String getCodetype() {
            return codetype;
        }

        public void setCodetype(String codetype) {
            this.codetype = codetype;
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

        public String getIscomplete() {
            return iscomplete;
        }

        public void setIscomplete(String iscomplete) {
            this.iscomplete = iscomplete;
        }

        public int getLicid() {
            return licid;
        }

        public void setLicid(int licid) {
            this.licid = licid;
        }

        public String getMdsename() {
            return mdsename;
        }

        public void setMdsename(String mdsename) {
            this.mdsename = mdsename;
        }

        public String getMycode() {
            return mycode;
        }

        public void setMycode(String mycode) {
            this.mycode = mycode;
        }

        public String getProenter() {
            return proenter;
        }

        public void setProenter(String proenter) {
            this.proenter = proenter;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }

        public String getSavedate() {
            return savedate;
        }

        public void setSavedate(String savedate) {
            this.savedate = savedate;
        }

        public String getSpfwdl() {
            return spfwdl;
        }

        public void setSpfwdl(String spfwdl) {
            this.spfwdl = spfwdl;
        }

        public String getTypespf() {
            return typespf;
        }

        public void setTypespf(String typespf) {
            this.typespf = typespf;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
