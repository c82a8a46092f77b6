package cn.mellavan.ltbiz.app.common.entity;

/**
 * Answer of comm/DESuserlogin.do: the logged-in user, whose values the login screens keep as
 * session preferences.
 */
public class LT_UserEntity extends BaseEntity {

    private ListObjectBean listObject;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    /**
     * userid, orglevel and userkey are kept as text: the screens store them as text anyway, and
     * Gson reads a JSON number into a String field as well.
     */
    public static class ListObjectBean {

        private String userid;
        private String entname;
        private String orgcode;
        private String orgseq;
        private String orglevel;
        private String userkey;
        private String userrealname;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getEntname() {
            return entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public void setOrgcode(String orgcode) {
            this.orgcode = orgcode;
        }

        public String getOrgseq() {
            return orgseq;
        }

        public void setOrgseq(String orgseq) {
            this.orgseq = orgseq;
        }

        public String getOrglevel() {
            return orglevel;
        }

        public void setOrglevel(String orglevel) {
            this.orglevel = orglevel;
        }

        public String getUserkey() {
            return userkey;
        }

        public void setUserkey(String userkey) {
            this.userkey = userkey;
        }

        public String getUserrealname() {
            return userrealname;
        }

        public void setUserrealname(String userrealname) {
            this.userrealname = userrealname;
        }
    }
}
