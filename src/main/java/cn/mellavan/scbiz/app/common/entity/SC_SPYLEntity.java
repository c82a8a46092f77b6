/*
 * Holds the raw-material list answer and is also the base of SC_CPGLEntity, so the product list is
 * read with these same fields; a field added or renamed here changes both lists. Like
 * SC_GHSListEntity it carries errMessage and terminalExistFlag itself instead of extending
 * BaseEntity.
 */
package cn.mellavan.scbiz.app.common.entity;

import java.util.List;

/**
 * 原料列表 (me/mater/GetMeMaterial.do)
 */
public class SC_SPYLEntity {

    private String errMessage;
    private boolean terminalExistFlag;
    /**
     * Null when the answer lacks listObject, so callers must check before handing it to an
     * adapter.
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
     * The row bean shared by raw materials and products; SC_CPGLListAdapter joins typespf and
     * savedate into one line and shows name, barcode and createtime on their own.
     */
    public static class ListObjectBean {

        /**
         * An int id, 0 when absent, unlike the String ids of the BaseEntity answers.
         */
        private int id;
        private String mdsename;
        private String barcode;
        private String typespf;
        private String unit;
        private String savedate;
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

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getTypespf() {
            return typespf;
        }

        public void setTypespf(String typespf) {
            this.typespf = typespf;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSavedate() {
            return savedate;
        }

        public void setSavedate(String savedate) {
            this.savedate = savedate;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
