// Part of the app's server replacement (stubs/server, see StubServer): the newer version's interface codes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The newer version: every request goes to {@code <host>/api} (1096: {@code /api/HeadImg}) with the
 * interface code in parameter {@code code} and the params class's public fields as parameters (see
 * org.xutils.x). The reply is {@code {"Result":1,"Msg":…,"Data":"<JSON text>"}}: Data is a JSON
 * string that each parser parses again. Result 0 = refused (Msg says why), 3 = not logged in or
 * logged in elsewhere (user_id/user_token do not match the user's current session), 4 on 1004 =
 * no phone bound to that third-party account.
 */
final class NewApi {
    private static final String RELOGIN = "您的账号已在其他设备登录或登录已失效，请重新登录";
    private static final String[] FLAG_LABELS = {"", "拼机", "空中巴士", "特惠包机", "包机"};
    private final Store st;
    /** The Msg of the current successful reply (requests are served one at a time). */
    private String msg;

    NewApi(Store st) {
        this.st = st;
    }

    /** The reply envelope for one request. */
    JsonObject handle(Req r) {
        msg = "操作成功";
        st.expireOrders();
        try {
            JsonElement data = dispatch(r.i("code", 0), r);
            return J.o("Result", 1, "Msg", msg, "Data", data == null ? "{}" : J.json(data));
        } catch (Fault f) {
            return J.o("Result", f.code, "Msg", f.getMessage(), "Data", "");
        }
    }

    private JsonElement dispatch(int code, Req r) {
        switch (code) {
            case 1001: return regist(r);
            case 1002: return captcha(r);
            case 1003: return bindPhone(r);
            case 1004: return thirdLogin(r);
            case 1005: return login(r);
            case 1006: return forgetPwd(r);
            case 1007: return exit(r);
            case 1008: return pushToken(r);
            case 1009: return userInfo(r);
            case 1010: return myRoute(r);
            case 1011: return changeName(r);
            case 1012: return changeGender(r);
            case 1013: return changeBirthday(r);
            case 1015: return start(r);
            case 1016: return versionUpdate(r);
            case 1017: return redPacket(r);
            case 1018: return getRedPacket(r);
            case 1019: return homeAd(r);
            case 1020: return homeList(r);
            case 1022: return pfjList(r);
            case 1023: return pfjDetail(r);
            case 1024: return cityList(r);
            case 1026: return bjList(r);
            case 1027: return bjDetail(r);
            case 1029: return bjNew(r);
            case 1030: return invite(r);
            case 1031: return wallet(r);
            case 1032: return bills(r);
            case 1033: return tickets(r);
            case 1034: return gw(r);
            case 1035: return gwList(r);
            case 1036: return myCreated(r);
            case 1037: return myActivity(r);
            case 1039: return passengers(r);
            case 1040: return getPassenger(r);
            case 1041: return savePassenger(r, null);
            case 1042: return saveCertificate(r, null);
            case 1043: return delCertificate(r);
            case 1044: return savePassenger(r, r.p("passenger_id"));
            case 1045: return delRow(r, "passengers", "passenger_id", "乘客不存在");
            case 1046: return addresses(r);
            case 1047: return getAddress(r);
            case 1048: return saveAddress(r, null);
            case 1049: return saveAddress(r, r.p("address_id"));
            case 1050: return delRow(r, "addresses", "address_id", "地址不存在");
            case 1051: return invoices(r);
            case 1052: return saveInvoice(r, null);
            case 1053: return saveInvoice(r, r.p("invoice_id"));
            case 1054: return delRow(r, "invoices", "invoice_id", "发票抬头不存在");
            case 1055: return like(r);
            case 1056: return J.arr(st.t("countries"));
            case 1057: return chairs(r);
            case 1059: return orderInfo(r);
            case 1060: return createPfj(r);
            case 1061: return createSeatOrder(r);
            case 1062: return createTehuiOrder(r);
            case 1063: case 1067: return charterOrderDetail(r);
            case 1064: return kzbsDetail(r);
            case 1065: return orders(r);
            case 1066: return seatOrderDetail(r);
            case 1069: return itinerary(r);
            case 1075: return messageCount(r);
            case 1076: return messages(r);
            case 1077: return messageSettings(r);
            case 1078: return readMessage(r);
            case 1079: return setMessageSwitch(r);
            case 1080: return clearMessages(r);
            case 1081: return deleteMessage(r);
            case 1082: return authentic(r);
            case 1083: return memberApply(r);
            case 1084: return memberHandling(r);
            case 1085: return J.o("cardstate", J.i(need(r), "cardstate"));
            case 1086: return member(r);
            case 1087: return historyRights(r);
            case 1091: need(r); return J.obj(st.cfg, "card_display");
            case 1092: return livePlanes(r);
            case 1093: return J.arr(st.t("subjects"));
            case 1094: case 1095: return articles(r, code);
            case 1096: return headImage(r);
            case 1099: return J.arr(st.t("faq"));
            case 1100: return certificate(r);
            case 1101: return kzbsList(r);
            case 1102: case 1103: return prepay(r, code);
            case 1104: return saveCertificate(r, r.p("certificate_id"));
            case 1105: return getInvoice(r);
            case 1106: return balancePay(r);
            case 1108: return r.params.containsKey("card_num") || r.params.containsKey("bankname") ? cash(r) : recharge(r);
            case 1113: return adLog(r);
            case 1116: return redeem(r);
            case 1117: return couponDetail(r);
            default: throw fail("未知的接口编号：" + r.p("code"));
        }
    }

    // =============================================================== helpers

    private static Fault fail(String text) {
        return new Fault(0, text);
    }

    /** The caller, or null without user_id; a user_id whose token is not the current one is refused (3). */
    private JsonObject opt(Req r) {
        String id = r.p("user_id");
        if (id.isEmpty()) {
            return null;
        }
        JsonObject u = st.user(id);
        if (u == null || J.s(u, "token").isEmpty() || !J.s(u, "token").equals(r.p("user_token"))) {
            throw new Fault(3, RELOGIN);
        }
        return u;
    }

    private JsonObject need(Req r) {
        JsonObject u = opt(r);
        if (u == null) {
            throw new Fault(3, "请先登录");
        }
        return u;
    }

    private static String require(Req r, String name, String what) {
        String v = r.p(name);
        if (v.isEmpty()) {
            throw fail("请填写" + what);
        }
        return v;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号码");
        }
    }

    private static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw fail("密码长度为6-20位");
        }
    }

    private JsonArray page(List<JsonObject> rows, Req r) {
        return J.arr(Store.page(rows, r.i("page", 1), st.pageSize()));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    /** A user-only message of the given type, unless the user switched that type off. */
    private void notify(JsonObject u, int type, String title, String sketch, String content) {
        if (!"0".equals(J.s(J.obj(u, "switches"), String.valueOf(type)))) {
            st.message(J.s(u, "id"), type, title, sketch, content);
        }
    }

    private static int age(String birthday) {
        if (!Store.isDate(birthday)) {
            return 0;
        }
        String today = Store.date(0);
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
        return today.substring(5).compareTo(birthday.substring(5)) < 0 ? years - 1 : years;
    }

    private static String ageText(JsonObject u) {
        int a = age(J.s(u, "birthday"));
        return a > 0 ? String.valueOf(a) : "";
    }

    // =============================================================== account

    /** What RegistParser maps onto usercenter.entity.User (1001, 1003, 1004, 1005). */
    private JsonObject userData(JsonObject u) {
        return J.o("User_id", J.s(u, "id"), "User_token", J.s(u, "token"), "User_name", J.s(u, "name"),
                "User_avatar", J.s(u, "avatar"), "User_share_code", J.s(u, "share_code"),
                "Moblie_number", J.s(u, "phone"), "Sex", J.i(u, "sex"), "Age", ageText(u),
                "Ismember", J.i(u, "cardstate") == 2, "Bannerurl", J.s(st.cfg, "user_banner"),
                "Birthday", J.s(u, "birthday"), "Iseasemob", "1", "Balance", J.d(u, "balance"),
                "WxgOpenId", "", "IsBindWxg", "0",
                "Easemob_info", J.o("Username", "fs" + J.s(u, "id"), "Password", Store.md5("im" + J.s(u, "id")).substring(0, 12)));
    }

    /** A new session: the token of any earlier login stops working (Result 3 there). */
    private JsonObject signIn(JsonObject u, Req r) {
        u.addProperty("token", st.token());
        u.addProperty("device", r.p("devices_name"));
        u.addProperty("login_time", Store.now());
        if (r.has("push_token")) {
            u.addProperty("push", r.p("push_token"));
        }
        msg = "登录成功";
        return userData(u);
    }

    private JsonElement regist(Req r) {
        String phone = r.p("moblie_number");
        checkPhone(phone);
        if (st.userByPhone(phone) != null) {
            throw fail("该手机号已注册，请直接登录");
        }
        String pwd = r.p("password");
        checkPassword(pwd);
        if (!st.useCaptcha(phone, r.p("checkcode"))) {
            throw fail("验证码错误或已过期");
        }
        JsonObject inviter = null;
        if (r.has("invitation_code")) {
            inviter = st.find("users", "share_code", r.p("invitation_code").toUpperCase());
            if (inviter == null) {
                throw fail("邀请码不存在");
            }
        }
        JsonObject data = signIn(st.newUser(phone, pwd, "", 1, inviter), r);
        msg = "注册成功";
        return data;
    }

    /** 1002: type 1 register (phone must be free), 2 password (must exist), other types (6 bind) any phone. */
    private JsonElement captcha(Req r) {
        String phone = r.p("moblie_number");
        checkPhone(phone);
        String type = r.p("type");
        if ("1".equals(type) && st.userByPhone(phone) != null) {
            throw fail("该手机号已注册");
        }
        if ("2".equals(type) && st.userByPhone(phone) == null) {
            throw fail("该手机号未注册");
        }
        st.captcha(phone);
        msg = "验证码已发送";
        return null;
    }

    private JsonElement bindPhone(Req r) {
        String openid = require(r, "openid", "第三方账号");
        String phone = r.p("moblie_number");
        checkPhone(phone);
        if (!st.useCaptcha(phone, r.p("checkcode"))) {
            throw fail("验证码错误或已过期");
        }
        String key = "openid_" + r.i("user_login_type", 0);
        JsonObject u = st.userByPhone(phone);
        if (u == null) {
            checkPassword(r.p("password"));
            u = st.newUser(phone, r.p("password"), r.p("third_nickname"), 1, null);
            if (r.has("third_avatar")) {
                u.addProperty("avatar", r.p("third_avatar"));
            }
        } else if (r.has("password") && !r.p("password").equals(J.s(u, "pwd"))) {
            throw fail("该手机号已注册，密码错误");
        }
        JsonObject other = st.find("users", key, openid);
        if (other != null && other != u) {
            other.remove(key);
        }
        u.addProperty(key, openid);
        return signIn(u, r);
    }

    private JsonElement thirdLogin(Req r) {
        JsonObject u = st.find("users", "openid_" + r.i("user_login_type", 0), require(r, "openid", "第三方账号"));
        if (u == null) {
            throw new Fault(4, "请先绑定手机号");
        }
        return signIn(u, r);
    }

    private JsonElement login(Req r) {
        String phone = r.p("moblie_number");
        checkPhone(phone);
        JsonObject u = st.userByPhone(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (!J.s(u, "pwd").equals(r.p("password"))) {
            throw fail("密码错误");
        }
        return signIn(u, r);
    }

    private JsonElement forgetPwd(Req r) {
        String phone = r.p("moblie_number");
        checkPhone(phone);
        JsonObject u = st.userByPhone(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        checkPassword(r.p("password"));
        if (!st.useCaptcha(phone, r.p("checkcode"))) {
            throw fail("验证码错误或已过期");
        }
        u.addProperty("pwd", r.p("password"));
        msg = "密码修改成功";
        return null;
    }

    private JsonElement exit(Req r) {
        need(r).addProperty("token", "");
        msg = "已退出登录";
        return null;
    }

    private JsonElement pushToken(Req r) {
        need(r).addProperty("push", r.p("push_token"));
        return null;
    }

    private JsonElement userInfo(Req r) {
        JsonObject u = need(r);
        return J.o("Head_portrait_thumbnail", J.s(u, "avatar"), "Name", J.s(u, "name"), "Moblie_number", J.s(u, "phone"),
                "Sex", J.i(u, "sex"), "Age", ageText(u), "Ismember", J.i(u, "cardstate") == 2 ? 1 : 0,
                "Bannerurl", J.s(st.cfg, "user_banner"), "Birthday", J.s(u, "birthday"));
    }

    private JsonElement changeName(Req r) {
        JsonObject u = need(r);
        String name = require(r, "name", "昵称");
        if (name.length() > 20) {
            throw fail("昵称不能超过20个字");
        }
        u.addProperty("name", name);
        return null;
    }

    private JsonElement changeGender(Req r) {
        JsonObject u = need(r);
        int sex = r.i("sex", 0);
        if (sex != 1 && sex != 2) {
            throw fail("性别参数错误");
        }
        u.addProperty("sex", sex);
        return null;
    }

    private JsonElement changeBirthday(Req r) {
        JsonObject u = need(r);
        String b = r.p("birthday");
        if (!Store.isDate(b) || b.compareTo(Store.date(0)) > 0) {
            throw fail("请选择正确的生日");
        }
        u.addProperty("birthday", b);
        return null;
    }

    private JsonElement headImage(Req r) {
        JsonObject u = need(r);
        byte[] img = r.files.get("headimg");
        if (img == null || img.length == 0) {
            throw fail("请选择头像图片");
        }
        String url = st.upload("avatar", img, ".png");
        u.addProperty("avatar", url);
        JsonArray a = new JsonArray();
        a.add(J.o("head_portrait", url, "head_portrait_thumbnail", url));
        msg = "头像上传成功";
        return a;
    }

    // =============================================================== start, home

    private JsonElement start(Req r) {
        opt(r);
        return J.obj(st.cfg, "start");
    }

    private JsonElement versionUpdate(Req r) {
        JsonObject v = J.obj(st.cfg, "app_version");
        int mine = r.i("version", 0);
        return J.o("Is_update", mine > 0 && mine < J.i(v, "code") ? 1 : 0, "Download_url", J.s(v, "url"));
    }

    private JsonElement redPacket(Req r) {
        JsonObject u = opt(r);
        JsonObject p = J.obj(st.cfg, "red_packet");
        boolean show = u != null && !J.b(u, "redpacket");
        return J.o("Redpacket_id", J.s(p, "id"), "Isshow", show ? "1" : "0", "Imageurl", J.s(p, "image"),
                "Redpacket_sum", J.s(p, "sum"), "Redpacket_scene", J.s(p, "scene"));
    }

    private JsonElement getRedPacket(Req r) {
        JsonObject u = need(r);
        JsonObject p = J.obj(st.cfg, "red_packet");
        if (!J.s(p, "id").equals(r.p("redpacket_id"))) {
            throw fail("红包不存在");
        }
        if (J.b(u, "redpacket")) {
            throw fail("您已领取过该红包");
        }
        u.addProperty("redpacket", 1);
        st.coupon(J.s(u, "id"), J.i(p, "sum"), J.i(p, "scene"), J.s(p, "describe"), J.i(p, "days"), "新人红包");
        msg = "领取成功，优惠券已放入您的钱包";
        return null;
    }

    private JsonElement homeAd(Req r) {
        opt(r);
        return J.o("Homebt", J.obj(st.cfg, "homebt"), "Adlist", J.arr(st.t("ads")));
    }

    private JsonElement adLog(Req r) {
        String url = r.p("adUrl");
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignored) {
            // keep it as sent
        }
        if (url.isEmpty()) {
            throw fail("缺少广告地址");
        }
        JsonObject row = st.find("ad_clicks", "url", url);
        if (row == null) {
            row = st.insert("ad_clicks", J.o("url", url, "count", 0), 1);
        }
        row.addProperty("count", J.i(row, "count") + 1);
        row.addProperty("last", Store.now());
        return null;
    }

    private JsonElement homeList(Req r) {
        opt(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : st.t("hotlines")) {
            String table = new String[]{"", "pfj", "charters", "kzbs"}[Math.max(0, Math.min(3, J.i(h, "type")))];
            JsonObject p = table.isEmpty() ? null : st.find(table, "id", J.s(h, "ref"));
            if (p == null || !upcoming(p)) {
                continue;
            }
            JsonObject pub = publisher(p);
            rows.add(J.o("Departure_city", cityName(J.s(p, "from")), "Arrival_city", cityName(J.s(p, "to")),
                    "Head_portrait", J.s(pub, "avatar"), "Hotline_id", J.s(p, "id"), "Hotline_lable", J.s(h, "label"),
                    "Hotline_type", J.s(h, "type"), "Publish_nickname", J.s(pub, "name"), "Isofficial", J.s(pub, "official"),
                    "Lowest_price", J.s(p, "price"),
                    "Departure_time_plan", day(p) + " " + J.s(p, "dep"), "Publish_time", published(p)));
        }
        return page(rows, r);
    }

    private JsonElement cityList(Req r) {
        String type = r.has("type") ? r.p("type") : "1";
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject c : st.t("cities")) {
            if (type.equals(J.s(c, "type"))) {
                cities.add(c);
            }
        }
        cities.sort(Comparator.comparing((JsonObject c) -> J.s(c, "pinyin")));
        JsonArray hot = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject c : cities) {
            JsonObject item = J.o("City_id", J.s(c, "id"), "City_name", J.s(c, "name"));
            if (J.b(c, "hot")) {
                hot.add(item);
            }
            String letter = J.s(c, "pinyin").substring(0, 1).toUpperCase();
            groups.computeIfAbsent(letter, k -> new JsonArray()).add(item);
        }
        JsonArray list = new JsonArray();
        groups.keySet().stream().sorted().forEach(k -> list.add(J.o("Letter", k, "CityList", groups.get(k))));
        return J.o("Hot_list", hot, "City_list", list);
    }

    private JsonElement livePlanes(Req r) {
        opt(r);
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        String today = Store.date(0);
        for (JsonObject f : st.t("live_flights")) {
            JsonObject from = st.city(J.s(f, "from"));
            JsonObject to = st.city(J.s(f, "to"));
            JsonObject plane = st.plane(J.s(f, "plane"));
            if (from == null || to == null || plane == null) {
                continue;
            }
            int mins = minutes(from, to);
            long dep = millis(today, J.s(f, "dep"));
            double scale = Math.max(0, Math.min(1, (now - dep) / (mins * 60000.0)));
            out.add(J.o("begin", J.o("lat", J.d(from, "lat"), "lon", J.d(from, "lon")),
                    "end", J.o("lat", J.d(to, "lat"), "lon", J.d(to, "lon")), "scale", Math.round(scale * 1000) / 1000.0,
                    "planeid", J.s(f, "planeid"), "planeName", J.s(plane, "name"), "seatCount", seats(plane),
                    "beginCity", J.s(from, "name"), "beginTime", J.s(f, "dep"), "endCity", J.s(to, "name"),
                    "endTime", Store.format(dep + mins * 60000L, "HH:mm"),
                    "distance", Math.round(distance(from, to)) + "公里", "totalTime", duration(mins)));
        }
        return out;
    }

    // =============================================================== trips: 拼机 (pfj), 空中巴士 (kzbs), 特惠包机 (charters)

    private String day(JsonObject p) {
        return p.has("date") ? J.s(p, "date") : Store.date(J.i(p, "day"));
    }

    private boolean upcoming(JsonObject p) {
        return day(p).compareTo(Store.date(0)) >= 0;
    }

    private String published(JsonObject p) {
        return p.has("published") ? J.s(p, "published") : Store.date(J.i(p, "pub_day")) + " " + J.s(p, "pub_time");
    }

    private String cityName(String id) {
        JsonObject c = st.city(id);
        return c == null ? id : J.s(c, "name");
    }

    /** name, avatar, sex ("1" 男 / "0" 女), age, official ("1"/"0"), uid of who published the trip. */
    private JsonObject publisher(JsonObject p) {
        JsonObject u = st.user(J.s(p, "uid"));
        if (u != null) {
            return J.o("name", J.s(u, "name"), "avatar", J.s(u, "avatar"), "sex", J.i(u, "sex") == 2 ? "0" : "1",
                    "age", ageText(u), "official", "0", "uid", J.s(u, "id"));
        }
        JsonObject pub = p.has("publisher") ? J.obj(p, "publisher") : J.obj(st.cfg, "official");
        return J.o("name", J.s(pub, "name"), "avatar", J.s(pub, "avatar"), "sex", J.s(pub, "sex"), "age", J.s(pub, "age"),
                "official", p.has("publisher") ? "0" : "1", "uid", J.s(pub, "uid"));
    }

    private static double distance(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(J.d(a, "lat")), la2 = Math.toRadians(J.d(b, "lat"));
        double dl = Math.toRadians(J.d(b, "lon") - J.d(a, "lon"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Block time at 720 km/h plus 25 minutes, rounded to 5 minutes. */
    static int minutes(JsonObject a, JsonObject b) {
        return (int) Math.max(30, Math.round((distance(a, b) / 720 * 60 + 25) / 5) * 5);
    }

    private static String duration(int mins) {
        return (mins / 60 > 0 ? mins / 60 + "小时" : "") + (mins % 60 > 0 ? mins % 60 + "分" : "");
    }

    private static long millis(String date, String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).parse(date + " " + time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static int seats(JsonObject plane) {
        return plane == null ? 0 : J.i(plane, "rows") * J.a(plane, "cols").size();
    }

    /**
     * The flight fields every detail and order view shares (the VOs read the ones they know).
     * dep may be empty for a charter request whose times the operator has not set: "待定".
     */
    private JsonObject flight(String fromId, String toId, String date, String dep, JsonObject plane) {
        JsonObject from = st.city(fromId), to = st.city(toId);
        int mins = from == null || to == null ? 0 : minutes(from, to);
        String arrDate = "", arrTime = "待定";
        if (!dep.isEmpty() && Store.isDate(date)) {
            long arr = millis(date, dep) + mins * 60000L;
            arrDate = Store.format(arr, "yyyy-MM-dd");
            arrTime = Store.format(arr, "HH:mm");
        }
        String gate = J.s(st.cfg, "gate");
        return J.o("Departure_city", from == null ? fromId : J.s(from, "name"), "Arrival_city", to == null ? toId : J.s(to, "name"),
                "Departure_city_airport", J.s(from, "airport"), "Arrival_city_airport", J.s(to, "airport"),
                "Departure_gate_name", gate, "Arrival_gate_name", gate,
                "Departure_date_plan", date, "Departure_time_plan", dep.isEmpty() ? "待定" : dep,
                "Arrival_date_plan", arrDate.isEmpty() ? date : arrDate, "Arrival_data_plan", arrDate.isEmpty() ? date : arrDate,
                "Arrival_time_plan", arrTime, "Departure_date_actual", "", "Departure_time_actual", "",
                "Arrival_data_actual", "", "Arrival_time_actual", "",
                "Totalflight_time", duration(mins), "Flight_short", "直飞",
                "Plane_type", J.s(plane, "name"), "Seats_number", String.valueOf(seats(plane)),
                "Plane_infourl", J.s(plane, "info"), "Planeid", J.s(plane, "id"));
    }

    private JsonObject flight(JsonObject p) {
        return flight(J.s(p, "from"), J.s(p, "to"), day(p), J.s(p, "dep"), st.plane(J.s(p, "plane")));
    }

    /** The table ("pfj", "kzbs", "charters") holding a trip id, or null. */
    private String tableOf(String id) {
        for (String t : new String[]{"pfj", "kzbs", "charters"}) {
            if (st.find(t, "id", id) != null) {
                return t;
            }
        }
        return null;
    }

    private static boolean live(JsonObject order) {
        int s = J.i(order, "state");
        return s >= 2 && s <= 5;
    }

    /** Chair ids held by unpaid (not expired) and paid orders of a trip. */
    private Set<String> booked(String businessId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject o : st.t("orders")) {
            if (businessId.equals(J.s(o, "business_id")) && live(o)) {
                for (JsonElement c : J.a(o, "chairs")) {
                    out.add(c.getAsString());
                }
            }
        }
        return out;
    }

    private boolean sold(JsonObject charter) {
        for (JsonObject o : st.t("orders")) {
            if (J.s(charter, "id").equals(J.s(o, "business_id")) && live(o)) {
                return true;
            }
        }
        return false;
    }

    private int surplus(JsonObject p) {
        return Math.max(0, seats(st.plane(J.s(p, "plane"))) - booked(J.s(p, "id")).size());
    }

    private JsonObject share(String title, String content, String path, String image) {
        JsonObject s = J.obj(st.cfg, "share");
        return J.o("ShareTitle", title, "ShareContent", content, "ShareUrl", J.s(s, "base") + path,
                "ShareImage", image.isEmpty() ? J.s(s, "image") : image);
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
    }

    private JsonArray detailAds() {
        JsonArray a = new JsonArray();
        for (JsonObject ad : st.t("ads")) {
            if ("1".equals(J.s(ad, "Adtype")) || "5".equals(J.s(ad, "Adtype"))) {
                a.add(J.o("AdId", J.s(ad, "Adid"), "AdImage", J.s(ad, "Adimage"), "AdType", J.s(ad, "Adtype")));
            }
        }
        return a;
    }

    private static boolean cityMatches(String param, String cityId, String cityName) {
        return param.isEmpty() || param.equals(cityId) || cityName.contains(param) || param.contains(cityName);
    }

    /** Upcoming trips of a table matching the search parameters, by departure date and time. */
    private List<JsonObject> search(String table, Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st.t(table)) {
            if (upcoming(p) && cityMatches(r.p("departure_city"), J.s(p, "from"), cityName(J.s(p, "from")))
                    && cityMatches(r.p("arrival_city"), J.s(p, "to"), cityName(J.s(p, "to")))
                    && (!r.has("departure_date") || r.p("departure_date").equals(day(p)))) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparing((JsonObject p) -> day(p) + " " + J.s(p, "dep")));
        return rows;
    }

    private JsonElement pfjList(Req r) {
        opt(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.page(search("pfj", r), r.i("page", 1), st.pageSize())) {
            JsonObject pub = publisher(p);
            out.add(J.o("Shareing_id", J.s(p, "id"), "Departure_city", cityName(J.s(p, "from")),
                    "Arrival_city", cityName(J.s(p, "to")), "Shareing_lable", J.s(p, "label"),
                    "Head_portrait", J.s(pub, "avatar"), "Publish_nickname", J.s(pub, "name"),
                    "Isofficial", J.s(pub, "official"), "Lowest_price", J.s(p, "price"),
                    "Departure_time_plan", day(p) + " " + J.s(p, "dep"), "Publish_time", published(p)));
        }
        return J.arr(out);
    }

    private JsonElement pfjDetail(Req r) {
        JsonObject p = st.find("pfj", "id", r.p("shareing_id"));
        if (p == null) {
            throw fail("该拼机信息不存在");
        }
        JsonObject pub = publisher(p);
        int booked = booked(J.s(p, "id")).size();
        int left = surplus(p);
        JsonArray friends = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject o : st.t("orders")) {
            if (J.s(p, "id").equals(J.s(o, "business_id")) && live(o) && seen.add(J.s(o, "uid"))) {
                JsonObject u = st.user(J.s(o, "uid"));
                friends.add(J.o("User_id", J.s(u, "id"), "User_nickname", J.s(u, "name"), "Head_portrait", J.s(u, "avatar")));
            }
        }
        JsonObject d = flight(p);
        merge(d, J.o("Shareing_id", J.s(p, "id"), "Lowest_price", J.s(p, "price"), "Isofficial", J.s(pub, "official"),
                "Status", left == 0 ? "5" : "1", "Surplus_setas", String.valueOf(left), "Usernum", String.valueOf(booked),
                "Publish_time", published(p), "Head_portrait", J.s(pub, "avatar"), "Publish_nickname", J.s(pub, "name"),
                "User_id", J.s(pub, "uid"), "User_age", J.s(pub, "age"), "User_sex", J.s(pub, "sex"),
                "Isshow_adv", "1", "Adlist", detailAds(), "Friendlist", friends));
        merge(d, share("拼机 " + d.get("Departure_city").getAsString() + "—" + d.get("Arrival_city").getAsString(),
                day(p) + " " + J.s(p, "dep") + " 起飞，" + J.s(p, "price") + "元/座起，剩余" + left + "座",
                "/pfj/" + J.s(p, "id") + ".html", J.s(st.plane(J.s(p, "plane")), "photo")));
        return d;
    }

    private JsonElement createPfj(Req r) {
        JsonObject u = need(r);
        JsonObject from = st.city(r.has("departure_city_id") ? r.p("departure_city_id") : r.p("departure_city"));
        JsonObject to = st.city(r.has("arrival_city_id") ? r.p("arrival_city_id") : r.p("arrival_city"));
        if (from == null || to == null) {
            throw fail("请选择出发地和目的地");
        }
        if (from == to) {
            throw fail("出发地和目的地不能相同");
        }
        String date = r.p("departure_date");
        if (!Store.isDate(date) || date.compareTo(Store.date(0)) < 0) {
            throw fail("请选择正确的出发日期");
        }
        String[] purposes = {"", "因公出行", "因私出行", "就医出行", "度假出行"};
        int purpose = r.i("shareing_purpose", 0);
        if (purpose < 1 || purpose > 4) {
            throw fail("请选择拼机目的");
        }
        long price = Math.round((distance(from, to) * 2.2 + 1200) / 100) * 100;
        JsonObject p = st.insert("pfj", J.o("uid", J.s(u, "id"), "from", J.s(from, "id"), "to", J.s(to, "id"),
                "date", date, "dep", J.s(st.cfg, "default_dep"), "plane", J.s(st.cfg, "default_plane"), "price", price,
                "label", purposes[purpose], "published", Store.now().substring(0, 16)), 1001);
        st.insert("created", J.o("uid", J.s(u, "id"), "kind", "pfj", "ref", J.s(p, "id"), "state", 2,
                "from", J.s(from, "name"), "to", J.s(to, "name"), "date", date, "time", Store.now()), 1);
        msg = "发布成功";
        return J.o("Shareing_id", J.s(p, "id"));
    }

    private JsonElement kzbsList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.page(search("kzbs", r), r.i("page", 1), st.pageSize())) {
            JsonObject plane = st.plane(J.s(p, "plane"));
            out.add(J.o("Airbus_id", J.s(p, "id"), "Module", J.s(plane, "name"), "Banner_url", J.s(p, "banner"),
                    "Fromcity", cityName(J.s(p, "from")), "Endcity", cityName(J.s(p, "to")), "Flydate", day(p),
                    "Seatnum", String.valueOf(seats(plane)), "Priceinfo", "¥" + J.s(p, "price") + "/座起",
                    "Banner_newurl", J.s(p, "banner_new")));
        }
        return J.arr(out);
    }

    private JsonElement kzbsDetail(Req r) {
        JsonObject p = st.find("kzbs", "id", r.p("airbus_id"));
        if (p == null) {
            throw fail("该空中巴士航班不存在");
        }
        int left = surplus(p);
        JsonObject d = flight(p);
        merge(d, J.o("Airbus_id", J.s(p, "id"), "Isshowad", "1", "Lowest_price", J.s(p, "price"),
                "Catering_type", J.s(p, "catering"), "Shuttle_type", J.s(p, "shuttle"), "Surplus_setas", String.valueOf(left),
                "Participate_seats_number", String.valueOf(booked(J.s(p, "id")).size()), "Status", left == 0 ? "5" : "1",
                "Banner_image", J.s(p, "banner"), "Banner_newurl", J.s(p, "banner_new"), "Adlist", detailAds()));
        merge(d, share("空中巴士 " + d.get("Departure_city").getAsString() + "—" + d.get("Arrival_city").getAsString(),
                day(p) + " " + J.s(p, "dep") + " 起飞，" + J.s(p, "price") + "元/座起", "/kzbs/" + J.s(p, "id") + ".html",
                J.s(p, "banner")));
        return d;
    }

    private JsonElement bjList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.page(search("charters", r), r.i("page", 1), st.pageSize())) {
            JsonObject plane = st.plane(J.s(p, "plane"));
            out.add(J.o("Fromcity", cityName(J.s(p, "from")), "Endcity", cityName(J.s(p, "to")), "Flydate", day(p),
                    "Seatnum", String.valueOf(seats(plane)), "Priceinfo", sold(p) ? "已售出" : "特惠价¥" + wan(J.d(p, "price")) + "万",
                    "Charter_id", J.s(p, "id"), "Banner_url", J.s(p, "banner"), "Module", J.s(plane, "name"),
                    "Banner_newurl", J.s(p, "banner_new")));
        }
        return J.arr(out);
    }

    private static String wan(double yuan) {
        String s = J.money(yuan / 10000);
        return s.endsWith(".00") ? s.substring(0, s.length() - 3) : s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }

    private JsonElement bjDetail(Req r) {
        JsonObject p = st.find("charters", "id", r.p("charter_id"));
        if (p == null) {
            throw fail("该特惠包机不存在");
        }
        JsonObject d = flight(p);
        merge(d, J.o("Charter_id", J.s(p, "id"), "Status", sold(p) ? "5" : "1", "Original_price", J.s(p, "original_price"),
                "Preferential_price", J.s(p, "price"), "Deposit", J.s(p, "deposit"), "Shuttle_type", J.s(p, "shuttle"),
                "Catering_type", J.s(p, "catering"), "Isshowad", "1", "Adlist", detailAds(),
                "Banner_image", J.s(p, "banner"), "Banner_newurl", J.s(p, "banner_new")));
        merge(d, share("特惠包机 " + d.get("Departure_city").getAsString() + "—" + d.get("Arrival_city").getAsString(),
                day(p) + " 整机特惠价" + wan(J.d(p, "price")) + "万元", "/charter/" + J.s(p, "id") + ".html", J.s(p, "banner")));
        return d;
    }

    // =============================================================== seats and orders

    private JsonElement chairs(Req r) {
        opt(r);
        JsonObject p = null;
        String table = tableOf(r.p("business_id"));
        if (table != null) {
            p = st.find(table, "id", r.p("business_id"));
        }
        JsonObject plane = st.plane(p != null ? J.s(p, "plane") : r.p("planeid"));
        if (plane == null) {
            throw fail("机型不存在");
        }
        Set<String> taken = p == null ? new LinkedHashSet<String>() : booked(J.s(p, "id"));
        int price = p == null ? 0 : J.i(p, "price");
        return J.o("width", J.i(plane, "width"), "height", J.i(plane, "height"), "path", J.s(plane, "image"),
                "chair", J.arr(chairList(plane, price, taken)));
    }

    /** The seats of a plane's seat map: rows × cols, chair_id = plane id × 100 + seat number. */
    private List<JsonObject> chairList(JsonObject plane, int price, Set<String> taken) {
        JsonObject img = J.obj(st.cfg, "seat_images");
        JsonArray cols = J.a(plane, "cols");
        List<JsonObject> out = new ArrayList<>();
        for (int row = 0, n = 1; row < J.i(plane, "rows"); row++) {
            for (int c = 0; c < cols.size(); c++, n++) {
                String chairId = String.valueOf(J.i(plane, "id") * 100 + n);
                out.add(J.o("width", J.i(plane, "seat_w"), "height", J.i(plane, "seat_h"),
                        "top", J.i(plane, "top") + row * J.i(plane, "pitch"), "left", cols.get(c).getAsInt(),
                        "path", J.s(img, "free"), "price", price, "ischeck", taken.contains(chairId) ? 1 : 0,
                        "path_check", J.s(img, "checked"), "path_over", J.s(img, "taken"), "chair_id", chairId,
                        "id", String.valueOf(n)));
            }
        }
        return out;
    }

    /** The best unused, unexpired coupon of a scene (1 拼机, 2 空中巴士, 3 特惠包机, 4 包机), or null. */
    private JsonObject bestCoupon(String uid, int scene) {
        JsonObject best = null;
        for (JsonObject c : st.mine("coupons", uid)) {
            if (usable(c) && J.i(c, "scene") == scene && (best == null || J.i(c, "sum") > J.i(best, "sum"))) {
                best = c;
            }
        }
        return best;
    }

    private static boolean usable(JsonObject c) {
        return !J.b(c, "used") && J.s(c, "expire").compareTo(Store.date(0)) >= 0;
    }

    /** The caller's coupon for a scene, used up; null for no coupon id. */
    private JsonObject takeCoupon(JsonObject u, String couponId, int scene) {
        if (couponId.isEmpty()) {
            return null;
        }
        JsonObject c = st.mineById("coupons", J.s(u, "id"), couponId);
        if (c == null || !usable(c)) {
            throw fail("优惠券不可用");
        }
        if (J.i(c, "scene") != scene) {
            throw fail("该优惠券不适用于此订单");
        }
        c.addProperty("used", 1);
        return c;
    }

    private JsonElement orderInfo(Req r) {
        JsonObject u = need(r);
        String table = tableOf(r.p("flightid"));
        if (table == null || "charters".equals(table)) {
            throw fail("航班不存在");
        }
        JsonObject p = st.find(table, "id", r.p("flightid"));
        JsonObject c = bestCoupon(J.s(u, "id"), "pfj".equals(table) ? 1 : 2);
        boolean member = J.i(u, "cardstate") == 2;
        return J.o("Free_rights", member ? String.valueOf(J.i(u, "free_rights")) : "", "Couponid", c == null ? "" : J.s(c, "id"),
                "Couponsum", c == null ? "" : J.s(c, "sum"), "Balance", J.money(J.d(u, "balance")),
                "Surplus_seat", String.valueOf(surplus(p)), "Private_shareing", member && J.i(u, "vip_category") == 2 ? "1" : "");
    }

    private JsonObject newOrder(JsonObject u, String kind, int flag, String businessId, double amount) {
        long now = System.currentTimeMillis();
        return st.insert("orders", J.o("no", st.orderNo(), "uid", J.s(u, "id"), "kind", kind, "flag", flag,
                "business_id", businessId, "amount", Math.max(0, amount), "state", 2, "created", Store.now(),
                "created_ms", now), 1);
    }

    private void contactAndInvoice(JsonObject o, Req r, String invoiceName) {
        merge(o, J.o("contact_name", r.p("contect_name"), "contact_mobile", r.p("contect_moblie"),
                "isinvoice", "1".equals(r.p("isinvoice")) ? "1" : "0", "invoice_name", r.p(invoiceName),
                "invoice_contact", r.p("invoice_contect"), "invoice_mobile", r.p("invoice_mobile"),
                "address", r.p("shipping_address").isEmpty() ? r.p("addressinfo") : r.p("shipping_address")));
        if ("1".equals(J.s(o, "isinvoice")) && J.s(o, "invoice_name").isEmpty()) {
            throw fail("请选择发票抬头");
        }
    }

    /** 1061: a seat order on a 拼机 or 空中巴士 trip; the server prices it from the seat map. */
    private JsonElement createSeatOrder(Req r) {
        JsonObject u = need(r);
        String table = tableOf(r.p("business_id"));
        if (table == null || "charters".equals(table)) {
            throw fail("航班不存在");
        }
        JsonObject p = st.find(table, "id", r.p("business_id"));
        if (!upcoming(p)) {
            throw fail("该航班已起飞");
        }
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonObject c : chairList(st.plane(J.s(p, "plane")), J.i(p, "price"), booked(J.s(p, "id")))) {
            map.put(J.s(c, "chair_id"), c);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject c : J.parseList(r.p("chairlist"))) {
            JsonObject chair = map.get(J.s(c, "chair_id"));
            if (chair == null) {
                throw fail("座位不存在");
            }
            if (J.i(chair, "ischeck") != 0) {
                throw fail(J.s(chair, "id") + "号座位已被预订，请重新选座");
            }
            if (!chosen.contains(chair)) {
                chosen.add(chair);
            }
        }
        if (chosen.isEmpty()) {
            throw fail("请选择座位");
        }
        List<JsonObject> people = J.parseList(r.p("passengerlist"));
        if (people.isEmpty()) {
            throw fail("请添加乘机人");
        }
        if (people.size() > chosen.size()) {
            throw fail("乘机人数不能多于座位数");
        }
        if (r.p("contect_name").isEmpty() || r.p("contect_moblie").isEmpty()) {
            throw fail("请填写联系人信息");
        }
        double amount = 0;
        for (JsonObject c : chosen) {
            amount += J.i(c, "price");
        }
        int scene = "pfj".equals(table) ? 1 : 2;
        int free = r.i("freeequity_num", 0);
        if (free > 0) {
            if (J.i(u, "cardstate") != 2 || free > J.i(u, "free_rights")) {
                throw fail("免费权益次数不足");
            }
            free = Math.min(free, chosen.size());
            amount -= (double) free * J.i(p, "price");
        }
        boolean privately = "1".equals(r.p("privatelyowned_shareing"));
        if (privately && !(J.i(u, "cardstate") == 2 && J.i(u, "vip_category") == 2)) {
            throw fail("您没有私有拼机权益");
        }
        JsonObject coupon = takeCoupon(u, r.p("couponid"), scene);
        if (coupon != null) {
            amount -= J.i(coupon, "sum");
        }
        if (privately) {
            amount = 0;
        }
        JsonObject o = newOrder(u, table, scene, J.s(p, "id"), amount);
        JsonArray chairIds = new JsonArray(), chairNos = new JsonArray(), chairRows = new JsonArray();
        for (JsonObject c : chosen) {
            chairIds.add(J.s(c, "chair_id"));
            chairNos.add(J.s(c, "id"));
            chairRows.add(J.o("Chair_id", J.s(c, "chair_id"), "Chair_price", J.s(c, "price"), "Chair_no", J.s(c, "id")));
        }
        JsonArray pax = new JsonArray();
        for (JsonObject x : people) {
            pax.add(J.o("Passengerid", J.s(x, "passengerid"), "Passengername", J.s(x, "passengername"),
                    "Certificatetype", J.s(x, "certificatetype"), "Certificateid", J.s(x, "certificateid"),
                    "Certificatenum", J.s(x, "certificatenum")));
        }
        merge(o, J.o("chairs", chairIds, "chair_nos", chairNos, "chair_rows", chairRows, "passengers", pax,
                "order_type", r.has("order_type") ? r.p("order_type") : "1", "coupon_id", coupon == null ? "" : J.s(coupon, "id"),
                "coupon_sum", coupon == null ? "" : J.s(coupon, "sum"), "free_used", free, "private", privately ? "1" : "0",
                "label", "pfj".equals(table) ? J.s(p, "label") : "空中巴士", "flight", flight(p),
                "from_id", J.s(p, "from"), "to_id", J.s(p, "to")));
        contactAndInvoice(o, r, "invoicename");
        if (free > 0) {
            u.addProperty("free_rights", J.i(u, "free_rights") - free);
            st.insert("rights", J.o("uid", J.s(u, "id"), "card", J.s(u, "card"), "name", "免费乘机权益", "total", free,
                    "expense", 1, "time", Store.now()), 1);
        }
        JsonObject f = J.obj(o, "flight");
        notify(u, 2, "订单已提交", FLAG_LABELS[scene] + " " + J.s(f, "Departure_city") + "—" + J.s(f, "Arrival_city"),
                "您的" + FLAG_LABELS[scene] + "订单 " + J.s(o, "no") + " 已提交（" + J.s(f, "Departure_date_plan") + " "
                        + J.s(f, "Departure_time_plan") + " 起飞，座位 " + String.join(",", strings(chairNos)) + "），请在"
                        + J.i(st.cfg, "order_expire_minutes") + "分钟内完成支付。");
        msg = "订单已提交";
        return J.o("Order_number", J.s(o, "no"), "Amount", J.s(o, "amount"), "Paytype", "0");
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** 1062: the whole plane of a 特惠包机 offer; the order is its deposit. */
    private JsonElement createTehuiOrder(Req r) {
        JsonObject u = need(r);
        JsonObject p = st.find("charters", "id", r.p("business_id"));
        if (p == null) {
            throw fail("该特惠包机不存在");
        }
        if (sold(p) || !upcoming(p)) {
            throw fail("该特惠包机已售出");
        }
        if (r.p("contect_name").isEmpty() || r.p("contect_moblie").isEmpty()) {
            throw fail("请填写联系人信息");
        }
        double amount = J.d(p, "deposit");
        JsonObject coupon = takeCoupon(u, r.p("couponeid"), 3);
        if (coupon != null) {
            amount -= J.i(coupon, "sum");
        }
        JsonObject o = newOrder(u, "tehui", 3, J.s(p, "id"), amount);
        JsonObject f = flight(p);
        merge(o, J.o("order_type", r.has("order_type") ? r.p("order_type") : "1", "coupon_id", coupon == null ? "" : J.s(coupon, "id"),
                "coupon_sum", coupon == null ? "" : J.s(coupon, "sum"), "label", "特惠包机", "flight", f,
                "legs", J.arr(java.util.Collections.singletonList(f)), "from_id", J.s(p, "from"), "to_id", J.s(p, "to"),
                "total", J.s(p, "price"), "deposit", J.s(p, "deposit"), "original_price", J.s(p, "original_price"),
                "shuttle", J.s(p, "shuttle"), "catering", J.s(p, "catering"), "charter_type", "1",
                "passenger_num", String.valueOf(seats(st.plane(J.s(p, "plane"))))));
        contactAndInvoice(o, r, "invoice_name");
        notify(u, 2, "订单已提交", "特惠包机 " + J.s(f, "Departure_city") + "—" + J.s(f, "Arrival_city"),
                "您的特惠包机订单 " + J.s(o, "no") + " 已提交，请在" + J.i(st.cfg, "order_expire_minutes") + "分钟内支付订金。");
        msg = "订单已提交";
        return J.o("Order_number", J.s(o, "no"), "Amount", J.s(o, "amount"), "Paytype", "0");
    }

    /** 1029: a charter request (单程/往返/多程): listed under 我发布的 and as a 包机 order whose deposit is due. */
    private JsonElement bjNew(Req r) {
        JsonObject u = need(r);
        List<JsonObject> legs = J.parseList(r.p("routelist"));
        if (legs.isEmpty() && r.has("departure_city")) {
            legs.add(J.o("departure_city", r.p("departure_city"), "arrival_city", r.p("arrival_city"),
                    "departure_city_id", r.p("departure_city_id"), "arrival_city_id", r.p("arrival_city_id"),
                    "departure_date", r.p("departure_date")));
        }
        if (legs.isEmpty()) {
            throw fail("请填写行程");
        }
        int people = r.i("passenger_num", 0);
        if (people < 1) {
            throw fail("请填写乘机人数");
        }
        if (r.p("contect").isEmpty() || r.p("contect_telephone").isEmpty()) {
            throw fail("请填写联系人信息");
        }
        JsonObject plane = null;
        for (JsonObject pl : st.t("planes")) {
            if (seats(pl) >= people && (plane == null || seats(pl) < seats(plane))) {
                plane = pl;
            }
        }
        if (plane == null) {
            throw fail("乘机人数超过可选机型的座位数");
        }
        legs.sort(Comparator.comparing((JsonObject l) -> J.i(l, "sortnum")));
        JsonArray flights = new JsonArray();
        double quote = 0;
        String firstFrom = null, firstTo = null;
        for (JsonObject l : legs) {
            JsonObject from = st.city(J.s(l, "departure_city_id").isEmpty() ? J.s(l, "departure_city") : J.s(l, "departure_city_id"));
            JsonObject to = st.city(J.s(l, "arrival_city_id").isEmpty() ? J.s(l, "arrival_city") : J.s(l, "arrival_city_id"));
            if (from == null || to == null || from == to) {
                throw fail("请选择正确的出发地和目的地");
            }
            String date = J.s(l, "departure_date");
            if (!Store.isDate(date) || date.compareTo(Store.date(0)) < 0) {
                throw fail("请选择正确的出发日期");
            }
            flights.add(flight(J.s(from, "id"), J.s(to, "id"), date, "", plane));
            quote += Math.ceil(minutes(from, to) / 60.0) * J.d(plane, "hour_price");
            if (firstFrom == null) {
                firstFrom = J.s(from, "id");
                firstTo = J.s(to, "id");
            }
        }
        double deposit = Math.max(J.d(st.cfg, "charter_deposit_min"),
                Math.round(quote * J.d(st.cfg, "charter_deposit_rate") / 1000) * 1000.0);
        JsonObject o = newOrder(u, "charter", 4, "", deposit);
        String type = "2".equals(r.p("routetype")) ? "2" : legs.size() > 1 ? "3" : "1";
        JsonObject first = flights.get(0).getAsJsonObject();
        merge(o, J.o("order_type", "4", "label", "包机", "flight", first, "legs", flights, "from_id", firstFrom, "to_id", firstTo,
                "total", Math.round(quote), "deposit", Math.round(deposit), "charter_type", type, "passenger_num", String.valueOf(people),
                "shuttle", r.p("shuttle_type"), "catering", r.p("catering_type"), "remark", r.p("charter_remarks"),
                "contact_name", r.p("contect"), "contact_mobile", r.p("contect_telephone"),
                "isinvoice", "1".equals(r.p("isinvoice")) ? "1" : "0", "invoice_name", r.p("invoicename"),
                "invoice_contact", r.p("invoice_contect"), "invoice_mobile", r.p("invoice_mobile"),
                "address", r.p("shipping_address")));
        if ("1".equals(J.s(o, "isinvoice")) && J.s(o, "invoice_name").isEmpty()) {
            throw fail("请选择发票抬头");
        }
        st.insert("created", J.o("uid", J.s(u, "id"), "kind", "charter", "ref", J.s(o, "no"), "state", 1,
                "from", J.s(first, "Departure_city"), "to", J.s(first, "Arrival_city"),
                "date", J.s(first, "Departure_date_plan"), "time", Store.now()), 1);
        notify(u, 2, "包机需求已提交", "包机 " + J.s(first, "Departure_city") + "—" + J.s(first, "Arrival_city"),
                "您的包机需求已提交，订单号 " + J.s(o, "no") + "，预估费用" + Math.round(quote) + "元，支付订金"
                        + Math.round(deposit) + "元后客服将为您安排机型与航班时刻。");
        msg = "包机需求已提交";
        return null;
    }

    private JsonObject order(JsonObject u, String no) {
        JsonObject o = st.find("orders", "no", no);
        if (o == null || !J.s(u, "id").equals(J.s(o, "uid"))) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** Shared fields of the order views (the VOs take the keys they know). */
    private JsonObject orderView(JsonObject o) {
        JsonObject d = J.obj(o, "flight").deepCopy();
        merge(d, J.o("Order_number", J.s(o, "no"), "Order_type", J.s(o, "order_type"), "State", J.s(o, "state"),
                "Create_time", J.s(o, "created"), "Business_id", J.s(o, "business_id"), "actual_amount", J.s(o, "amount"),
                "Contect_name", J.s(o, "contact_name"), "Contect_moblie", J.s(o, "contact_mobile"),
                "Isinvoice", J.s(o, "isinvoice"), "Invoice_name", J.s(o, "invoice_name"), "Invoice_contect", J.s(o, "invoice_contact"),
                "Invoice_mobile", J.s(o, "invoice_mobile"), "Addressinfo", J.s(o, "address"),
                "Couponid", J.s(o, "coupon_id"), "Couponsum", J.s(o, "coupon_sum"),
                "Remaining_time", J.i(o, "state") == 2 ? String.valueOf(st.remainingSeconds(o)) : "0"));
        return d;
    }

    private JsonElement seatOrderDetail(Req r) {
        JsonObject o = order(need(r), r.p("order_number"));
        JsonObject d = orderView(o);
        merge(d, J.o("Freeequity_num", J.s(o, "free_used"), "Passengerlist", J.a(o, "passengers"),
                "Charis_str", String.join(",", strings(J.a(o, "chair_nos"))), "Chairlist", J.a(o, "chair_rows"),
                "Privatelyowned_shareing", J.s(o, "private")));
        return d;
    }

    /** 1063 (包机) and 1067 (特惠包机). */
    private JsonElement charterOrderDetail(Req r) {
        JsonObject o = order(need(r), r.p("order_number"));
        JsonObject d = orderView(o);
        merge(d, J.o("Charter_type", J.s(o, "charter_type"), "Total_amount", J.s(o, "total"), "Deposit", J.s(o, "deposit"),
                "Passenger_num", J.s(o, "passenger_num"), "Charter_remark", J.s(o, "remark"),
                "Shuttle_type", J.s(o, "shuttle"), "Catering_type", J.s(o, "catering"),
                "Original_price", J.s(o, "original_price"), "Preferential_price", J.s(o, "total")));
        return d;
    }

    private JsonElement itinerary(Req r) {
        JsonObject o = order(need(r), r.p("order_number"));
        JsonArray legs = J.a(o, "legs");
        if (legs.size() == 0) {
            legs.add(J.obj(o, "flight"));
        }
        return legs;
    }

    private List<JsonObject> flightOrders(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.mine("orders", uid)) {
            int flag = J.i(o, "flag");
            if (flag >= 1 && flag <= 4) {
                out.add(o);
            }
        }
        return newestFirst(out);
    }

    private JsonElement orders(Req r) {
        JsonObject u = need(r);
        int state = r.i("state", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : flightOrders(J.s(u, "id"))) {
            if (state == 0 || J.i(o, "state") == state) {
                JsonObject f = J.obj(o, "flight");
                rows.add(J.o("Order_number", J.s(o, "no"), "Orderflag", J.i(o, "flag"), "Ordertype", J.s(o, "order_type"),
                        "Order_state", J.i(o, "state"), "Departure_city", J.s(f, "Departure_city"), "Arrival_city", J.s(f, "Arrival_city"),
                        "Departure_time_plan", J.s(f, "Departure_time_plan"), "Departure_date_plan", J.s(f, "Departure_date_plan"),
                        "Departure_date_week", Store.week(J.s(f, "Departure_date_plan")), "Amount", Math.round(J.d(o, "amount")),
                        "Order_lable", J.s(o, "label")));
            }
        }
        return page(rows, r);
    }

    private JsonElement myActivity(Req r) {
        JsonObject u = need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : flightOrders(J.s(u, "id"))) {
            JsonObject f = J.obj(o, "flight");
            rows.add(J.o("Business_id", J.s(o, "business_id").isEmpty() ? J.s(o, "no") : J.s(o, "business_id"),
                    "Head_portrait", J.s(u, "avatar"), "Name", J.s(u, "name"), "Sex", J.s(u, "sex"), "Age", ageText(u),
                    "Departure_city", J.s(f, "Departure_city"), "Arrival_city", J.s(f, "Arrival_city"),
                    "Departure_date", J.s(f, "Departure_date_plan"), "Publish_time", J.s(o, "created"),
                    "State", J.i(o, "state"), "Applytype", J.i(o, "flag")));
        }
        return page(rows, r);
    }

    private JsonElement myCreated(Req r) {
        JsonObject u = need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(st.mine("created", J.s(u, "id")))) {
            int state = J.i(c, "state");
            if ("pfj".equals(J.s(c, "kind")) && J.s(c, "date").compareTo(Store.date(0)) < 0) {
                state = 3;
            }
            if ("charter".equals(J.s(c, "kind"))) {
                JsonObject o = st.find("orders", "no", J.s(c, "ref"));
                state = o == null || J.i(o, "state") == 6 ? 4 : J.i(o, "state") >= 3 ? 2 : 1;
            }
            rows.add(J.o("Head_portrait", J.s(u, "avatar"), "Sex", J.s(u, "sex"), "Age", ageText(u),
                    "Departure_city", J.s(c, "from"), "Arrival_city", J.s(c, "to"), "Departure_date", J.s(c, "date"),
                    "Publish_time", J.s(c, "time"), "State", state, "Applytype", "pfj".equals(J.s(c, "kind")) ? "1" : "2"));
        }
        return page(rows, r);
    }

    private JsonElement myRoute(Req r) {
        JsonObject u = need(r);
        Map<String, JsonObject> routes = new LinkedHashMap<>();
        for (JsonObject o : st.mine("orders", J.s(u, "id"))) {
            int s = J.i(o, "state");
            JsonObject from = st.city(J.s(o, "from_id")), to = st.city(J.s(o, "to_id"));
            if (s < 3 || s > 5 || from == null || to == null) {
                continue;
            }
            boolean forward = J.s(from, "id").compareTo(J.s(to, "id")) < 0;
            JsonObject a = forward ? from : to, b = forward ? to : from;
            String key = J.s(a, "id") + "-" + J.s(b, "id");
            JsonObject route = routes.get(key);
            if (route == null) {
                route = J.o("begin", J.o("lat", J.d(a, "lat"), "lon", J.d(a, "lon"), "cityName", J.s(a, "name")),
                        "end", J.o("lat", J.d(b, "lat"), "lon", J.d(b, "lon"), "cityName", J.s(b, "name")), "cityList", new JsonArray());
                routes.put(key, route);
            }
            route.getAsJsonArray("cityList").add(J.o("type", forward ? 0 : 1));
        }
        return J.arr(routes.values());
    }

    // =============================================================== payment and wallet

    /** Marks an order paid and writes its bill and messages; a top-up raises the balance. */
    void paid(JsonObject o, String source) {
        JsonObject u = st.user(J.s(o, "uid"));
        double amount = J.d(o, "amount");
        String kind = J.s(o, "kind");
        o.addProperty("paid_time", Store.now());
        o.addProperty("pay_source", source);
        if ("recharge".equals(kind)) {
            o.addProperty("state", 4);
            u.addProperty("balance", J.d(u, "balance") + amount);
            st.bill(J.s(u, "id"), 6, false, amount, J.s(o, "no"), source);
            notify(u, 3, "充值成功", "充值 ¥" + J.money(amount), "您已成功充值" + J.money(amount) + "元，当前余额"
                    + J.money(J.d(u, "balance")) + "元。");
            return;
        }
        boolean deposit = "tehui".equals(kind) || "charter".equals(kind);
        o.addProperty("state", deposit ? 3 : 4);
        int billType = "member".equals(kind) ? 5 : J.i(o, "flag"); // bill types 1-4 = order flags
        st.bill(J.s(u, "id"), billType, true, amount, J.s(o, "no"), source);
        String what = "member".equals(kind) ? "会员办理订金" : FLAG_LABELS[J.i(o, "flag")] + (deposit ? "订金" : "订单");
        notify(u, 3, "支付成功", what + " ¥" + J.money(amount), "订单 " + J.s(o, "no") + "（" + what + "）已通过" + source
                + "支付" + J.money(amount) + "元。");
        if (!"member".equals(kind)) {
            JsonObject f = J.obj(o, "flight");
            notify(u, 2, "出行提醒", J.s(f, "Departure_city") + "—" + J.s(f, "Arrival_city") + " " + J.s(f, "Departure_date_plan"),
                    "您预订的" + FLAG_LABELS[J.i(o, "flag")] + " " + J.s(f, "Departure_city") + "—" + J.s(f, "Arrival_city") + " 将于 "
                            + J.s(f, "Departure_date_plan") + " " + J.s(f, "Departure_time_plan") + " 起飞，请提前60分钟到达"
                            + J.s(f, "Departure_gate_name") + "办理登机。");
        }
    }

    private JsonObject payable(JsonObject u, Req r) {
        JsonObject o = order(u, r.p("order_number"));
        if (J.i(o, "state") == 6) {
            throw fail("订单已失效");
        }
        if (J.i(o, "state") != 2) {
            throw fail("订单已支付");
        }
        if (r.has("amount")) {
            double amount;
            try {
                amount = Double.parseDouble(r.p("amount"));
            } catch (NumberFormatException e) {
                throw fail("支付金额有误");
            }
            if (Math.abs(amount - J.d(o, "amount")) > 0.005) {
                throw fail("支付金额与订单金额不符");
            }
        }
        return o;
    }

    /** 1106: pays an order from the wallet. */
    private JsonElement balancePay(Req r) {
        JsonObject u = need(r);
        JsonObject o = payable(u, r);
        if ("recharge".equals(J.s(o, "kind"))) {
            throw fail("充值订单不能使用余额支付");
        }
        double amount = J.d(o, "amount");
        if (J.d(u, "balance") + 1e-9 < amount) {
            throw fail("余额不足，请先充值");
        }
        u.addProperty("balance", J.d(u, "balance") - amount);
        paid(o, "余额");
        msg = "支付成功";
        return null;
    }

    /** 1102 (WeChat prepay parameters, raw JSON text) and 1103 (UnionPay transaction number). */
    private JsonElement prepay(Req r, int code) {
        JsonObject o = payable(need(r), r);
        // The prepay id is made here from an MD5 of the order number and interface code, with no
        // call to a payment service. Real WeChat Pay and UnionPay prepay or transaction ids come
        // from those services' own order APIs.
        String id = Store.md5(J.s(o, "no") + code).substring(0, 24);
        o.addProperty("prepay_id", id);
        if (code == 1103) {
            return J.o("Prepayid", "YL" + id);
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject wx = J.obj(st.cfg, "wechat_pay");
        String nonce = st.token().substring(0, 16);
        // The sign is an uppercase MD5 of the sorted app-pay fields alone. Real WeChat Pay (MD5
        // signing) appends "&key=" and the merchant's API key before hashing, so the WeChat SDK
        // would not accept a sign made this way.
        String sign = Store.md5("appid=" + J.s(wx, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + J.s(wx, "partnerid") + "&prepayid=wx" + id + "&timestamp=" + ts).toUpperCase();
        return J.o("appid", J.s(wx, "appid"), "partnerid", J.s(wx, "partnerid"), "prepayid", "wx" + id,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign);
    }

    private JsonElement recharge(Req r) {
        JsonObject u = need(r);
        int amount = r.i("amount", 0);
        if (amount <= 0 || !r.p("amount").matches("\\d+(\\.0+)?")) {
            throw fail("请输入正确的充值金额");
        }
        JsonObject o = newOrder(u, "recharge", 0, "", amount);
        o.addProperty("label", "充值");
        return J.o("Order_number", J.s(o, "no"), "Amount", J.s(o, "amount"));
    }

    private JsonElement cash(Req r) {
        JsonObject u = need(r);
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            throw fail("请输入正确的提现金额");
        }
        if (amount <= 0) {
            throw fail("请输入正确的提现金额");
        }
        require(r, "realname", "真实姓名");
        require(r, "bankname", "开户银行");
        require(r, "card_num", "银行卡号");
        if (!st.useCaptcha(J.s(u, "phone"), r.p("checkcode"))) {
            throw fail("验证码错误或已过期");
        }
        if (J.d(u, "balance") + 1e-9 < amount) {
            throw fail("提现金额超过可用余额");
        }
        u.addProperty("balance", J.d(u, "balance") - amount);
        String card = r.p("card_num");
        st.bill(J.s(u, "id"), 7, true, amount, "", r.p("bankname") + " 尾号" + card.substring(Math.max(0, card.length() - 4)));
        notify(u, 3, "提现申请已受理", "提现 ¥" + J.money(amount), "您的提现申请（" + J.money(amount) + "元）已受理，预计"
                + J.s(st.cfg, "withdraw_day") + "到账。");
        msg = "提现申请已提交";
        return null;
    }

    private JsonElement wallet(Req r) {
        JsonObject u = need(r);
        return J.o("Balance", J.money(J.d(u, "balance")), "WxgOpenId", "", "IsBindWxg", "0", "WithdrawDay", J.s(st.cfg, "withdraw_day"));
    }

    private JsonElement bills(Req r) {
        JsonObject u = need(r);
        int type = r.i("type", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : newestFirst(st.mine("bills", J.s(u, "id")))) {
            if (type == 0 || J.i(b, "type") == type) {
                rows.add(J.o("Isexpenditure", J.i(b, "expense"), "Source_info", J.s(b, "source"), "Paymemt_time", J.s(b, "time"),
                        "Amount", J.s(b, "amount"), "Title", J.s(b, "title"), "Order_number", J.s(b, "order")));
            }
        }
        return page(rows, r);
    }

    private JsonElement tickets(Req r) {
        JsonObject u = need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(st.mine("coupons", J.s(u, "id")))) {
            if (usable(c)) {
                rows.add(J.o("Coupon_id", J.s(c, "id"), "Coupon_describe", J.s(c, "describe"), "Coupon_scene", J.i(c, "scene"),
                        "Coupon_sum", J.s(c, "sum"), "Expire_time", J.s(c, "expire")));
            }
        }
        return page(rows, r);
    }

    private JsonElement redeem(Req r) {
        JsonObject u = need(r);
        String code = require(r, "awardCode", "兑换码").toUpperCase();
        JsonObject award = st.find("award_codes", "code", code);
        if (award == null) {
            throw fail("兑换码无效");
        }
        for (JsonObject x : st.mine("redeemed", J.s(u, "id"))) {
            if (code.equals(J.s(x, "code"))) {
                throw fail("您已兑换过该兑换码");
            }
        }
        st.insert("redeemed", J.o("uid", J.s(u, "id"), "code", code, "time", Store.now()), 1);
        JsonObject c = st.coupon(J.s(u, "id"), J.i(award, "sum"), J.i(award, "scene"), J.s(award, "describe"), J.i(award, "days"), "兑换码");
        msg = "兑换成功";
        return J.o("CouponId", J.i(c, "id"));
    }

    private JsonElement couponDetail(Req r) {
        JsonObject u = need(r);
        JsonObject c = st.mineById("coupons", J.s(u, "id"), r.p("couponId"));
        if (c == null) {
            throw fail("优惠券不存在");
        }
        return J.o("CouponSum", J.s(c, "sum"), "CouponDescribe", J.s(c, "describe"), "ExpireTime", J.s(c, "expire"),
                "CouponType", J.i(c, "scene"), "Id", J.i(c, "id"), "CouponScene", J.s(c, "scene"), "Limit", "",
                "SourceChannel", J.s(c, "source"));
    }

    private JsonElement invite(Req r) {
        JsonObject u = need(r);
        int friends = 0;
        for (JsonObject x : st.t("users")) {
            if (J.s(u, "id").equals(J.s(x, "inviter"))) {
                friends++;
            }
        }
        int total = 0;
        for (JsonObject g : st.mine("gw", J.s(u, "id"))) {
            total += J.i(g, "expense") == 0 ? J.i(g, "sum") : 0;
        }
        JsonObject s = J.obj(st.cfg, "share");
        return J.o("FriendsNum", friends, "Integral", J.i(st.cfg, "invite_points"), "IntegralTotal", total, "ShareCode", J.s(u, "share_code"),
                "ShareImage", J.s(s, "image"), "ShareUrl", J.s(s, "invite_url") + "?code=" + J.s(u, "share_code"),
                "ShareTitle", J.s(s, "invite_title"), "ShareContent", J.s(s, "invite_content").replace("{code}", J.s(u, "share_code")),
                "ShareHelpweb", J.s(s, "help"));
    }

    private JsonElement gw(Req r) {
        return J.o("Gw_total", J.i(need(r), "points"));
    }

    private JsonElement gwList(Req r) {
        JsonObject u = need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : newestFirst(st.mine("gw", J.s(u, "id")))) {
            rows.add(J.o("Gw_sum", J.s(g, "sum"), "Create_time", J.s(g, "time"), "Title", J.s(g, "title"),
                    "Isexpenses", J.i(g, "expense"), "Order_number", J.s(g, "order")));
        }
        return page(rows, r);
    }

    // =============================================================== member card

    private JsonElement authentic(Req r) {
        JsonObject u = need(r);
        JsonObject card = st.find("member_cards", "card", require(r, "member_card", "会员卡号").toUpperCase());
        if (card == null || !J.s(card, "password").equals(r.p("vip_password")) || !J.s(card, "name").equals(r.p("real_name"))) {
            throw fail("会员卡信息有误，请核对后重试");
        }
        JsonObject owner = st.find("users", "card", J.s(card, "card"));
        if (owner != null && owner != u) {
            throw fail("该会员卡已被其他账号绑定");
        }
        if (owner == null) {
            u.addProperty("card", J.s(card, "card"));
            u.addProperty("vip_category", J.i(card, "category"));
            u.addProperty("free_rights", J.i(card, "free_rights"));
            u.addProperty("exclusive_rights", J.i(card, "exclusive_rights"));
        }
        u.addProperty("cardstate", 2);
        msg = "绑定成功";
        return J.o("vip_category", J.i(card, "category"), "cardstate", 2, "member_card", J.s(card, "card"),
                "exclusive_rights", J.s(u, "exclusive_rights"), "free_rights", J.s(u, "free_rights"),
                "validity_period", J.s(card, "validity"), "expire_time", Store.date(J.i(card, "expire_day")),
                "rightsinfo_url", J.s(J.obj(st.cfg, "card_display"), "Rightsinfo_url"));
    }

    private JsonElement member(Req r) {
        JsonObject u = need(r);
        JsonObject card = st.find("member_cards", "card", J.s(u, "card"));
        if (J.i(u, "cardstate") != 2 || card == null) {
            throw fail("您还不是会员");
        }
        JsonObject display = J.obj(st.cfg, "card_display");
        return J.o("Vip_category", J.i(card, "category"), "Member_card", J.s(card, "card"),
                "Exclusive_rights", J.i(u, "exclusive_rights"), "Free_rights", J.i(u, "free_rights"), "State", 1,
                "Validity_period", J.s(card, "validity"), "Expire_time", Store.date(J.i(card, "expire_day")),
                "Rightsinfo_url", J.s(display, "Rightsinfo_url"),
                "Cardimageurl", J.s(display, J.i(card, "category") == 2 ? "Cardimageurl_Company" : "Cardimageurl_Pravite"));
    }

    private JsonElement historyRights(Req r) {
        JsonObject u = need(r);
        String card = r.has("member_card") ? r.p("member_card") : J.s(u, "card");
        JsonObject seed = st.find("member_cards", "card", card);
        if (card.isEmpty() || !card.equals(J.s(u, "card")) || seed == null) {
            throw fail("会员卡不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : newestFirst(st.mine("rights", J.s(u, "id")))) {
            // HistoryRightActivity shows Isexpense 0 as a right used (minus), any other value as one credited
            rows.add(J.o("Equityname", J.s(x, "name"), "Totlal", J.i(x, "total"), "Isexpense", 1 - J.i(x, "expense"), "Create_time", J.s(x, "time")));
        }
        for (JsonObject h : J.objs(J.a(seed, "history"))) {
            rows.add(J.o("Equityname", J.s(h, "name"), "Totlal", J.i(h, "total"), "Isexpense", 1 - J.i(h, "expense"),
                    "Create_time", Store.date(J.i(h, "day")) + " " + J.s(h, "time")));
        }
        return page(rows, r);
    }

    private JsonElement memberApply(Req r) {
        JsonObject u = need(r);
        if (J.i(u, "cardstate") == 2) {
            throw fail("您已是会员");
        }
        require(r, "real_name", "真实姓名");
        require(r, "id_number", "身份证号");
        require(r, "contacts_telephone", "联系电话");
        int category = r.i("vip_category", 1);
        JsonObject kind = J.obj(J.obj(st.cfg, "member"), String.valueOf(category));
        if (kind.size() == 0) {
            throw fail("会员卡类型错误");
        }
        JsonObject o = newOrder(u, "member", 0, "", J.d(kind, "deposit"));
        merge(o, J.o("label", J.s(kind, "name"), "total", J.s(kind, "total"), "deposit", J.s(kind, "deposit")));
        u.add("application", J.o("order", J.s(o, "no"), "category", category, "real_name", r.p("real_name"),
                "id_number", r.p("id_number"), "phone", r.p("contacts_telephone"), "address", r.p("contacts_address"),
                "remarks", r.p("remarks"), "time", J.s(o, "created")));
        u.addProperty("cardstate", 1);
        msg = "申请已提交";
        return J.o("Deposit", J.i(kind, "deposit"), "Total_amount", J.s(kind, "total"), "Order_number", J.s(o, "no"),
                "Create_time", J.s(o, "created"));
    }

    private JsonElement memberHandling(Req r) {
        JsonObject u = need(r);
        JsonObject a = J.obj(u, "application");
        JsonObject o = st.find("orders", "no", J.s(a, "order"));
        if (o == null) {
            throw fail("暂无办理中的会员申请");
        }
        JsonObject kind = J.obj(J.obj(st.cfg, "member"), J.s(a, "category"));
        JsonObject bank = J.obj(st.cfg, "bank");
        boolean depositPaid = J.i(o, "state") == 4;
        JsonObject display = J.obj(st.cfg, "card_display");
        return J.o("Deposit", J.i(kind, "deposit"), "Total_amount", J.i(kind, "total"), "Vip_category", J.i(a, "category"),
                "Order_number", J.s(o, "no"), "Create_time", J.s(o, "created"), "Real_name", J.s(a, "real_name"),
                "Id_number", J.s(a, "id_number"), "Contacts_telephone", J.s(a, "phone"), "Contacts_address", J.s(a, "address"),
                "Remarks", J.s(a, "remarks"), "Bankname", J.s(bank, "Bankname"), "Account_number", J.s(bank, "Account_number"),
                "Company", J.s(bank, "Company"),
                "Cardimageurl", J.s(display, J.i(a, "category") == 2 ? "Cardimageurl_Company" : "Cardimageurl_Pravite"),
                "Surplus_amount", String.valueOf(J.i(kind, "total") - (depositPaid ? J.i(kind, "deposit") : 0)));
    }

    // =============================================================== messages

    private static final String[] TYPE_KEYS = {"", "Personmsg_total", "Flightmsg_total", "Billmsg_total", "Sysmsg_total"};
    private static final String[] SWITCH_KEYS = {"", "Personalmsg_switch", "Flightmsg_switch", "Billinmsg_switch", "Systemmsg_switch"};

    private JsonElement messageCount(Req r) {
        JsonObject u = opt(r);
        int[] n = new int[5];
        if (u != null) {
            for (JsonObject m : st.mine("messages", J.s(u, "id"))) {
                int t = J.i(m, "type");
                if (t >= 1 && t <= 4 && !J.b(m, "read")) {
                    n[t]++;
                }
            }
        }
        JsonObject d = J.o("Msg_total", String.valueOf(n[1] + n[2] + n[3] + n[4]));
        for (int t = 1; t <= 4; t++) {
            d.addProperty(TYPE_KEYS[t], String.valueOf(n[t]));
        }
        return d;
    }

    private JsonElement messages(Req r) {
        JsonObject u = need(r);
        int type = r.i("msgtype", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newestFirst(st.mine("messages", J.s(u, "id")))) {
            if (type == 0 || J.i(m, "type") == type) {
                rows.add(J.o("Msgid", J.s(m, "id"), "Msgtitle", J.s(m, "title"), "Msgsketchl", J.s(m, "sketch"),
                        "Creat_time", J.s(m, "time"), "Isread", J.b(m, "read") ? "1" : "0", "Msgcontent", J.s(m, "content")));
            }
        }
        return page(rows, r);
    }

    private JsonObject myMessage(Req r) {
        JsonObject m = st.mineById("messages", J.s(need(r), "id"), r.p("msgid"));
        if (m == null) {
            throw fail("消息不存在");
        }
        return m;
    }

    private JsonElement readMessage(Req r) {
        myMessage(r).addProperty("read", 1);
        return null;
    }

    private JsonElement deleteMessage(Req r) {
        st.t("messages").remove(myMessage(r));
        msg = "删除成功";
        return null;
    }

    private JsonElement clearMessages(Req r) {
        JsonObject u = need(r);
        int type = r.i("msgtype", 0);
        for (JsonObject m : st.mine("messages", J.s(u, "id"))) {
            if (type == 0 || J.i(m, "type") == type) {
                st.t("messages").remove(m);
            }
        }
        msg = "消息已清空";
        return null;
    }

    private JsonElement messageSettings(Req r) {
        JsonObject s = J.obj(need(r), "switches");
        JsonObject d = new JsonObject();
        for (int t = 1; t <= 4; t++) {
            d.addProperty(SWITCH_KEYS[t], "0".equals(J.s(s, String.valueOf(t))) ? "0" : "1");
        }
        return d;
    }

    private JsonElement setMessageSwitch(Req r) {
        JsonObject u = need(r);
        int type = r.i("msgtype", 0);
        if (type < 1 || type > 4 || !r.p("change_state").matches("[01]")) {
            throw fail("参数错误");
        }
        if (!u.has("switches")) {
            u.add("switches", new JsonObject());
        }
        u.getAsJsonObject("switches").addProperty(String.valueOf(type), r.p("change_state"));
        return null;
    }

    // =============================================================== content

    private JsonElement articles(Req r, int code) {
        JsonObject u = opt(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : st.t("articles")) {
            if (!r.has("subject_id") || r.p("subject_id").equals(J.s(a, "subject"))) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> J.i(a, "day")).reversed());
        List<JsonObject> pageRows = Store.page(rows, r.i("page", 1), st.pageSize());
        if (code == 1095) {
            // SXJListParser puts each item first: oldest first here puts the newest on top of
            // SXJListActivity's plain list; SXJFragment (1094) lays its list out reversed, so newest first
            Collections.reverse(pageRows);
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : pageRows) {
            int likes = 0;
            boolean mine = false;
            for (JsonObject l : st.t("likes")) {
                if (J.s(a, "id").equals(J.s(l, "item"))) {
                    likes++;
                    mine |= u != null && J.s(u, "id").equals(J.s(l, "uid"));
                }
            }
            JsonObject subject = st.find("subjects", "Subject_id", J.s(a, "subject"));
            out.add(J.o("Type", J.s(subject, "Subject_title"), "Ispraise", mine ? "1" : "0",
                    "Likesnum", String.valueOf(J.i(a, "likes") + likes), "Title", J.s(a, "title"), "Weburl", J.s(a, "url"),
                    "Banner", J.s(a, "banner"), "BannerNew", J.s(a, "banner"), "Item_id", J.s(a, "id"),
                    "Create_time", Store.date(J.i(a, "day")), "ShareTitle", J.s(a, "title"), "ShareImage", J.s(a, "banner"),
                    "ShareContent", J.s(a, "summary"), "ShareUrl", J.s(a, "url")));
        }
        return out;
    }

    private JsonElement like(Req r) {
        JsonObject u = need(r);
        JsonObject a = st.find("articles", "id", r.p("item_id"));
        if (a == null) {
            throw fail("文章不存在");
        }
        JsonObject mine = null;
        for (JsonObject l : st.mine("likes", J.s(u, "id"))) {
            if (J.s(a, "id").equals(J.s(l, "item"))) {
                mine = l;
            }
        }
        boolean on = "1".equals(r.p("ispraise"));
        if (on && mine == null) {
            st.insert("likes", J.o("uid", J.s(u, "id"), "item", J.s(a, "id")), 1);
        } else if (!on && mine != null) {
            st.t("likes").remove(mine);
        }
        return J.o("Isprasie", on ? "1" : "0");
    }

    // =============================================================== passengers and certificates

    /** The app's certificate type names (utils.AppConfig.ID_TYPE_NAMES), by type 1..10. */
    private static final String[] CERT_TYPE_NAMES = {"身份证", "护照", "港澳通行证", "台湾证", "军官证", "回乡证", "台胞证", "出生证", "户口本", "其他证件"};

    /** Certificate_type is the type's name: the app shows it and maps it back to the type by name. */
    private JsonObject certView(JsonObject c) {
        return J.o("Certificate_num", J.s(c, "id_number"), "Certificate_id", J.s(c, "id"),
                "Certificate_type", CERT_TYPE_NAMES[J.i(c, "type") - 1]);
    }

    private JsonArray certsOf(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement id : J.a(p, "certs")) {
            JsonObject c = st.find("certificates", "id", id.getAsString());
            if (c != null) {
                out.add(certView(c));
            }
        }
        return out;
    }

    private JsonElement passengers(Req r) {
        JsonObject u = need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st.mine("passengers", J.s(u, "id"))) {
            rows.add(J.o("Real_name", J.s(p, "real_name"), "Passenger_id", J.s(p, "id"), "Certificatelist", certsOf(p)));
        }
        return page(rows, r);
    }

    private JsonObject mine(Req r, String table, String param, String missing) {
        JsonObject row = st.mineById(table, J.s(need(r), "id"), r.p(param));
        if (row == null) {
            throw fail(missing);
        }
        return row;
    }

    private JsonElement getPassenger(Req r) {
        JsonObject p = mine(r, "passengers", "passenger_id", "乘客不存在");
        return J.o("Sex", J.i(p, "sex"), "Birthday", J.s(p, "birthday"), "English_surnames", J.s(p, "english_surnames"),
                "English_name", J.s(p, "english_name"), "Real_name", J.s(p, "real_name"), "Moblie_number", J.s(p, "mobile"),
                "Isoneself", J.i(p, "isoneself"), "User_id", J.s(p, "uid"), "Certificatelist", certsOf(p));
    }

    private JsonElement savePassenger(Req r, String id) {
        JsonObject u = need(r);
        JsonObject p = id == null ? new JsonObject() : mine(r, "passengers", "passenger_id", "乘客不存在");
        String name = require(r, "real_name", "乘客姓名");
        JsonArray certs = new JsonArray();
        for (JsonObject c : J.parseList(r.p("certificatelist"))) {
            if (st.mineById("certificates", J.s(u, "id"), J.s(c, "Certificate_id")) == null) {
                throw fail("证件不存在");
            }
            certs.add(J.s(c, "Certificate_id"));
        }
        if (r.i("isoneself", 0) == 1) {
            for (JsonObject other : st.mine("passengers", J.s(u, "id"))) {
                other.addProperty("isoneself", 0);
            }
        }
        merge(p, J.o("uid", J.s(u, "id"), "real_name", name, "english_name", r.p("english_name"),
                "english_surnames", r.p("english_surnames"), "sex", r.i("sex", 1), "birthday", r.p("birthday"),
                "mobile", r.p("moblie_number"), "isoneself", r.i("isoneself", 0), "certs", certs));
        if (id == null) {
            st.insert("passengers", p, 1);
            msg = "添加成功";
        } else {
            msg = "保存成功";
        }
        return J.o("Passenger_id", J.s(p, "id"));
    }

    private static final String[] CERT_FIELDS = {"issue_place", "id_number", "validity_period", "signing_organization",
            "signing_date", "passport_type", "nationality", "hk_endorsementtype", "macau_endorsementtype"};

    private JsonElement saveCertificate(Req r, String id) {
        JsonObject u = need(r);
        JsonObject c = id == null ? new JsonObject() : mine(r, "certificates", "certificate_id", "证件不存在");
        int type = r.i("certificate_type", 0);
        if (type < 1 || type > 10) {
            throw fail("证件类型错误");
        }
        String number = require(r, "id_number", "证件号码");
        if (type == 1 && !number.matches("\\d{17}[\\dXx]")) {
            throw fail("请输入正确的身份证号码");
        }
        c.addProperty("uid", J.s(u, "id"));
        c.addProperty("type", type);
        for (String f : CERT_FIELDS) {
            c.addProperty(f, r.p(f));
        }
        if (id == null) {
            st.insert("certificates", c, 1);
        }
        msg = "保存成功";
        return certView(c);
    }

    private JsonElement certificate(Req r) {
        JsonObject c = mine(r, "certificates", "certificate_id", "证件不存在");
        JsonObject d = J.o("Certificate_id", J.s(c, "id"), "Certificate_type", J.s(c, "type"));
        for (String f : CERT_FIELDS) {
            d.addProperty(Character.toUpperCase(f.charAt(0)) + f.substring(1), J.s(c, f));
        }
        return d;
    }

    private JsonElement delCertificate(Req r) {
        JsonObject c = mine(r, "certificates", "certificate_id", "证件不存在");
        st.t("certificates").remove(c);
        for (JsonObject p : st.t("passengers")) {
            J.a(p, "certs").remove(new com.google.gson.JsonPrimitive(J.s(c, "id")));
        }
        msg = "删除成功";
        return null;
    }

    private JsonElement delRow(Req r, String table, String param, String missing) {
        st.t(table).remove(mine(r, table, param, missing));
        msg = "删除成功";
        return null;
    }

    // =============================================================== addresses and invoice titles

    private static JsonObject addressView(JsonObject a) {
        return J.o("Address", J.s(a, "address"), "Address_id", J.s(a, "id"), "Aera", J.s(a, "area"), "City", J.s(a, "city"),
                "Contacts", J.s(a, "contacts"), "Contacts_telephone", J.s(a, "phone"), "Postcodes", J.s(a, "postcodes"),
                "Province", J.s(a, "province"));
    }

    private JsonElement addresses(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(st.mine("addresses", J.s(need(r), "id")))) {
            rows.add(addressView(a));
        }
        return page(rows, r);
    }

    private JsonElement getAddress(Req r) {
        return addressView(mine(r, "addresses", "address_id", "地址不存在"));
    }

    private JsonElement saveAddress(Req r, String id) {
        JsonObject u = need(r);
        JsonObject a = id == null ? new JsonObject() : mine(r, "addresses", "address_id", "地址不存在");
        require(r, "contacts", "收件人");
        String phone = require(r, "contacts_telephone", "联系电话");
        if (!phone.matches("[\\d\\-+ ]{7,20}")) {
            throw fail("请输入正确的联系电话");
        }
        require(r, "province", "所在地区");
        require(r, "address", "详细地址");
        merge(a, J.o("uid", J.s(u, "id"), "contacts", r.p("contacts"), "phone", phone, "province", r.p("province"),
                "city", r.p("city"), "area", r.p("area"), "address", r.p("address"), "postcodes", r.p("postcodes")));
        if (id == null) {
            st.insert("addresses", a, 1);
        }
        msg = "保存成功";
        return J.o("Address_id", J.s(a, "id"));
    }

    private JsonElement invoices(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : newestFirst(st.mine("invoices", J.s(need(r), "id")))) {
            rows.add(J.o("Invoice_id", J.s(i, "id"), "Invoice_name", J.s(i, "name")));
        }
        return page(rows, r);
    }

    private JsonElement getInvoice(Req r) {
        JsonObject i = mine(r, "invoices", "invoice_id", "发票抬头不存在");
        return J.o("Invoice_id", J.s(i, "id"), "Invoice_name", J.s(i, "name"));
    }

    private JsonElement saveInvoice(Req r, String id) {
        JsonObject u = need(r);
        JsonObject i = id == null ? new JsonObject() : mine(r, "invoices", "invoice_id", "发票抬头不存在");
        String name = require(r, "invoice_name", "发票抬头");
        i.addProperty("uid", J.s(u, "id"));
        i.addProperty("name", name);
        if (id == null) {
            st.insert("invoices", i, 1);
        }
        msg = "保存成功";
        return J.o("Invoice_id", J.s(i, "id"));
    }
}
