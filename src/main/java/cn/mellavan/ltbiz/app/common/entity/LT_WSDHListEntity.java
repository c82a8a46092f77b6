/*
 * Holds the online-order answer, with one ListObjectBean per order in listObject. Each order has
 * five text fields and no id. LT_WSDHListAdapter draws these beans as plain rows.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * Online orders (msg/list.do).
 */
public class LT_WSDHListEntity extends BaseEntity {

    /**
     * LT_WSDHListAdapter indexes this by row position and calls size() on it.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() { return listObject; }
    public void setListObject(List<ListObjectBean> listObject) { this.listObject = listObject; }

    public static class ListObjectBean {
        private String mdsename;
        private String quan;
        private String supplyenter;
        /**
         * Shown in the row's id slot, where other lists show a barcode or registration number.
         */
        private String content;
        private String createtime;

        public String getMdsename() { return mdsename; }
        public void setMdsename(String mdsename) { this.mdsename = mdsename; }
        public String getQuan() { return quan; }
        public void setQuan(String quan) { this.quan = quan; }
        public String getSupplyenter() { return supplyenter; }
        public void setSupplyenter(String supplyenter) { this.supplyenter = supplyenter; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCreatetime() { return createtime; }
        public void setCreatetime(String createtime) { this.createtime = createtime; }
    }
}
