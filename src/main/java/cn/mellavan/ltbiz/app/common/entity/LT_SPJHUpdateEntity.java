/*
 * Maps the purchase detail answer: the purchase record in listObject and its quality licence in a
 * separately named field. Each value is a String, so quantity and dates are read and sent back as
 * text.
 */
package cn.mellavan.ltbiz.app.common.entity;

/**
 * Purchase detail (ce/purchaseact/detail.do): the purchase and its quality licence.
 */
public class LT_SPJHUpdateEntity extends BaseEntity {

    /**
     * Null when the purchase is not found.
     */
    private ListObjectBean listObject;
    /**
     * Read from the ceQualitylicinfo key, not from data, and null when the purchase has no
     * licence.
     */
    private CeQualitylicinfoBean ceQualitylicinfo;

    public ListObjectBean getListObject() { return listObject; }
    public void setListObject(ListObjectBean listObject) { this.listObject = listObject; }
    public CeQualitylicinfoBean getCeQualitylicinfo() { return ceQualitylicinfo; }
    public void setCeQualitylicinfo(CeQualitylicinfoBean ceQualitylicinfo) { this.ceQualitylicinfo = ceQualitylicinfo; }

    public static class ListObjectBean {
        private String barcode;
        private String mdsename;
        private String regdate;
        private String lotnumber;
        /**
         * Quantity is kept as text as sent, with no numeric check at this level.
         */
        private String quan;
        private String savedate;
        private String typespf;
        private String unit;
        /**
         * The supplier appears by registration number and by name, each as a separate string.
         */
        private String supplyregno;
        private String supplyenter;

        public String getBarcode() { return barcode; }
        public void setBarcode(String barcode) { this.barcode = barcode; }
        public String getMdsename() { return mdsename; }
        public void setMdsename(String mdsename) { this.mdsename = mdsename; }
        public String getRegdate() { return regdate; }
        public void setRegdate(String regdate) { this.regdate = regdate; }
        public String getLotnumber() { return lotnumber; }
        public void setLotnumber(String lotnumber) { this.lotnumber = lotnumber; }
        public String getQuan() { return quan; }
        public void setQuan(String quan) { this.quan = quan; }
        public String getSavedate() { return savedate; }
        public void setSavedate(String savedate) { this.savedate = savedate; }
        public String getTypespf() { return typespf; }
        public void setTypespf(String typespf) { this.typespf = typespf; }
        public String getUnit() { return unit; }
        public void setUnit(String unit) { this.unit = unit; }
        public String getSupplyregno() { return supplyregno; }
        public void setSupplyregno(String supplyregno) { this.supplyregno = supplyregno; }
        public String getSupplyenter() { return supplyenter; }
        public void setSupplyenter(String supplyenter) { this.supplyenter = supplyenter; }
    }

    /** The quality licence of the purchase; lictype "3". */
    public static class CeQualitylicinfoBean {
        /**
         * The licence id is a String here, unlike the int ids in the list entities, so compare it
         * as text.
         */
        private String id;
        private String lictype;
        private String licno;
        private String licexpiry;
        private String picpath;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLictype() { return lictype; }
        public void setLictype(String lictype) { this.lictype = lictype; }
        public String getLicno() { return licno; }
        public void setLicno(String licno) { this.licno = licno; }
        public String getLicexpiry() { return licexpiry; }
        public void setLicexpiry(String licexpiry) { this.licexpiry = licexpiry; }
        public String getPicpath() { return picpath; }
        public void setPicpath(String picpath) { this.picpath = picpath; }
    }
}
