/*
 * Plain holder for a reply of an error message, a flag and a list of records, with no total count.
 * Each record mixes string fields with two ints, innum and userid, and id is a String. Getters and
 * setters are the only methods, and unset fields keep Java defaults.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

public class CY_YBZXHKCListEntity {

    private String errMessage;
    private boolean terminalExistFlag;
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

    /**
     * Keeps the caller's list reference, so later changes to it show through getListObject.
     */
    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * Shares several field names with CY_YBZXHKCInfoEntity.ListObjectBean, such as barcode,
     * mdsename and savedate. It is still a separate type, so values must be copied across field by
     * field.
     */
    public static class ListObjectBean {

        private String accounttype;
        private String barcode;
        private String createtime;
        private String fromtype;
        private String handledate;
        /**
         * id is a String here, unlike the int id in the other entities' records. An unset id reads
         * as null rather than 0.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * These fields are declared after the id accessors, but field order inside the class does
         * not change behaviour. innum and userid read 0 when unset.
         */
        private int innum;
        private String lotnumber;
        private String mdsename;
        private String savedate;
        private int userid;

        public String getAccounttype() {
            return accounttype;
        }

        public void setAccounttype(String accounttype) {
            this.accounttype = accounttype;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getFromtype() {
            return fromtype;
        }

        public void setFromtype(String fromtype) {
            this.fromtype = fromtype;
        }

        public String getHandledate() {
            return handledate;
        }

        public void setHandledate(String handledate) {
            this.handledate = handledate;
        }

        public int getInnum() {
            return innum;
        }

        public void setInnum(int innum) {
            this.innum = innum;
        }

        public String getLotnumber() {
            return lotnumber;
        }

        public void setLotnumber(String lotnumber) {
            this.lotnumber = lotnumber;
        }

        public String getMdsename() {
            return mdsename;
        }

        public void setMdsename(String mdsename) {
            this.mdsename = mdsename;
        }

        public String getSavedate() {
            return savedate;
        }

        public void setSavedate(String savedate) {
            this.savedate = savedate;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
