/*
 * A plain bean of eleven text fields, one per key of a sale line, with a getter and setter for
 * each and no logic. Each field name is the JSON key, so renaming a field changes the key the
 * picker's JSON must supply and the key each orgdata element carries.
 */
package cn.mellavan.ltbiz.app.common.entity;

/**
 * One line of a sale bill. Read from the goods picker's JSON, completed by the sale screen, and
 * sent as an element of orgdata: its field names are the JSON keys.
 */
public class LT_SPXH_ORGEntity {

    private String mdsename;
    private String barcode;
    private String typespf;
    private String unit;
    private String lotnumber;
    /**
     * price, quan and totalprice are separate strings. The bean never derives totalprice from
     * price and quan; it keeps whatever text is set.
     */
    private String price;
    private String quan;
    private String totalprice;
    private String regdate;
    private String savedate;
    private String proadd;

    public String getMdsename() {
        return mdsename;
    }

    public void setMdsename(String mdsename) {
        this.mdsename = mdsename;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getLotnumber() {
        return lotnumber;
    }

    public void setLotnumber(String lotnumber) {
        this.lotnumber = lotnumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getSavedate() {
        return savedate;
    }

    public void setSavedate(String savedate) {
        this.savedate = savedate;
    }

    public String getProadd() {
        return proadd;
    }

    public void setProadd(String proadd) {
        this.proadd = proadd;
    }
}
