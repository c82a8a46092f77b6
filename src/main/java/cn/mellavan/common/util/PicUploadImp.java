package cn.mellavan.common.util;

/**
 * The server's answer to a picture upload.
 */
public interface PicUploadImp {
    void getPicJson(String json);
}
