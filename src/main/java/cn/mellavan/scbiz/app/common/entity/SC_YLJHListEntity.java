/*
 * Holds the raw-material purchase list under listObject; each row keeps only its id, name,
 * barcode, quantity and time, so any other field of a purchase has to come from the detail answer.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import java.util.List;

/**
 * Raw-material purchases (me/meMatPurchaseAct/list.do).
 */
public class SC_YLJHListEntity extends BaseEntity {

    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean {
        private String id;
        private String mdsename;
        private String barcode;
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

        public String getQuan() {
            return quan;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
