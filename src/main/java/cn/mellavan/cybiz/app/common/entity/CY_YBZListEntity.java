/*
 * Carries the purchase list response for one account type: error text, terminal flag and purchase
 * rows. Each row has an int id and string fields for mdsename, typespf, quantity, barcode,
 * creation time and issale. The account type itself is not stored here, so callers must keep track
 * of which type they asked for.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Purchase list of one account type (re/purchaseact/list.do).
 */
public class CY_YBZListEntity {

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

    /**
     * issale is "Y" or "N".
     */
    public static class ListObjectBean {

        /**
         * Primitive int; a missing id reads as 0.
         */
        private int id;
        private String mdsename;
        private String typespf;
        /**
         * Quantity as text; parse before arithmetic.
         */
        private String quan;
        private String barcode;
        private String createtime;
        /**
         * A String, not a boolean: test it with "Y".equals(issale), under which a null value or
         * any other text does not count as Y.
         */
        private String issale;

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

        public String getTypespf() {
            return typespf;
        }

        public void setTypespf(String typespf) {
            this.typespf = typespf;
        }

        public String getQuan() {
            return quan;
        }

        public void setQuan(String quan) {
            this.quan = quan;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getIssale() {
            return issale;
        }

        public void setIssale(String issale) {
            this.issale = issale;
        }
    }
}
