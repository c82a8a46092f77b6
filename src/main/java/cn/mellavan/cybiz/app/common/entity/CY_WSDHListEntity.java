/*
 * Carries the online order list response: error text, terminal flag and the order rows, each with
 * an int id and mdsename, quantity, supplyenter and createtime as strings. It only stores values;
 * no sorting or filtering happens here.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Online order list (msg/list.do).
 */
public class CY_WSDHListEntity {

    private String errMessage;
    /**
     * Primitive, so false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * Null until set; guard before iterating.
     */
    private List<ListObjectBean> listObject;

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

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    public static class ListObjectBean {

        /**
         * Primitive int, so a missing id reads as 0.
         */
        private int id;
        private String mdsename;
        /**
         * Quantity as text; parse before any arithmetic.
         */
        private String quan;
        /**
         * Kept as a name string; no supplier id travels with the row.
         */
        private String supplyenter;
        private String createtime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public void setMdsename(String mdsename) {
            this.mdsename = mdsename;
        }

        public String getQuan() {
            return quan;
        }

        public void setQuan(String quan) {
            this.quan = quan;
        }

        public String getSupplyenter() {
            return supplyenter;
        }

        public void setSupplyenter(String supplyenter) {
            this.supplyenter = supplyenter;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
