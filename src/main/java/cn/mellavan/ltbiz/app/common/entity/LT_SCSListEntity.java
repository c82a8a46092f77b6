/*
 * Maps a paged list answer: BaseEntity's flag and message plus a list of enterprise rows, each
 * with an int id, name, registration number, contact fields, creation time and completion flag.
 */
package cn.mellavan.ltbiz.app.common.entity;

import java.util.List;

/**
 * One list shape for enterprises: producers, suppliers, distributors (and the other enterprise
 * lists the three sub-apps page through). Load-more appends to listObject in place.
 */
public class LT_SCSListEntity extends BaseEntity {

    /**
     * Null when the answer has no list, which callers must check. The list is mutable, since
     * load-more pages are added to it in place.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * id is an int: the goods screens compare it with == to the goods' licid.
     */
    public static class ListObjectBean {
        /**
         * Stays 0 if the answer has no id, so a goods licid of 0 would match such a row.
         */
        private int id;
        private String entname;
        private String regno;
        private String fzr;
        private String phone;
        private String addr;
        private String createtime;
        /**
         * Kept as the string the server sends, not as a boolean.
         */
        private String iscomplete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEntname() {
            return entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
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

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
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
