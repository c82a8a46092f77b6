package cn.mellavan.common.util;

/**
 * Text helpers.
 */
public class StringTool {

    /** Whether s is all digits (a registration number rather than a name). */
    public static boolean isNum(String s) {
        return s != null && s.matches("\\d+");
    }

    /**
     * The server shows a stored picture as "http://host" + its stored path; this gives back the
     * stored path (what an upload answers in msg) to send again on save. Text without "://" stays
     * as it is; null gives "".
     */
    public static String updatePicPath(String url) {
        if (url == null || !url.contains("://")) {
            return url == null ? "" : url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? "" : url.substring(slash);
    }
}
