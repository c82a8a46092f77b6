package cn.mellavan.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to entities (field names = JSON keys). Both return null when the text does not parse.
 */
public class JSONHelper {

    private static final Gson GSON = new Gson();

    public static <T> T getObject(String json, Class<T> c) {
        try {
            return GSON.fromJson(json, c);
        } catch (RuntimeException e) {
            LogUtil.e("JSONHelper", e.toString());
            return null;
        }
    }

    /** A JSON array as a mutable list. */
    public static <T> List<T> getList(String json, Class<T> c) {
        try {
            List<T> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(e, c));
            }
            return list;
        } catch (RuntimeException e) {
            LogUtil.e("JSONHelper", e.toString());
            return null;
        }
    }
}
