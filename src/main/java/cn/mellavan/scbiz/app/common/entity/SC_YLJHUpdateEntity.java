/*
 * Holds the detail of one raw-material purchase: the purchase itself in listObject and, beside it,
 * one quality licence in reQualitylicinfo. The two are separate top-level keys, so either can be
 * null while the other is set.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

/**
 * One raw-material purchase (me/meMatPurchaseAct/detail.do) with its quality licence.
 */
public class SC_YLJHUpdateEntity extends BaseEntity {

    private ListObjectBean listObject;
    private ReQualitylicinfoBean reQualitylicinfo;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public ReQualitylicinfoBean getReQualitylicinfo() {
        return reQualitylicinfo;
    }

    /**
     * The purchase carries no id of its own; supplyregno is its only field pointing at the
     * supplier and is kept as the raw String sent.
     */
    public static class ListObjectBean {
        private String barcode;
        private String mdsename;
        private String regdate;
        private String lotnumber;
        private String quan;
        private String savedate;
        private String typespf;
        private String unit;
        private String supplyregno;

        public String getBarcode() {
            return barcode;
        }

        public String getMdsename() {
            return mdsename;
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

        public String getSavedate() {
            return savedate;
        }

        public String getTypespf() {
            return typespf;
        }

        public String getUnit() {
            return unit;
        }

        public String getSupplyregno() {
            return supplyregno;
        }
    }

    /**
     * A single licence, not a list; every value, licexpiry and picpath included, is kept as the
     * String the server sent, unparsed.
     */
    public static class ReQualitylicinfoBean {
        private String id;
        private String lictype;
        private String licno;
        private String licexpiry;
        private String picpath;

        public String getId() {
            return id;
        }

        public String getLictype() {
            return lictype;
        }

        public String getLicno() {
            return licno;
        }

        public String getLicexpiry() {
            return licexpiry;
        }

        public String getPicpath() {
            return picpath;
        }
    }
}
