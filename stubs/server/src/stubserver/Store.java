// Part of the app's server replacement (stubs/server, see StubServer): the in-memory state.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * All state of the server, in memory. It starts as a copy of data.json: "config" is an object,
 * every other top-level array becomes a table of the same name (cities, planes, pfj, kzbs,
 * charters, ...). The calls add their own tables: users, orders, bills, coupons, messages,
 * passengers, certificates, addresses, invoices, likes, created, ... (rows of a user carry "uid").
 * Dates in the seed are day offsets from today ("day"), so the seeded trips never go stale.
 */
final class Store {
    final File dataFile;
    final JsonObject cfg;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, String[]> captchas = new HashMap<>();
    /** Uploaded files by URL path ("/upload/..."), served back by the router. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new SecureRandom();
    private int orderSeq;

    Store(File dataFile) {
        this.dataFile = dataFile;
        JsonObject data;
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + dataFile + ": " + e, e);
        }
        cfg = J.obj(data, "config");
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                tables.put(e.getKey(), J.objs(e.getValue().deepCopy().getAsJsonArray()));
            }
        }
    }

    /** data.json: -Dstub.data, else stubs/server/data.json above the working directory or the classes. */
    static File locateData() {
        String prop = System.getProperty("stub.data");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory must do
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/data.json");
                if (f.isFile()) {
                    return f;
                }
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstub.data=<path>");
    }

    /** The project directory (the one holding stubs/), judged from data.json's place. */
    File projectDir() {
        File d = dataFile.getAbsoluteFile().getParentFile();
        return d != null && d.getParentFile() != null && d.getParentFile().getParentFile() != null
                ? d.getParentFile().getParentFile() : new File("").getAbsoluteFile();
    }

    // ---------------------------------------------------------------- tables

