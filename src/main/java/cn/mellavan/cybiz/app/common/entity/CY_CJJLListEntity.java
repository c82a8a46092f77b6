/*
 * Gson fills this answer and its rows by field name. errMessage and terminalExistFlag come
 * straight from the JSON, and each entry of the size array becomes one SizeBean.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Morning-check list (re/morncheck/list.do). The rows come under the key "size".
 */
public class CY_CJJLListEntity {

    private String errMessage;
    /**
     * Stays false when the key is absent, since Gson leaves a primitive at its default.
     */
    private boolean terminalExistFlag;
    /**
     * Null when the answer has no size key, so callers must check it before use.
     */
    private List<SizeBean> size;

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

    public List<SizeBean> getSize() {
        return size;
    }

    public void setSize(List<SizeBean> size) {
        this.size = size;
    }

    public static class SizeBean {

        /**
         * Stays 0 when a row has no id.
         */
        private int id;
        private String chkname;
        private String chkitems;
        private String idcard;
        /**
         * Kept as the text the server sends; nothing here parses it into a date.
         */
        private String chkdate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getChkname() {
            return chkname;
        }

        public void setChkname(String chkname) {
            this.chkname = chkname;
        }

        public String getChkitems() {
            return chkitems;
        }

        public void setChkitems(String chkitems) {
            this.chkitems = chkitems;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getChkdate() {
            return chkdate;
        }

        public void setChkdate(String chkdate) {
            this.chkdate = chkdate;
        }
    }
}
