package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * Detail of one enterprise record (re/enter/getReEnterlDetial.do): the record in listObject and
 * its licences in data.
 */
public class CY_SCSRecordEntity {

    private String errMessage;
    private boolean terminalExistFlag;
    private ListObjectBean listObject;
    private List<DataBean> data;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class ListObjectBean {

        private String regno;
        private String entname;
        private String fzr;
        private String addr;
        private String phone;
        /** "1" personal, "2" business */
        private String suptype;

        public String getRegno() {
            return regno;
        }

        public String getEntname() {
            return entname;
        }

        public String getFzr() {
            return fzr;
        }

        public String getAddr() {
            return addr;
        }

        public String getPhone() {
            return phone;
        }

        public String getSuptype() {
            return suptype;
        }
    }

    /**
     * One licence: lictype "1" production, "2" circulation, "4" catering, "5" business licence
     * (picpath2 holds a personal holder's second ID picture).
     */
    public static class DataBean {

        private String lictype;
        private String licno;
        private String licexpiry;
        private String picpath;
        private String picpath2;

        public String getLictype() {
            return lictype;
        }

        public String getLicno() {
            return licno;
        }

        public String getLicexpiry() {
            return licexpiry;
        }

        public String getPicpath() {
            return picpath;
        }

        public String getPicpath2() {
            return picpath2;
        }
    }
}
