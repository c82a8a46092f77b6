/*
 * Holds the sales-bill list answer; unlike most lists here it arrives under rows rather than
 * listObject, so readers call getRows.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import java.util.List;

/**
 * Sales bills (me/meProSaleAct/list.do).
 */
public class SC_CPXHListEntity extends BaseEntity {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Each bill keeps its total price as a String, so it shows as sent and must be parsed before
     * any arithmetic.
     */
    public static class RowsBean {
        private String id;
        private String billno;
        private String entname;
        private String totalprice;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getBillno() {
            return billno;
        }

        public String getEntname() {
            return entname;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
