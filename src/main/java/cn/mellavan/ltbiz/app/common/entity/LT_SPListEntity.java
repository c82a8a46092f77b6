/*
 * Holds the goods list answer, with one ListObjectBean per goods item in listObject. id is numeric
 * and every other field is text. LT_SPKCListAdapter draws each bean as a stock row and opens the
 * goods edit screen with its id.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * Goods list (ce/food/GetCeFoodinfo.do); listObject is null when no goods match.
 */
public class LT_SPListEntity extends BaseEntity {

    /**
     * Check this for null before handing it to LT_SPKCListAdapter, whose getItemCount calls size()
     * on it.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() { return listObject; }
    public void setListObject(List<ListObjectBean> listObject) { this.listObject = listObject; }

    public static class ListObjectBean {
        private int id;
        private String mdsename;
        private String barcode;
        private String typespf;
        /**
         * Shown after the shelf-life label in the stock row.
         */
        private String savedate;
        /**
         * Shown as the stock row's time text.
         */
        private String createtime;
        /** quantity in stock: purchased less sold */
        private String innum;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getMdsename() { return mdsename; }
        public void setMdsename(String mdsename) { this.mdsename = mdsename; }
        public String getBarcode() { return barcode; }
        public void setBarcode(String barcode) { this.barcode = barcode; }
        public String getTypespf() { return typespf; }
        public void setTypespf(String typespf) { this.typespf = typespf; }
        public String getSavedate() { return savedate; }
        public void setSavedate(String savedate) { this.savedate = savedate; }
        public String getCreatetime() { return createtime; }
        public void setCreatetime(String createtime) { this.createtime = createtime; }
        public String getInnum() { return innum; }
        public void setInnum(String innum) { this.innum = innum; }
    }
}
