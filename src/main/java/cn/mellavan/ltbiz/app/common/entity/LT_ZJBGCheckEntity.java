/*
 * Holds the quality report for one barcode and lot as a single ListObjectBean, not a list. Every
 * field, id included, is text, so the id is compared or sent as a string.
 */
package cn.mellavan.ltbiz.app.common.entity;

/**
 * Answer of the queryByBarAndLot.do endpoints: the quality report of a barcode and lot, or a null
 * listObject (with errMessage) when there is none.
 */
public class LT_ZJBGCheckEntity extends BaseEntity {

    /**
     * Null when there is no report, so read licno, licexpiry or picpath only after a null check.
     */
    private ListObjectBean listObject;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public static class ListObjectBean {

        /**
         * Unlike the int id of the list beans, this id is a String.
         */
        private String id;
        private String licno;
        private String licexpiry;
        private String picpath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