    List<JsonObject> t(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject row : t(table)) {
            if (value.equals(J.s(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of one user, oldest first. */
    List<JsonObject> mine(String table, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : t(table)) {
            if (uid.equals(J.s(row, "uid"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A user's row by id, or null when it is not that user's. */
    JsonObject mineById(String table, String uid, String id) {
        JsonObject row = find(table, "id", id);
        return row != null && uid.equals(J.s(row, "uid")) ? row : null;
    }

    /** Adds a row with the next free numeric "id" of the table (at least {@code first}). */
    JsonObject insert(String table, JsonObject row, long first) {
        Long last = counters.get(table);
        if (last == null) {
            last = first - 1;
            for (JsonObject r : t(table)) {
                last = Math.max(last, (long) J.d(r, "id"));
            }
        }
        counters.put(table, last + 1);
        row.addProperty("id", String.valueOf(last + 1));
        t(table).add(row);
        return row;
    }

    // ---------------------------------------------------------------- reference data

    JsonObject city(String idOrName) {
        JsonObject c = find("cities", "id", idOrName);
        return c != null ? c : find("cities", "name", idOrName);
    }

    JsonObject plane(String id) {
        return find("planes", "id", id);
    }

    // ---------------------------------------------------------------- time

    static String date(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** "周一" … "周日" for a yyyy-MM-dd date, "" when it does not parse. */
    static String week(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date));
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /** True for a real yyyy-MM-dd date. */
    static boolean isDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            return s.matches("\\d{4}-\\d{2}-\\d{2}") && f.parse(s) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- users

    JsonObject user(String id) {
        return find("users", "id", id);
    }

    JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** A new account: signup balance (with its bill), welcome messages, invite reward to the inviter. */
    JsonObject newUser(String phone, String pwd, String name, int sex, JsonObject inviter) {
        JsonObject u = J.o("phone", phone, "pwd", pwd, "name", name.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : name,
                "sex", sex, "birthday", "", "avatar", J.s(cfg, "default_avatar"), "token", "", "okey", "",
                "balance", 0, "points", 0, "cardstate", 0, "created", now(),
                "inviter", inviter == null ? "" : J.s(inviter, "id"));
        insert("users", u, 20001);
        u.addProperty("share_code", "FS" + J.s(u, "id"));
        double gift = J.d(cfg, "signup_balance");
        if (gift > 0) {
            u.addProperty("balance", gift);
            bill(J.s(u, "id"), 9, false, gift, "", J.s(cfg, "signup_balance_title"));
        }
        for (JsonObject m : t("welcome_messages")) {
            message(J.s(u, "id"), J.i(m, "type"), J.s(m, "title"), J.s(m, "sketch"), J.s(m, "content"));
        }
        if (inviter != null) {
            int points = J.i(cfg, "invite_points");
            inviter.addProperty("points", J.i(inviter, "points") + points);
            insert("gw", J.o("uid", J.s(inviter, "id"), "sum", points, "title", "邀请好友注册奖励",
                    "expense", 0, "time", now(), "order", ""), 1);
            message(J.s(inviter, "id"), 1, "好友注册成功", "您邀请的好友 " + mask(phone) + " 已注册",
                    "您邀请的好友 " + mask(phone) + " 已注册成功，" + points + " 积分已到账。");
        }
        return u;
    }

    static String mask(String phone) {
        return phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- captcha

    /** Issues a fresh 6-digit code for the phone, valid for config.captcha_minutes. */
    String captcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        long until = System.currentTimeMillis() + 60_000L * Math.max(1, J.i(cfg, "captcha_minutes"));
        captchas.put(phone, new String[]{code, String.valueOf(until)});
        return code;
    }

    String lastCaptcha(String phone) {
        String[] c = captchas.get(phone);
        return c == null ? null : c[0];
    }

    /** True (and the code is used up) when it is the phone's latest code and still valid. */
    boolean useCaptcha(String phone, String code) {
        String[] c = captchas.get(phone);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            return false;
        }
        captchas.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- messages, bills, coupons

    JsonObject message(String uid, int type, String title, String sketch, String content) {
        return insert("messages", J.o("uid", uid, "type", type, "title", title, "sketch", sketch,
                "content", content, "time", now(), "read", 0), 1);
    }

    /** type: 1 拼机费用 … 8 退款 (MyBillActivity's filter rows), 9 other income. */
    JsonObject bill(String uid, int type, boolean expense, double amount, String orderNo, String source) {
        String[] titles = {"", "拼机费用", "空中巴士费用", "特惠包机订金", "包机订金", "办理会员订金", "充值", "提现", "退款"};
        String title = type >= 1 && type <= 8 ? titles[type] : source;
        return insert("bills", J.o("uid", uid, "type", type, "expense", expense ? 1 : 0, "amount", J.money(amount),
                "title", title, "source", source, "time", now(), "order", orderNo), 1);
    }

    JsonObject coupon(String uid, int sum, int scene, String describe, int days, String source) {
        return insert("coupons", J.o("uid", uid, "sum", sum, "scene", scene, "describe", describe,
                "expire", date(days), "used", 0, "source", source, "time", now()), 5001);
    }

    // ---------------------------------------------------------------- orders

    /** A new order number: yyyyMMddHHmmss and a 4-digit sequence. */
    String orderNo() {
        orderSeq = (orderSeq + 1) % 10000;
        return format(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%04d", orderSeq);
    }

    /**
     * Unpaid orders older than config.order_expire_minutes become state 6 (已失效); the coupon
     * and the member free rights they held come back.
     */
    void expireOrders() {
        long limit = 60_000L * Math.max(1, J.i(cfg, "order_expire_minutes"));
        long now = System.currentTimeMillis();
        for (JsonObject o : t("orders")) {
            if (J.i(o, "state") == 2 && now - (long) J.d(o, "created_ms") > limit) {
                o.addProperty("state", 6);
                release(o);
            }
        }
    }

    /** Gives back what an order that will not be paid was holding. */
    void release(JsonObject order) {
        JsonObject c = find("coupons", "id", J.s(order, "coupon_id"));
        if (c != null) {
            c.addProperty("used", 0);
        }
        int free = J.i(order, "free_used");
        JsonObject u = user(J.s(order, "uid"));
        if (free > 0 && u != null) {
            u.addProperty("free_rights", J.i(u, "free_rights") + free);
        }
    }

    /** Remaining seconds to pay an unpaid order. */
    long remainingSeconds(JsonObject order) {
        long limit = 60_000L * Math.max(1, J.i(cfg, "order_expire_minutes"));
        return Math.max(0, (limit - (System.currentTimeMillis() - (long) J.d(order, "created_ms"))) / 1000);
    }

    // ---------------------------------------------------------------- misc

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an uploaded file and gives its URL on the image host. */
    String upload(String dir, byte[] data, String ext) {
        String path = "/upload/" + dir + "/" + System.currentTimeMillis() + "_" + random.nextInt(100000) + ext;
        uploads.put(path, data);
        return "http://img.example" + path;
    }

    /** The page (1-based) of the rows, config.page_size long. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(1, page) - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    int pageSize() {
        int n = J.i(cfg, "page_size");
        return n > 0 ? n : 10;
    }
}
