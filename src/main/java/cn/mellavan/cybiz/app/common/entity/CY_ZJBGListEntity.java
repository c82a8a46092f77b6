/*
 * Holds the quality-report search result as rows of id, mdsename, licno, barcode and creation
 * time, with getters only.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Quality-report list (re/qualitylicinfo/list.do, searched by barcode).
 */
public class CY_ZJBGListEntity {

    /**
     * No setter, so only field-level reflection fills it; built with new, it stays null.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean {

        /**
         * Primitive int, so a missing id reads as 0.
         */
        private int id;
        private String mdsename;
        private String licno;
        private String barcode;
        private String createtime;

        public int getId() {
            return id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getLicno() {
            return licno;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
