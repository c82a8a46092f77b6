package cn.mellavan.common.entity;

/**
 * The answer of comm/UpVersion.do: the newest version on the server.
 */
public class UpdateAPKEntity {

    private ListObjectBean listObject;

    public ListObjectBean getListObject() {
        return listObject;
    }

    public void setListObject(ListObjectBean listObject) {
        this.listObject = listObject;
    }

    public static class ListObjectBean {

        /** Decimal text, e.g. "0.738". */
        private String version;
        /** What the new version brings. */
        private String msg;
        /** The APK's full URL. */
        private String filepath;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }
    }
}
