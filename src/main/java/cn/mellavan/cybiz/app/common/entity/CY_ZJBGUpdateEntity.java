/*
 * Holds one quality report as a single ListObjectBean of licence and product fields. These are
 * exposed through getters only, and unlike most sibling entities there is no error text or
 * terminal flag.
 */
package cn.mellavan.cybiz.app.common.entity;

/**
 * One quality report (re/qualitylicinfo/detail.do); listObject is a single record.
 */
public class CY_ZJBGUpdateEntity {

    /**
     * No setter; only field-level reflection fills it, otherwise it stays null.
     */
    private ListObjectBean listObject;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public static class ListObjectBean {

        /** "3" for a quality report */
        private String lictype;
        private String licname;
        private String licno;
        /**
         * Expiry kept as text; nothing here compares it with today.
         */
        private String licexpiry;
        private String picpath;
        private String barcode;
        private String mdsename;
        private String lotnumber;

        public String getLictype() {
            return lictype;
        }

        public String getLicname() {
            return licname;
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

        public String getBarcode() {
            return barcode;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getLotnumber() {
            return lotnumber;
        }
    }
}
