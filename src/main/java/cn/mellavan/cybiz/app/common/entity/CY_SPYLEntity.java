/*
 * Holds the raw-material search result as a list of rows, each with id, mdsename, barcode, brand
 * and creation time.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Raw-material list (re/mater/GetReMaterial.do, searched by barcode).
 */
public class CY_SPYLEntity {

    /**
     * No setter exists, so only field-level reflection can fill it; an instance built with new
     * keeps it null.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean {

        private int id;
        private String mdsename;
        private String barcode;
        private String brand;
        private String createtime;

        public int getId() {
            return id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getBrand() {
            return brand;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
