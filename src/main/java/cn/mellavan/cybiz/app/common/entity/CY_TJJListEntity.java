/*
 * Carries the additive-use list response: error text, terminal flag and the usage rows. Each row
 * pairs a barcode and mdsename with a quantity and use date, all kept as strings apart from the
 * int id.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Additive-use list (re/addtuseact/list.do).
 */
public class CY_TJJListEntity {

    private String errMessage;
    /**
     * Primitive, so false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * Null until set, so guard before iterating.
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
         * Primitive int: a row without an id reads as 0, which cannot be told apart from a real 0.
         */
        private int id;
        private String barcode;
        private String mdsename;
        /**
         * Quantity as text, so totals need parsing first.
         */
        private String quan;
        /**
         * Use date left unparsed.
         */
        private String usedate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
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

        public String getUsedate() {
            return usedate;
        }

        public void setUsedate(String usedate) {
            this.usedate = usedate;
        }
    }
}
