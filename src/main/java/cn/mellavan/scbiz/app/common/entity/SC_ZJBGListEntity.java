/*
 * Holds the quality-report list under listObject; the same bean is used for a single report, so a
 * detail view can show what a row already holds.
 */
package cn.mellavan.scbiz.app.common.entity;

import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import java.util.List;

/**
 * Quality reports (me/meQualitylicinfo/list.do); a bean is also the detail of one report.
 */
public class SC_ZJBGListEntity extends BaseEntity {

    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    /**
     * Each report ties a licence, given by licname, licno, licexpiry and picpath, to one product
     * batch named by mdsename, barcode and lotnumber; all nine values are Strings.
     */
    public static class ListObjectBean {
        private String id;
        private String mdsename;
        private String barcode;
        private String lotnumber;
        private String licname;
        private String licno;
        private String licexpiry;
        private String picpath;
        private String createtime;

        public String getId() {
            return id;
        }

        public String getMdsename() {
            return mdsename;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getLotnumber() {
            return lotnumber;
        }

        public String getLicname() {
            return licname;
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

        public String getCreatetime() {
            return createtime;
        }
    }
}
