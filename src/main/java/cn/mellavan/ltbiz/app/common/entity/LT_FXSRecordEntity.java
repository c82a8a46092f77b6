/*
 * Maps the distributor detail answer: BaseEntity's flag and message plus one distributor record
 * under listObject. Every field is a String, so codes such as suptype are compared as text.
 */
package cn.mellavan.ltbiz.app.common.entity;

/**
 * Distributor detail (ce/enter/getCeEnterlDetial.do) as the distributor edit screen reads it.
 */
public class LT_FXSRecordEntity extends BaseEntity {

    /**
     * A single object here, not a list; it is null when the answer has no record.
     */
    private ListObjectBean listObject;

    public ListObjectBean getListObject() { return listObject; }
    public void setListObject(ListObjectBean listObject) { this.listObject = listObject; }

    public static class ListObjectBean {
        /** "3" enterprise, "4" and "5" the two institution types */
        private String suptype;
        private String entname;
        private String regno;
        private String fzr;
        private String phone;
        private String addr;
        /**
         * Read and written as one free-text string.
         */
        private String opscope;

        public String getSuptype() { return suptype; }
        public void setSuptype(String suptype) { this.suptype = suptype; }
        public String getEntname() { return entname; }
        public void setEntname(String entname) { this.entname = entname; }
        public String getRegno() { return regno; }
        public void setRegno(String regno) { this.regno = regno; }
        public String getFzr() { return fzr; }
        public void setFzr(String fzr) { this.fzr = fzr; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getAddr() { return addr; }
        public void setAddr(String addr) { this.addr = addr; }
        public String getOpscope() { return opscope; }
        public void setOpscope(String opscope) { this.opscope = opscope; }
    }
}
