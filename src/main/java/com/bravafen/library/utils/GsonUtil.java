package com.bravafen.library.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson parsing that returns null for empty or malformed JSON instead of throwing.
 */
public final class GsonUtil {

    /**
     * One shared instance; Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T parse(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** type is a List type, e.g. new TypeToken&lt;List&lt;SeatBean&gt;&gt;(){}.getType(). */
    public static <T> List<T> parseList(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Unchecked: the element type comes only from the given Type, not from T.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
