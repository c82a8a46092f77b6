package cn.mellavan.ltbiz.app.common.entity;

/**
 * Answer of file/imageUpload.do: msg is the stored path of the picture, sent back later as
 * buspicpath, licpicpath and the like.
 */
public class ImageUploadEntity extends BaseEntity {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
