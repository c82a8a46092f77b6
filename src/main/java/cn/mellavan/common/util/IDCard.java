package cn.mellavan.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Resident ID numbers (15 digits, or 17 digits and a check character).
 */
public class IDCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * The number itself when it is valid (well-formed, a real birth date, right check character),
     * "" when it is not: callers take an empty answer as invalid.
     */
    public static String IDCardValidate(String id) {
        String s = id == null ? "" : id.trim().toUpperCase();
        String birth;
        if (s.matches("\\d{15}")) {
            birth = "19" + s.substring(6, 12);
        } else if (s.matches("\\d{17}[0-9X]")) {
            birth = s.substring(6, 14);
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (s.charAt(i) - '0') * WEIGHTS[i];
            }
            if ("10X98765432".charAt(sum % 11) != s.charAt(17)) {
                return "";
            }
        } else {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            return f.parse(birth).getTime() <= System.currentTimeMillis() ? s : "";
        } catch (ParseException e) {
            return "";
        }
    }
}
