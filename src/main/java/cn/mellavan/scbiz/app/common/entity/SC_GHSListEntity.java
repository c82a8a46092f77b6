/*
 * Holds the supplier or distributor list answer, one shape for both endpoints. It does not extend
 * BaseEntity but carries errMessage and terminalExistFlag itself, and unlike the read-only record
 * entities it has a setter for every field.
 */
package cn.mellavan.scbiz.app.common.entity;

import java.util.List;

/**
 * 供货商/分销商列表 (me/enter/GetMeSupplier.do, me/enter/GetDistributors.do)
 */
public class SC_GHSListEntity {

    private String errMessage;
    /**
     * A primitive boolean, so it reads false whenever the answer leaves it out.
     */
    private boolean terminalExistFlag;
    /**
     * Stays null when the answer has no listObject, so callers must check before iterating.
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
         * Unlike the String ids of most entities here, this id is an int: it is 0 when absent, and
         * putting it into an intent as text needs a conversion such as id + "".
         */
        private int id;
        private String mertype;
        private String entname;
        private String fzr;
        private String phone;
        private String regno;
        private String createtime;
        /**
         * Kept as the raw String the server sends; nothing here turns it into a flag.
         */
        private String iscomplete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMertype() {
            return mertype;
        }

        public void setMertype(String mertype) {
            this.mertype = mertype;
        }

        public String getEntname() {
            return entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getFzr() {
            return fzr;
        }

        public void setFzr(String fzr) {
            this.fzr = fzr;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getIscomplete() {
            return iscomplete;
        }

        public void setIscomplete(String iscomplete) {
            this.iscomplete = iscomplete;
        }
    }
}
