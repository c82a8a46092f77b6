/*
 * Holds the detail answer for one raw material: a single record in listObject and a certificate
 * list in data that reuses the licence bean of LT_SCSRecordEntity, so a change to that bean
 * changes how these certificates are read.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;

import java.util.List;

/**
 * Detail of one raw material: its record in listObject and its certificates in data[], which
 * have the same fields as an enterprise's licences.
 */
public class SC_SPYLDetailEntity extends BaseEntity {

    /**
     * Here listObject is one object, whereas SC_SPYLEntity reads the same key as a list; the two
     * entities belong to different answers and are not interchangeable.
     */
    private ListObjectBean listObject;
    /**
     * Null when the answer has no data key, so callers must check before showing certificates.
     */
    private List<LT_SCSRecordEntity.DataBean> data;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public List<LT_SCSRecordEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<LT_SCSRecordEntity.DataBean> data) {
        this.data = data;
    }

    /**
     * The record carries no id, so a screen showing it has to keep the id it used for the request
     * itself.
     */
    public static class ListObjectBean {
        /**
         * All ten values are Strings and each has a setter, so a bean can also be filled field by
         * field in code, not only from JSON.
         */
        private String mdsename;
        private String typespf;
        private String spfwdl;
        private String unit;
        private String savedate;
        private String brand;
        private String proadd;
        private String barcode;
        private String proenter;
        private String regno;

        public String getMdsename() {
            return mdsename;
        }

        public void setMdsename(String mdsename) {
            this.mdsename = mdsename;
        }

        public String getTypespf() {
            return typespf;
        }

        public void setTypespf(String typespf) {
            this.typespf = typespf;
        }

        public String getSpfwdl() {
            return spfwdl;
        }

        public void setSpfwdl(String spfwdl) {
            this.spfwdl = spfwdl;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSavedate() {
            return savedate;
        }

        public void setSavedate(String savedate) {
            this.savedate = savedate;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getProadd() {
            return proadd;
        }

        public void setProadd(String proadd) {
            this.proadd = proadd;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getProenter() {
            return proenter;
        }

        public void setProenter(String proenter) {
            this.proenter = proenter;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }
    }
}
