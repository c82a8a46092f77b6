/*
 * Maps an enterprise detail answer: one record in listObject and a list of licence entries in
 * data. Each DataBean carries one licence, and screens choose among entries by comparing lictype
 * as a string.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * Detail of one enterprise (the get*EnterlDetial.do endpoints): its record in listObject and its
 * licences in data[], each with lictype ("1" production, "2" circulation, "4" operation,
 * "5" business licence, ...), licno, licexpiry, picpath (a displayable URL) and licname.
 */
public class LT_SCSRecordEntity extends BaseEntity {

    /**
     * Null when the enterprise is not found; data may be null on its own even when the record is
     * present.
     */
    private ListObjectBean listObject;
    /**
     * Order is whatever the server sends; a lictype may repeat or be absent, so readers pick
     * entries by type rather than by position.
     */
    private List<DataBean> data;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class ListObjectBean {
        private String regno;
        private String entname;
        private String fzr;
        private String addr;
        private String phone;
        /**
         * Both codes are strings, so "3" and 3 are not interchangeable when compared.
         */
        private String mertype;
        private String suptype;

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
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

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMertype() {
            return mertype;
        }

        public void setMertype(String mertype) {
            this.mertype = mertype;
        }

        public String getSuptype() {
            return suptype;
        }

        public void setSuptype(String suptype) {
            this.suptype = suptype;
        }
    }

    /**
     * One licence; fields the server leaves out stay null.
     */
    public static class DataBean {
        private String lictype;
        private String licno;
        private String licexpiry;
        private String licname;
        /**
         * Unlike uploaded paths, this is already a full URL that can be loaded for display.
         */
        private String picpath;
        /**
         * A second picture per licence, held alongside picpath.
         */
        private String picpath2;
        /**
         * The registration number repeated on each licence entry.
         */
        private String regno;

        public String getLictype() {
            return lictype;
        }

        public void setLictype(String lictype) {
            this.lictype = lictype;
        }

        public String getLicno() {
            return licno;
        }

        public void setLicno(String licno) {
            this.licno = licno;
        }

        public String getLicexpiry() {
            return licexpiry;
        }

        public void setLicexpiry(String licexpiry) {
            this.licexpiry = licexpiry;
        }

        public String getLicname() {
            return licname;
        }

        public void setLicname(String licname) {
            this.licname = licname;
        }

        public String getPicpath() {
            return picpath;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public String getPicpath2() {
            return picpath2;
        }

        public void setPicpath2(String picpath2) {
            this.picpath2 = picpath2;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }
    }
}
