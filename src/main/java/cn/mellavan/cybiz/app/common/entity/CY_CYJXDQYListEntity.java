/*
 * Gson fills these beans by field name from the answer's JSON. With no setters, the getters only
 * read back what parsing set, and any field whose key is missing stays at its default.
 */
package cn.mellavan.cybiz.app.common.entity;

import java.util.List;

/**
 * List of enterprise records (re/enter/GetRe*.do): producers, suppliers, disinfection and
 * waste-recycling firms share this shape.
 */
public class CY_CYJXDQYListEntity {

    /**
     * Null when the answer has no listObject key, so callers must check it before use.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean {

        /**
         * Stays 0 when a row has no id.
         */
        private int id;
        /** "1" personal, "2" business */
        private String suptype;
        private String entname;
        private String fzr;
        private String phone;
        private String regno;
        private String createtime;
        /** "Y" when every licence is on file */
        private String iscomplete;

        public int getId() {
            return id;
        }

        public String getSuptype() {
            return suptype;
        }

        public String getEntname() {
            return entname;
        }

        public String getFzr() {
            return fzr;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegno() {
            return regno;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getIscomplete() {
            return iscomplete;
        }
    }
}
