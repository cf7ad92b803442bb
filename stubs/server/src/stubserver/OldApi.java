// Part of the app's server replacement (stubs/server, see StubServer): the older version's paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older version: paths under http://api.planetrade.example, sent by http.RequestClient (loopj).
 * Every call carries tms (yyyyMMddHHmmss), os_type, appid, did, dsig, uid, usig (GET: in the query
 * with the call's parameters; POST: in the query, the call's parameters in the body, multipart when
 * there is a file). dsig = MD5(device key + tms)[8:24] and usig = MD5(user key + tms)[8:24]
 * (lower-case hex); did/uid 10001 with key "OAUTH_KEY_PLACEHOLDER" mean no device / no user yet.
 * /sys/register_device issues the device id and key; /user/user_login and /user/user_register issue
 * the user id and key. Passwords arrive AES-encrypted with the device key (util.AES:
 * AES/ECB/PKCS5Padding, key = the key's UTF-8 bytes if 16/24/32 long, else their MD5; Base64).
 * Reply: {"rs_code":1000,"rs_msg":"ok","data":{…}}; refusals carry another rs_code: 9012 unknown
 * did, 9013 bad dsig, 9021 no such uid / not logged in, 9023 user key no longer valid (logged out
 * or logged in elsewhere), 1002 bad phone, 2002 user does not exist, others with a message.
 *
 * Routing hook: {@link #route} adds a path; the constructor adds the system, user and verify-code
 * paths. Helpers for further paths: {@link #cityBean}, {@link #userBean}, {@link #fail}.
 */
final class OldApi {
    /** One path: gives the "data" object (null = {}), or throws {@link Fault} with the rs_code. */
    interface Handler {
        JsonObject handle(Req r, JsonObject user);
    }

    static final int OK = 1000;
    static final int DEFAULT_ID = 10001;
    private final Store st;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    final OldJobs jobs;

    OldApi(Store st) {
        this.st = st;
        route("/sys/register_device", false, this::registerDevice);
        route("/sys/get_app_config", false, (r, u) -> appConfig());
        route("/sys/get_app_version", false, this::appVersion);
        route("/sys/get_new_order_count", false, this::newOrderCount);
        route("/sys/up_push_code", false, (r, u) -> {
            if (u != null) {
                u.addProperty("old_push", r.p("pushcode"));
            }
            return null;
        });
        route("/other/get_verify_code", false, this::verifyCode);
        route("/user/check_user", false, this::checkUser);
        route("/user/user_login", false, this::login);
        route("/user/user_register", false, this::register);
        route("/user/find_psw", false, this::findPassword);
        route("/user/user_logout", true, (r, u) -> {
            u.addProperty("okey", "");
            return null;
        });
        route("/user/update_user_avatar", true, this::updateAvatar);
        jobs = new OldJobs(this, st);
    }

    /** The routing hook: serves {@code path} with {@code h}; {@code login} refuses callers without a user (9021). */
    void route(String path, boolean login, Handler h) {
        routes.put(path, h);
        needsLogin.put(path, login);
    }

    boolean handles(String path) {
        return routes.containsKey(path);
    }

    JsonObject handle(Req r) {
        try {
            JsonObject user = verify(r, Boolean.TRUE.equals(needsLogin.get(r.path)));
            JsonObject data = routes.get(r.path).handle(r, user);
            return J.o("rs_code", OK, "rs_msg", "ok", "data", data == null ? new JsonObject() : data);
        } catch (Fault f) {
            return J.o("rs_code", f.code, "rs_msg", f.getMessage(), "data", new JsonObject());
        }
    }

    static Fault fail(int code, String msg) {
        return new Fault(code, msg);
    }

    // ---------------------------------------------------------------- signature

    /** The device key: fixed for did 10001, else derived from the did and the server's secret. */
    String deviceKey(int did) {
        JsonObject old = J.obj(st.cfg, "old");
        return did == DEFAULT_ID ? J.s(old, "default_key") : Store.md5(J.s(old, "device_secret") + did).substring(0, 16);
    }

    private static String sig(String key, String tms) {
        return Store.md5(key + tms).substring(8, 24);
    }

    private int did(Req r) {
        try {
            return Integer.parseInt(r.p("did"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Checks dsig (and usig when a uid is sent); gives the user, or null for uid 10001 / none. */
    private JsonObject verify(Req r, boolean login) {
        int did = did(r);
        if (did <= 0 || did != DEFAULT_ID && st.find("devices", "id", String.valueOf(did)) == null && did < 100001) {
            throw fail(9012, "设备未注册");
        }
        if (!sig(deviceKey(did), r.p("tms")).equals(r.p("dsig"))) {
            throw fail(9013, "设备签名验证失败");
        }
        String uid = r.p("uid");
        JsonObject user = null;
        if (!uid.isEmpty() && !String.valueOf(DEFAULT_ID).equals(uid)) {
            user = st.user(uid);
            if (user == null) {
                throw fail(9021, "用户不存在，请重新登录");
            }
            String key = J.s(user, "okey");
            if (key.isEmpty() || !sig(key, r.p("tms")).equals(r.p("usig"))) {
                throw fail(9023, "您的账号已在其他设备登录或已退出，请重新登录");
            }
        }
        if (login && user == null) {
            throw fail(9021, "请先登录");
        }
        return user;
    }

    /** Decrypts a password the way util.AES encrypted it with the calling device's key. */
    String password(Req r, String param) {
        String b64 = r.p(param).replace(' ', '+');
        try {
            byte[] key = deviceKey(did(r)).getBytes(StandardCharsets.UTF_8);
            if (key.length != 16 && key.length != 24 && key.length != 32) {
                key = MessageDigest.getInstance("MD5").digest(key);
            }
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail(1003, "密码解析失败，请重试");
        }
    }

    // ---------------------------------------------------------------- beans

    /** bean.CityBean: city_id, city_name, is_chartered_hot, initial, airport_code. */
    JsonObject cityBean(String id) {
        JsonObject c = st.city(id);
        if (c == null) {
            return null;
        }
        return J.o("city_id", J.i(c, "id"), "city_name", J.s(c, "name"), "is_chartered_hot", J.b(c, "hot") ? 1 : 0,
                "initial", J.s(c, "pinyin").substring(0, 1).toUpperCase(), "airport_code", J.s(c, "code"));
    }

    /** bean.UserBean: uid, key, truename, avatar_url, mobile, sex. */
    static JsonObject userBean(JsonObject u) {
        return J.o("uid", J.i(u, "id"), "key", J.s(u, "okey"), "truename", J.s(u, "name"), "avatar_url", J.s(u, "avatar"),
                "mobile", J.s(u, "phone"), "sex", J.i(u, "sex"));
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw fail(1002, "手机号码格式不正确");
        }
    }

    // ---------------------------------------------------------------- /sys

    private JsonObject registerDevice(Req r, JsonObject user) {
        String imei = r.p("imei");
        JsonObject d = imei.isEmpty() ? null : st.find("devices", "imei", imei);
        if (d == null) {
            d = st.insert("devices", J.o("imei", imei), 100001);
        }
        d.addProperty("name", r.p("name"));
        d.addProperty("app_v", r.p("app_v"));
        int did = J.i(d, "id");
        return J.o("did", did, "key", deviceKey(did));
    }

    private JsonObject appConfig() {
        JsonObject old = J.obj(st.cfg, "old");
        JsonArray citys = new JsonArray();
        for (JsonObject c : st.t("cities")) {
            citys.add(cityBean(J.s(c, "id")));
        }
        Map<String, JsonObject> from = new LinkedHashMap<>(), to = new LinkedHashMap<>(), all = new LinkedHashMap<>();
        for (JsonObject a : st.t("old_airlines")) {
            from.put(J.s(a, "from"), cityBean(J.s(a, "from")));
            to.put(J.s(a, "to"), cityBean(J.s(a, "to")));
        }
        all.putAll(from);
        all.putAll(to);
        return J.o("citys", citys, "airline", J.o("from_city", J.arr(from.values()), "to_city", J.arr(to.values())),
                "group_plane_citys", J.arr(all.values()), "url_config", J.obj(old, "url_config"),
                "other", J.obj(old, "other"), "banners", J.obj(old, "banners"));
    }

    /** A board (bean.BoardBean) only when the caller's version code is older than the current one. */
    private JsonObject appVersion(Req r, JsonObject user) {
        JsonObject v = J.obj(J.obj(st.cfg, "old"), "app_version");
        int mine = r.i("app_v", 0);
        if (mine <= 0 || mine >= J.i(v, "app_v")) {
            return null;
        }
        return J.o("board", v);
    }

    /** Old-version orders awaiting the caller: unpaid (status 2, 3, 6) or a charter to confirm (6); 0 without a user. */
    private JsonObject newOrderCount(Req r, JsonObject user) {
        int n = 0;
        if (user != null) {
            for (JsonObject o : st.mine("old_orders", J.s(user, "id"))) {
                int s = J.i(o, "status");
                n += s == 6 || !"charter".equals(J.s(o, "kind")) && (s == 2 || s == 3) ? 1 : 0;
            }
        }
        return J.o("new_order_count", n);
    }

    // ---------------------------------------------------------------- /user, /other

    private JsonObject verifyCode(Req r, JsonObject user) {
        String phone = r.p("mobile");
        checkPhone(phone);
        st.captcha(phone);
        return J.o("expired_time", 60);
    }

    private JsonObject checkUser(Req r, JsonObject user) {
        String phone = r.p("mobile");
        checkPhone(phone);
        if (st.userByPhone(phone) != null) {
            throw fail(2005, "该手机号已注册，请直接登录");
        }
        return null;
    }

    private JsonObject signIn(JsonObject u) {
        u.addProperty("okey", st.token().substring(0, 16));
        return userBean(u);
    }

    private JsonObject login(Req r, JsonObject user) {
        JsonObject u = st.userByPhone(r.p("uname"));
        if (u == null) {
            throw fail(2002, "用户不存在");
        }
        if (!J.s(u, "pwd").equals(password(r, "pwd"))) {
            throw fail(2004, "密码错误");
        }
        return signIn(u);
    }

    private JsonObject register(Req r, JsonObject user) {
        String phone = r.p("mobile");
        checkPhone(phone);
        if (st.userByPhone(phone) != null) {
            throw fail(2005, "该手机号已注册，请直接登录");
        }
        String pwd = password(r, "pwd");
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw fail(2007, "密码长度为6-20位");
        }
        if (r.p("truename").isEmpty()) {
            throw fail(1001, "请填写真实姓名");
        }
        if (!st.useCaptcha(phone, r.p("verify_code"))) {
            throw fail(2006, "验证码错误或已过期");
        }
        int sex = r.i("sex", 0);
        JsonObject u = st.newUser(phone, pwd, r.p("truename"), sex >= 0 && sex <= 2 ? sex : 0, null);
        byte[] avatar = r.files.get("avatar_img");
        if (avatar != null && avatar.length > 0) {
            u.addProperty("avatar", st.upload("avatar", avatar, ".jpg"));
        }
        return signIn(u);
    }

    private JsonObject findPassword(Req r, JsonObject user) {
        String phone = r.p("mobile");
        checkPhone(phone);
        JsonObject u = st.userByPhone(phone);
        if (u == null) {
            throw fail(2002, "用户不存在");
        }
        String pwd = password(r, "pwd");
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw fail(2007, "密码长度为6-20位");
        }
        if (!st.useCaptcha(phone, r.p("verify_code"))) {
            throw fail(2006, "验证码错误或已过期");
        }
        u.addProperty("pwd", pwd);
        return null;
    }

    private JsonObject updateAvatar(Req r, JsonObject user) {
        byte[] img = r.files.get("avatar_img");
        if (img == null || img.length == 0) {
            throw fail(1001, "请选择头像图片");
        }
        String url = st.upload("avatar", img, ".jpg");
        user.addProperty("avatar", url);
        return J.o("avatar_url", url);
    }

    /** Rows of a seeded or created list after pg_id (the id of the last row already shown; 0 = first page). */
    static List<JsonObject> after(List<JsonObject> rows, String idKey, Req r) {
        int from = 0;
        String last = r.p("pg_id");
        if (!last.isEmpty() && !"0".equals(last)) {
            for (int i = 0; i < rows.size(); i++) {
                if (last.equals(J.s(rows.get(i), idKey))) {
                    from = i + 1;
                }
            }
        }
        int size = Math.max(1, r.i("pg_size", 20));
        return new java.util.ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size)));
    }
}
