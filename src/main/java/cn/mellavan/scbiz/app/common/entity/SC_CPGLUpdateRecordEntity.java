/*
 * Holds the product detail answer, where the product sits two levels down, so callers read
 * getListObject().getMeProduct() and must allow for null at either level when the JSON lacks that
 * key.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

/**
 * Product detail (me/meProduct/detail.do): listObject.meProduct.
 */
public class SC_CPGLUpdateRecordEntity extends BaseEntity {

    private ListObjectBean listObject;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public static class ListObjectBean {
        private MeProductBean meProduct;

        public MeProductBean getMeProduct() {
            return meProduct;
        }
    }

    /**
     * Every value, id included, is a String, so dates and shelf life reach the screen exactly as
     * the server wrote them.
     */
    public static class MeProductBean {
        private String id;
        private String mdsename;
        private String proadd;
        private String savedate;
        private String typespf;
        private String unit;

        public String getId() {
            return id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getProadd() {
            return proadd;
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
    }
}
