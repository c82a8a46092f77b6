/*
 * Holds one answer that lists purchase lots, with one ListObjectBean per lot in listObject.
 * LT_SPJHListAdapter draws each bean as a row. A tap either sends the lot's id to the purchase
 * edit screen or sends the row's position to a picker callback.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * Purchase lots: the purchase list (ce/pur/GetPurchase.do) and the stock picker of a sale
 * (ce/stock/list.do, the lots still in stock).
 */
public class LT_SPKCEntity extends BaseEntity {

    /**
     * The lots in the order they were received. Adapters index this list by row position, so a
     * row's position is its index here.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() { return listObject; }
    public void setListObject(List<ListObjectBean> listObject) { this.listObject = listObject; }

    /**
     * One lot. id is the only numeric field. Quantities and dates stay strings, so any arithmetic
     * on quan or innum needs parsing first.
     */
    public static class ListObjectBean {
        /**
         * Sent to the purchase edit screen as the "id" extra, turned into text with + "".
         */
        private int id;
        private String mdsename;
        private String barcode;
        private String typespf;
        /**
         * Shown as the row's quantity, next to innum's stock figure.
         */
        private String quan;
        /** quantity left in stock */
        private String innum;
        /** production date, sent as lotnumber */
        private String lotnumber;
        private String savedate;
        /** display name of the unit (an SP_UNIT dname) */
        private String unitname;
        /**
         * Shown in the row's top-right text slot, where producer rows show licence completeness.
         */
        private String supplyenter;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getMdsename() { return mdsename; }
        public void setMdsename(String mdsename) { this.mdsename = mdsename; }
        public String getBarcode() { return barcode; }
        public void setBarcode(String barcode) { this.barcode = barcode; }
        public String getTypespf() { return typespf; }
        public void setTypespf(String typespf) { this.typespf = typespf; }
        public String getQuan() { return quan; }
        public void setQuan(String quan) { this.quan = quan; }
        public String getInnum() { return innum; }
        public void setInnum(String innum) { this.innum = innum; }
        public String getLotnumber() { return lotnumber; }
        public void setLotnumber(String lotnumber) { this.lotnumber = lotnumber; }
        public String getSavedate() { return savedate; }
        public void setSavedate(String savedate) { this.savedate = savedate; }
        public String getUnitname() { return unitname; }
        public void setUnitname(String unitname) { this.unitname = unitname; }
        public String getSupplyenter() { return supplyenter; }
        public void setSupplyenter(String supplyenter) { this.supplyenter = supplyenter; }
    }
}
