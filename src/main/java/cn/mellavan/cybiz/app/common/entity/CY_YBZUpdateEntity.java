/*
 * Carries one purchase record response in two independent parts, a ListObjectBean for the purchase
 * and a ReQualitylicinfoBean for its licence, plus the shared error text and terminal flag. Either
 * part can be null on its own, so callers check each separately. All values in both beans are
 * strings with plain getters and setters. Nothing links the licence back to the purchase except
 * that both arrive in the same response.
 */
package cn.mellavan.cybiz.app.common.entity;

/**
 * One purchase record with its quality licence (re/purchaseact/detail.do).
 */
public class CY_YBZUpdateEntity {

    private String errMessage;
    /**
     * Primitive, so false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * A single object despite its name; null until set.
     */
    private ListObjectBean listObject;
    /**
     * Set independently of listObject, so one can be filled while the other is null.
     */
    private ReQualitylicinfoBean reQualitylicinfo;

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

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public ReQualitylicinfoBean getReQualitylicinfo() {
        return reQualitylicinfo;
    }

    public void setReQualitylicinfo(ReQualitylicinfoBean reQualitylicinfo) {
        this.reQualitylicinfo = reQualitylicinfo;
    }

    public static class ListObjectBean {

        private String barcode;
        private String mdsename;
        /**
         * An unparsed date string, as are createtime and savedate.
         */
        private String regdate;
        private String createtime;
        /**
         * Lot number kept as text; nothing checks it against the licence.
         */
        private String lotnumber;
        /**
         * Quantity as text; the unit is a separate field, so a quantity alone says nothing of its
         * unit.
         */
        private String quan;
        private String savedate;
        private String typespf;
        private String unit;
        /**
         * supplyenter and supplyregno travel together, but nothing here keeps them matched, so
         * changing the supplier means setting both.
         */
        private String supplyenter;
        private String supplyregno;
        /**
         * Compared as a string; the purchase list entity documents this flag as "Y" or "N".
         */
        private String issale;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getMdsename() {
            return mdsename;
        }

        public void setMdsename(String mdsename) {
            this.mdsename = mdsename;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLotnumber() {
            return lotnumber;
        }

        public void setLotnumber(String lotnumber) {
            this.lotnumber = lotnumber;
        }

        public String getQuan() {
            return quan;
        }

        public void setQuan(String quan) {
            this.quan = quan;
        }

        public String getSavedate() {
            return savedate;
        }

        public void setSavedate(String savedate) {
            this.savedate = savedate;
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

        public String getSupplyenter() {
            return supplyenter;
        }

        public void setSupplyenter(String supplyenter) {
            this.supplyenter = supplyenter;
        }

        public String getSupplyregno() {
            return supplyregno;
        }

        public void setSupplyregno(String supplyregno) {
            this.supplyregno = supplyregno;
        }

        public String getIssale() {
            return issale;
        }

        public void setIssale(String issale) {
            this.issale = issale;
        }
    }

    /**
     * picpath is a displayable URL.
     */
    public static class ReQualitylicinfoBean {

        /**
         * A String id here, unlike the int ids in the list entities, so compare it with equals
         * rather than ==.
         */
        private String id;
        /**
         * Licence type as a code string; the quality-report entity marks a quality report with
         * "3".
         */
        private String lictype;
        private String licno;
        /**
         * Expiry date kept as text; nothing here checks it against the current date.
         */
        private String licexpiry;
        private String picpath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLictype() {
            return lictype;
        }

        public void setLictype(String lictype) {
            this.lictype = lictype;
        }

        public String getLicno() {
            return licno;
        }

        public void setLicno(String licno) {
            this.licno = licno;
        }

        public String getLicexpiry() {
            return licexpiry;
        }

        public void setLicexpiry(String licexpiry) {
            this.licexpiry = licexpiry;
        }

        public String getPicpath() {
            return picpath;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }
    }
}
