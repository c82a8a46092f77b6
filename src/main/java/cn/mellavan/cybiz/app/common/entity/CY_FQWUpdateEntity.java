/*
 * Carries one waste-disposal record response: the shared error text and terminal flag plus a
 * single ListObjectBean with the waste type, date, quantity, sender and receiver names and the
 * recycling firm. Every record field is a String with a plain getter and setter, so quantities and
 * dates reach callers unparsed.
 */
package cn.mellavan.cybiz.app.common.entity;

/**
 * One waste-disposal record (re/waste/detail.do).
 */
public class CY_FQWUpdateEntity {

    private String errMessage;
    /**
     * Primitive, so it reads false unless set.
     */
    private boolean terminalExistFlag;
    /**
     * Despite the name, one object rather than a list; null until set.
     */
    private ListObjectBean listObject;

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

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    /**
     * dealtype holds the RE_WASTEDEALTYPE dvalue, recdeptregno the recycler id.
     */
    public static class ListObjectBean {

        private String wtype;
        /**
         * Date kept as the received string.
         */
        private String dealdate;
        /**
         * Quantity as text; any arithmetic needs parsing first, which can fail on non-numeric
         * input.
         */
        private String quan;
        private String container;
        private String sendname;
        private String recname;
        private String usefor;
        /**
         * A setter here must be handed the code value, not the text shown for it.
         */
        private String dealtype;
        /**
         * The firm's display name travels next to recdeptregno and nothing here keeps the two
         * matched, so changing the firm means setting both.
         */
        private String recdeptname;
        private String recdeptregno;

        public String getWtype() {
            return wtype;
        }

        public void setWtype(String wtype) {
            this.wtype = wtype;
        }

        public String getDealdate() {
            return dealdate;
        }

        public void setDealdate(String dealdate) {
            this.dealdate = dealdate;
        }

        public String getQuan() {
            return quan;
        }

        public void setQuan(String quan) {
            this.quan = quan;
        }

        public String getContainer() {
            return container;
        }

        public void setContainer(String container) {
            this.container = container;
        }

        public String getSendname() {
            return sendname;
        }

        public void setSendname(String sendname) {
            this.sendname = sendname;
        }

        public String getRecname() {
            return recname;
        }

        public void setRecname(String recname) {
            this.recname = recname;
        }

        public String getUsefor() {
            return usefor;
        }

        public void setUsefor(String usefor) {
            this.usefor = usefor;
        }

        public String getDealtype() {
            return dealtype;
        }

        public void setDealtype(String dealtype) {
            this.dealtype = dealtype;
        }

        public String getRecdeptname() {
            return recdeptname;
        }

        public void setRecdeptname(String recdeptname) {
            this.recdeptname = recdeptname;
        }

        public String getRecdeptregno() {
            return recdeptregno;
        }

        public void setRecdeptregno(String recdeptregno) {
            this.recdeptregno = recdeptregno;
        }
    }
}
