/*
 * Holds the raw-material usage list, which arrives under rows like the sales bills. A row has no
 * id, so this answer gives no key for opening a single usage record.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import java.util.List;

/**
 * Raw-material usage records (me/meMatSaleAct/list.do).
 */
public class SC_YLSYListEntity extends BaseEntity {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String mdsename;
        private String barcode;
        private String quan;
        private String createtime;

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
