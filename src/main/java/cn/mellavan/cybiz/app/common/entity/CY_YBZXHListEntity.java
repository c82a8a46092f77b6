/*
 * Carries the sales bill list response: error text, terminal flag and the rows, each with an int
 * id and string entname, totalprice, billno and createtime. It only stores values.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Sales bill list (re/sale/list.do). The rows come under the key "rows".
 */
public class CY_YBZXHListEntity {

    private String errMessage;
    /**
     * Primitive, so false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * Null until set; guard before iterating.
     */
    private List<RowsBean> rows;

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public boolean isTerminalExistFlag() {
        return terminalExistFlag;
    }

    public void setTerminalExistFlag(boolean terminalExistFlag) {
        this.terminalExistFlag = terminalExistFlag;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * Primitive int; a missing id reads as 0. The detail header in CY_YBZXHDetailEntity has
         * billno but no id field.
         */
        private int id;
        private String entname;
        /**
         * Total as text; parse before arithmetic.
         */
        private String totalprice;
        /**
         * Bill number as text, the same field the detail header carries.
         */
        private String billno;
        private String createtime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEntname() {
            return entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
