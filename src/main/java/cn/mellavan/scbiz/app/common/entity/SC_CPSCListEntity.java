/*
 * Holds the production-record list answer under listObject; the same bean type also serves the
 * detail of one record, so a field added here is visible to both the list rows and the detail.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import java.util.List;

/**
 * Production records (me/meProPurchaseAct/list.do); a bean is also the detail of one record.
 */
public class SC_CPSCListEntity extends BaseEntity {

    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    /**
     * All eleven fields are Strings, quantity and dates included; SC_CPSCListAdapter shows name,
     * lotnumber, quan, barcode and createtime in its rows and sends id as the key of the record it
     * opens.
     */
    public static class ListObjectBean {
        private String id;
        private String mdsename;
        private String barcode;
        private String typespf;
        private String unit;
        private String savedate;
        private String proadd;
        private String regdate;
        private String lotnumber;
        /**
         * Quantity is text, so any sum or comparison needs parsing first.
         */
        private String quan;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getTypespf() {
            return typespf;
        }

        public String getUnit() {
            return unit;
        }

        public String getSavedate() {
            return savedate;
        }

        public String getProadd() {
            return proadd;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getLotnumber() {
            return lotnumber;
        }

        public String getQuan() {
            return quan;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
