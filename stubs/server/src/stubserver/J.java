// Part of the app's server replacement (stubs/server, see StubServer): small Gson helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Builders and lenient readers over Gson's tree; every entity of the store is a JsonObject. */
final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {
    }

    /** An object from key/value pairs; values may be String, Number, Boolean, JsonElement or null (skipped). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        o.add(k, el(v));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The value as text: "" when missing or null; whole numbers without a fraction. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                    return String.valueOf((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonObject o, String k) {
        String s = s(o, k);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        String s = s(o, k);
        return "true".equals(s) || "1".equals(s);
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Parses a JSON array sent as a request parameter; an empty or broken value gives an empty list. */
    static List<JsonObject> parseList(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonArray() ? objs(e.getAsJsonArray()) : new ArrayList<JsonObject>();
        } catch (RuntimeException ex) {
            return new ArrayList<>();
        }
    }

    static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    /** Money as the app shows it: "2800.00". */
    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
