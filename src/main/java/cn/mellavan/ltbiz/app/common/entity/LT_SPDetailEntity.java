/*
 * Maps the goods detail answer: one goods record in listObject and its certificates in data. licid
 * ties the goods to a producer; the rest are strings shown or edited as text, and certificates are
 * told apart by lictype.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * Goods detail (ce/food/GetCeFoodDetail.do): the goods record and its certificates.
 */
public class LT_SPDetailEntity extends BaseEntity {

    /**
     * Null when the goods record is missing; data may be null separately.
     */
    private ListObjectBean listObject;
    private List<DataBean> data;

    public ListObjectBean getListObject() { return listObject; }
    public void setListObject(ListObjectBean listObject) { this.listObject = listObject; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class ListObjectBean {
        /** id of the producer (proenterid), compared with the producer list's ids */
        private int licid;
        /**
         * Every field from here on stays a String, including the prices, so no number formatting
         * or arithmetic happens at this level.
         */
        private String mdsename;
        private String typespf;
        private String foodtype;
        private String unit;
        private String proenter;
        private String savedate;
        private String brand;
        /**
         * Purchase and wholesale prices are kept as text exactly as sent.
         */
        private String purchaseprice;
        private String wholesaleprice;
        private String proadd;
        private String barcode;

        public int getLicid() { return licid; }
        public void setLicid(int licid) { this.licid = licid; }
        public String getMdsename() { return mdsename; }
        public void setMdsename(String mdsename) { this.mdsename = mdsename; }
        public String getTypespf() { return typespf; }
        public void setTypespf(String typespf) { this.typespf = typespf; }
        public String getFoodtype() { return foodtype; }
        public void setFoodtype(String foodtype) { this.foodtype = foodtype; }
        public String getUnit() { return unit; }
        public void setUnit(String unit) { this.unit = unit; }
        public String getProenter() { return proenter; }
        public void setProenter(String proenter) { this.proenter = proenter; }
        public String getSavedate() { return savedate; }
        public void setSavedate(String savedate) { this.savedate = savedate; }
        public String getBrand() { return brand; }
        public void setBrand(String brand) { this.brand = brand; }
        public String getPurchaseprice() { return purchaseprice; }
        public void setPurchaseprice(String purchaseprice) { this.purchaseprice = purchaseprice; }
        public String getWholesaleprice() { return wholesaleprice; }
        public void setWholesaleprice(String wholesaleprice) { this.wholesaleprice = wholesaleprice; }
        public String getProadd() { return proadd; }
        public void setProadd(String proadd) { this.proadd = proadd; }
        public String getBarcode() { return barcode; }
        public void setBarcode(String barcode) { this.barcode = barcode; }
    }

    /** One certificate: lictype "5" business licence (panel 1), "1" permit (panel 2). */
    public static class DataBean {
        /**
         * Matched as a string against "5" and "1"; an entry with any other type does not fill
         * either panel.
         */
        private String lictype;
        /**
         * The stored picture path for this certificate; it is null when none was uploaded.
         */
        private String picpath;
        private String licexpiry;
        private String licno;

        public String getLictype() { return lictype; }
        public void setLictype(String lictype) { this.lictype = lictype; }
        public String getPicpath() { return picpath; }
        public void setPicpath(String picpath) { this.picpath = picpath; }
        public String getLicexpiry() { return licexpiry; }
        public void setLicexpiry(String licexpiry) { this.licexpiry = licexpiry; }
        public String getLicno() { return licno; }
        public void setLicno(String licno) { this.licno = licno; }
    }
}
