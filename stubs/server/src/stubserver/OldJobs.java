// Part of the app's server replacement (stubs/server, see StubServer): the older version's job paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The older version's paths beyond /sys and /user, installed into {@link OldApi}:
 * messages, passengers, group flights, tourism and medical lines, charters, plane trade, uploads.
 * Tables: messages (shared with the newer version), old_passengers, old_orders (kind group, medical,
 * travel or charter; "id" is the order_id), old_planes (seeded listings; the caller's carry its uid).
 * Seeded flights (old_flights) have a kind (group / travel / medical), a line_id (travel_id or
 * medical_id) and a day offset; their seats come from the plane's rows x cols, and a seat is taken
 * once an order that is not cancelled holds it.
 *
 * Group, tourism and medical orders: 6 待支付订金 (deposit application), 2 选座支付 (seat order),
 * 7 已支付订金, 3 待支付尾款, 4 已支付全款, 5 已取消, 8 已执行. Charter orders: 1 等待联系 (new),
 * 2 联系中, 6 等待确认, 5 包机已经确认 (the caller's confirm of state 6), 3 包机成功, 4 已取消.
 * Listings: 1 挂售中, 2 已取消挂售.
 */
final class OldJobs {
    private final OldApi api;
    private final Store st;

    OldJobs(OldApi api, Store st) {
        this.api = api;
        this.st = st;
        api.route("/message/get_message_list", true, this::messageList);
        api.route("/message/send_read_message", true, (r, u) -> {
            mineRow("messages", u, "msg_id", r).addProperty("read", 1);
            return null;
        });
        api.route("/message/send_del_message", true, (r, u) -> {
            st.t("messages").remove(mineRow("messages", u, "msg_id", r));
            return null;
        });
        api.route("/message/get_unread_message_count", true, (r, u) -> {
            int n = 0;
            for (JsonObject m : st.mine("messages", J.s(u, "id"))) {
                n += J.i(m, "read") == 0 ? 1 : 0;
            }
            return J.o("unread_message_count", n);
        });
        api.route("/passenger/get_passenger_list", true, (r, u) -> {
            JsonArray items = new JsonArray();
            for (JsonObject p : st.mine("old_passengers", J.s(u, "id"))) {
                items.add(passengerBean(p));
            }
            return J.o("items", items);
        });
        api.route("/passenger/send_add_passenger", true, this::addPassenger);
        api.route("/passenger/send_del_passenger", true, (r, u) -> {
            st.t("old_passengers").remove(mineRow("old_passengers", u, "passenger_id", r));
            return null;
        });
        api.route("/other/upload_img", true, (r, u) -> {
            byte[] img = r.files.get("img");
            if (img == null || img.length == 0) {
                throw OldApi.fail(1001, "请选择图片");
            }
            return J.o("img_url", st.upload("planesell", img, ".jpg"));
        });

        // group flights
        api.route("/group_plane/get_airline_list", false, (r, u) -> {
            JsonArray items = new JsonArray();
            for (JsonObject a : OldApi.after(st.t("old_airlines"), "id", r)) {
                JsonObject f = flight(J.s(a, "flight_id"));
                JsonObject fb = flightBean(f);
                fb.addProperty("go_time", J.i(f, "go_time"));  // here the app reads the flight's time slot
                items.add(J.o("id", J.i(a, "id"), "airline_id", J.i(a, "airline_id"), "from_city", api.cityBean(J.s(a, "from")),
                        "to_city", api.cityBean(J.s(a, "to")), "go_day", dayStart(J.i(f, "day")), "go_time", J.i(f, "go_time"),
                        "flight", fb, "sell_seat_total", J.i(fb, "sell_seat_total"), "buy_seat_total", J.i(fb, "buy_seat_total")));
            }
            return J.o("items", items);
        });
        api.route("/group_plane/check_seat", true, (r, u) -> {
            List<JsonObject> fs = groupFlights(r);
            int bought = 0, left = 0;
            for (JsonObject f : fs) {
                bought += held(f);
                left += seatTotal(f) - held(f);
            }
            return J.o("is_first", fs.isEmpty() ? 0 : 1, "buy_seat_total", bought, "sell_seat_total", left);
        });
        api.route("/group_plane/get_flight_list", true, (r, u) -> J.o("items", flightBeans(groupFlights(r))));
        api.route("/group_plane/get_recently_flight_list", true, (r, u) -> {
            List<JsonObject> out = new ArrayList<>();
            long day = r.i("go_day", 0);
            for (JsonObject f : kind("group")) {
                if (J.s(f, "from").equals(r.p("from_city_id")) && J.s(f, "to").equals(r.p("to_city_id"))
                        && Math.abs(dayStart(J.i(f, "day")) - dayOf(day)) <= 7 * 86400L && seatTotal(f) - held(f) > 0) {
                    out.add(f);
                }
            }
            return J.o("items", flightBeans(out));
        });
        api.route("/group_plane/get_flight_info", true, (r, u) -> flightBean(flight(r.p("flight_id"))));
        api.route("/group_plane/send_apply", true, (r, u) -> apply(r, u, "group", 6));
        api.route("/group_plane/send_apply_v2", true, (r, u) -> apply(r, u, "group", 6));
        api.route("/group_plane/send_add_seat_order", true, (r, u) -> apply(r, u, "group", 2));
        for (String k : new String[]{"group", "medical", "travel"}) {
            String base = "/" + ("group".equals(k) ? "group_plane" : k);
            api.route(base + "/send_add_passenger", true, this::addOrderPassengers);
            api.route(base + "/get_order_list", true, (r, u) -> orderList(r, u, k));
            api.route(base + "/get_order_info", true, (r, u) -> orderInfo(order(r, u, k)));
            api.route(base + "/send_cancel_order", true, (r, u) -> cancel(order(r, u, k), 5, 1, 2, 3, 4, 6, 7));
            api.route(base + "/get_refund_status", true, (r, u) -> J.o("refund_status", refundStatus(order(r, u, k))));
        }

        // tourism and medical lines
        for (String k : new String[]{"medical", "travel"}) {
            String idKey = k + "_id";
            api.route("/" + k + ("medical".equals(k) ? "/get_medical_list" : "/get_travel_list"), false, (r, u) -> {
                JsonArray items = new JsonArray();
                for (JsonObject line : OldApi.after(st.t("old_" + k), idKey, r)) {
                    items.add(lineBean(line, k));
                }
                return J.o("items", items);
            });
            api.route("/" + k + "/get_medical_info", false, (r, u) -> lineBean(line(k, r.p(idKey)), k));
            api.route("/" + k + "/check_seat", true, (r, u) -> {
                List<JsonObject> fs = lineFlights(k, r.p(idKey));
                JsonObject first = fs.isEmpty() ? null : fs.get(0);
                return J.o("flight_count", fs.size(), "buy_seat_total", first == null ? 0 : held(first),
                        "sell_seat_total", first == null ? 0 : seatTotal(first) - held(first));
            });
            api.route("/" + k + "/get_flight_list", true, (r, u) -> J.o("items", flightBeans(lineFlights(k, r.p(idKey)))));
            api.route("/" + k + "/get_flight_info", true, (r, u) -> flightBean(flight(r.p("flight_id"))));
            api.route("/" + k + "/send_apply", true, (r, u) -> apply(r, u, k, 6));
            api.route("/" + k + "/send_add_seat_order", true, (r, u) -> apply(r, u, k, 2));
        }

        // charters
        api.route("/chartered_plane/send_apply_v2", true, this::charterApply);
        api.route("/chartered_plane/get_order_list_v2", true, (r, u) -> orderList(r, u, "charter"));
        api.route("/chartered_plane/get_order_list", true, (r, u) -> orderList(r, u, "charter"));
        api.route("/chartered_plane/get_order_info_v2", true, (r, u) -> charterInfo(order(r, u, "charter")));
        api.route("/chartered_plane/get_order_info", true, (r, u) -> charterInfo(order(r, u, "charter")));
        api.route("/chartered_plane/send_confirm_order", true, (r, u) -> {
            JsonObject o = order(r, u, "charter");
            if (J.i(o, "status") != 6) {
                throw OldApi.fail(3003, "包机方案尚未报价，暂不能确认");
            }
            o.addProperty("status", 5);
            return null;
        });
        api.route("/chartered_plane/send_cancel_order", true, (r, u) -> cancel(order(r, u, "charter"), 4, 1, 2, 6));
        api.route("/chartered_plane/send_add_passenger_v2", true, this::charterPassengers);

        // plane trade
        api.route("/plane_sell/get_plane_list", false, (r, u) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.t("old_planes")) {
                if (J.i(p, "status") == 1 && J.s(p, "is_new").equals(r.p("is_new").isEmpty() ? "0" : r.p("is_new"))) {
                    rows.add(0, p);
                }
            }
            return J.o("items", planeBeans(OldApi.after(rows, "id", r)));
        });
        api.route("/plane_sell/get_my_plane", true, (r, u) -> {
            List<JsonObject> rows = st.mine("old_planes", J.s(u, "id"));
            Collections.reverse(rows);
            return J.o("items", planeBeans(OldApi.after(rows, "id", r)));
        });
        api.route("/plane_sell/get_plane_info", false, (r, u) -> planeBean(plane(r.p("plane_id"))));
        api.route("/plane_sell/send_sell_plane", true, this::sellPlane);
        api.route("/plane_sell/cancel_sell_plane", true, (r, u) -> {
            JsonObject p = plane(r.p("plane_id"));
            if (!J.s(p, "uid").equals(J.s(u, "id"))) {
                throw OldApi.fail(3004, "只能取消自己挂售的飞机");
            }
            if (J.i(p, "status") != 1) {
                throw OldApi.fail(3005, "该飞机已取消挂售");
            }
            p.addProperty("status", 2);
            return null;
        });
    }

    // ---------------------------------------------------------------- common

    private JsonObject mineRow(String table, JsonObject u, String param, Req r) {
        JsonObject row = st.mineById(table, J.s(u, "id"), r.p(param));
        if (row == null) {
            throw OldApi.fail(1004, "记录不存在");
        }
        return row;
    }

    private static long dayStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The start of the day holding the unix time. */
    private static long dayOf(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject city(String id) {
        JsonObject c = api.cityBean(id);
        if (c == null) {
            throw OldApi.fail(1005, "城市不存在");
        }
        return c;
    }

    private String airport(String cityId) {
        return J.s(st.city(cityId), "airport");
    }

    // ---------------------------------------------------------------- messages, passengers

    private JsonObject messageList(Req r, JsonObject u) {
        List<JsonObject> rows = st.mine("messages", J.s(u, "id"));
        Collections.reverse(rows);
        JsonArray items = new JsonArray();
        for (JsonObject m : OldApi.after(rows, "id", r)) {
            long t;
            try {
                t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(J.s(m, "time")).getTime() / 1000;
            } catch (Exception e) {
                t = now();
            }
            items.add(J.o("msg_id", J.i(m, "id"), "msg_title", J.s(m, "title"), "msg_content", J.s(m, "content"),
                    "msg_state", J.i(m, "read") == 0 ? 0 : 1, "msg_ctime", t, "order_id", J.i(m, "order_id")));
        }
        return J.o("items", items);
    }

    private void message(JsonObject u, String title, String content, String orderId) {
        st.message(J.s(u, "id"), 1, title, content, content).addProperty("order_id", orderId);
    }

    private static JsonObject passengerBean(JsonObject p) {
        return J.o("passenger_id", J.i(p, "id"), "truename", J.s(p, "name"), "sex", J.i(p, "sex"), "tel", J.s(p, "tel"),
                "credentials_type", J.i(p, "type"), "credentials_no", J.s(p, "no"),
                "credentials_valid_time_from", (long) J.d(p, "from"), "credentials_valid_time_to", (long) J.d(p, "to"));
    }

    private JsonObject addPassenger(Req r, JsonObject u) {
        String name = r.p("name").trim(), no = r.p("credentials_no").trim();
        int type = r.i("credentials_type", 0);
        if (name.isEmpty()) {
            throw OldApi.fail(1001, "请输入姓名");
        }
        if (type < 1 || type > 8) {
            throw OldApi.fail(1001, "请选择证件类型");
        }
        if (no.isEmpty()) {
            throw OldApi.fail(1001, "请输入证件号");
        }
        if (type == 1 && !no.matches("\\d{17}[\\dXx]")) {
            throw OldApi.fail(1001, "身份证号码格式不正确");
        }
        long from = (long) J.d(J.o("v", r.p("credentials_valid_time_from")), "v");
        long to = (long) J.d(J.o("v", r.p("credentials_valid_time_to")), "v");
        if (to < from) {
            throw OldApi.fail(1001, "证件有效期不正确");
        }
        for (JsonObject p : st.mine("old_passengers", J.s(u, "id"))) {
            if (J.i(p, "type") == type && J.s(p, "no").equalsIgnoreCase(no)) {
                throw OldApi.fail(1006, "该证件的乘客已存在");
            }
        }
        JsonObject p = st.insert("old_passengers", J.o("uid", J.s(u, "id"), "name", name, "sex", r.i("sex", 0),
                "tel", r.p("tel"), "type", type, "no", no, "from", from, "to", to), 3001);
        return J.o("passenger_id", J.i(p, "id"));
    }

    // ---------------------------------------------------------------- flights and seats

    private List<JsonObject> kind(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : st.t("old_flights")) {
            if (kind.equals(J.s(f, "kind"))) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject flight(String id) {
        JsonObject f = st.find("old_flights", "flight_id", id);
        if (f == null) {
            throw OldApi.fail(2003, "航班不存在");
        }
        return f;
    }

    /** Group flights between the cities on the day of go_day (any time slot), earliest slot first. */
    private List<JsonObject> groupFlights(Req r) {
        List<JsonObject> out = new ArrayList<>();
        long day = dayOf(r.i("go_day", 0));
        for (JsonObject f : kind("group")) {
            if (J.s(f, "from").equals(r.p("from_city_id")) && J.s(f, "to").equals(r.p("to_city_id"))
                    && dayStart(J.i(f, "day")) == day) {
                out.add(f);
            }
        }
        out.sort((a, b) -> J.i(a, "go_time") - J.i(b, "go_time"));
        return out;
    }

    private List<JsonObject> lineFlights(String kind, String lineId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : kind(kind)) {
            if (J.s(f, "line_id").equals(lineId)) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject planeOf(JsonObject f) {
        JsonObject p = st.plane(J.s(f, "plane"));
        return p == null ? st.plane("1") : p;
    }

    private int seatTotal(JsonObject f) {
        JsonObject p = planeOf(f);
        return J.i(p, "rows") * J.a(p, "cols").size();
    }

    private List<JsonObject> liveOrders(JsonObject f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.t("old_orders")) {
            if (J.s(o, "flight_id").equals(J.s(f, "flight_id")) && J.i(o, "status") != 5) {
                out.add(o);
            }
        }
        return out;
    }

    /** Seats held on the flight by orders that are not cancelled. */
    private int held(JsonObject f) {
        int n = 0;
        for (JsonObject o : liveOrders(f)) {
            n += J.i(o, "passenger_num");
        }
        return n;
    }

    private boolean seatTaken(JsonObject f, int seatId, JsonObject except) {
        for (JsonObject o : liveOrders(f)) {
            if (o == except) {
                continue;
            }
            for (JsonObject p : J.objs(J.a(o, "passengers"))) {
                if (J.i(p, "seat_id") == seatId) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject seatBean(JsonObject f, int n) {
        JsonObject p = planeOf(f);
        int cols = J.a(p, "cols").size();
        int id = J.i(f, "flight_id") * 100 + n;
        return J.o("seat_id", id, "seat_no", n, "seat_row", (n - 1) / cols + 1, "seat_col", (n - 1) % cols + 1,
                "letter", String.valueOf((char) ('A' + (n - 1) % cols)), "seat_price", J.d(f, "seat_price"),
                "status", seatTaken(f, id, null) ? 1 : 0);
    }

    /**
     * A seeded flight or line departs on its day offset in its time slot go_time (1 00:00-6:00,
     * 2 6:00-12:00, 3 12:00-18:00, 4 18:00-24:00), at the middle of the slot; it returns "days" later
     * in the slot back_time (0: no return). The app reads both as unix seconds.
     */
    private static long at(int day, int slot) {
        return dayStart(day) + 3600L * (6 * Math.max(1, Math.min(4, slot)) - 3);
    }

    private static long departs(JsonObject row) {
        return at(J.i(row, "day"), J.i(row, "go_time"));
    }

    private static long returns(JsonObject row) {
        return J.i(row, "back_time") > 0 ? at(J.i(row, "day") + J.i(row, "days"), J.i(row, "back_time")) : 0;
    }

    /** The flight time between two cities in hours, to the half hour. */
    private double hours(String from, String to) {
        return Math.round(NewApi.minutes(st.city(from), st.city(to)) / 30.0) / 2.0;
    }

    /** fly_time as the app shows it ("N小时"): the hours, without ".0" when whole. */
    private String flyTime(String from, String to) {
        return J.s(J.o("h", hours(from, to)), "h");
    }

    private JsonObject flightBean(JsonObject f) {
        JsonObject p = planeOf(f);
        int total = seatTotal(f), held = held(f);
        JsonArray seats = new JsonArray();
        for (int n = 1; n <= total; n++) {
            seats.add(seatBean(f, n));
        }
        return J.o("flight_id", J.i(f, "flight_id"), "from_city", api.cityBean(J.s(f, "from")), "to_city", api.cityBean(J.s(f, "to")),
                "fly_time", flyTime(J.s(f, "from"), J.s(f, "to")), "go_day", dayStart(J.i(f, "day")),
                "go_time", departs(f), "back_time", returns(f), "seat_total", total,
                "sell_seat_total", total - held, "buy_seat_total", held, "buyable_seat_count", total - held,
                "seat_img", J.s(J.obj(st.cfg, "old"), "seat_img"), "is_all_pay", J.i(f, "is_all_pay"),
                "flight_no", J.s(f, "flight_no"), "airplane_model", J.s(p, "name"), "airplane_info", J.s(p, "info"),
                "seat_info", seats, "plane_imgs", J.a(f, "plane_imgs"),
                "from_airport_name", airport(J.s(f, "from")), "to_airport_name", airport(J.s(f, "to")));
    }

    /**
     * The seat page SeatWebActivity shows (/seat/index?order_id&flight_id&order_type): the flight's
     * seats by row, free ones to tick; 确定 hands the ticked ones to the app's AndroidFunction.test
     * as [{"seat_id":…}].
     */
    String seatPage(Req r) {
        JsonObject f = flight(r.p("flight_id"));
        int cols = J.a(planeOf(f), "cols").size();
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>选择座位</title></head><body><h3>")
                .append(J.s(f, "flight_no")).append("</h3>");
        for (int n = 1; n <= seatTotal(f); n++) {
            JsonObject s = seatBean(f, n);
            sb.append("<label><input type=\"checkbox\" value=\"").append(J.i(s, "seat_id")).append('"')
                    .append(J.i(s, "status") == 1 ? " disabled>" : ">").append(J.i(s, "seat_row")).append(J.s(s, "letter"))
                    .append("</label>").append(n % cols == 0 ? "<br>" : " ");
        }
        return sb.append("<p><button onclick=\"var s=[];document.querySelectorAll('input:checked').forEach("
                + "function(c){s.push({seat_id:+c.value})});AndroidFunction.test(JSON.stringify(s))\">确定</button></p>"
                + "</body></html>").toString();
    }

    private JsonArray flightBeans(List<JsonObject> fs) {
        JsonArray a = new JsonArray();
        for (JsonObject f : fs) {
            a.add(flightBean(f));
        }
        return a;
    }

    private JsonObject line(String kind, String id) {
        JsonObject l = st.find("old_" + kind, kind + "_id", id);
        if (l == null) {
            throw OldApi.fail(2004, "线路不存在");
        }
        return l;
    }

    private JsonObject lineBean(JsonObject l, String kind) {
        List<JsonObject> fs = lineFlights(kind, J.s(l, kind + "_id"));
        long go = fs.isEmpty() ? dayStart(J.i(l, "day")) : dayStart(J.i(fs.get(0), "day"));
        JsonObject b = J.o("img", J.s(l, "img"), "name", J.s(l, "name"), "price", J.s(l, "price"), "intro", J.s(l, "intro"),
                "from_city", api.cityBean(J.s(l, "from")), "to_city", api.cityBean(J.s(l, "to")),
                "go_time", departs(l), "back_time", returns(l),
                "flight_go_time", go, "flight_back_time", J.i(l, "back_time") > 0 ? go + 86400L * Math.max(1, J.i(l, "day")) : 0,
                "detail", J.a(l, "detail"));
        b.addProperty(kind + "_id", J.i(l, kind + "_id"));
        return b;
    }

    // ---------------------------------------------------------------- group / tourism / medical orders

    /** A deposit application (status 6) or a seat order (status 2) of the caller. */
    private JsonObject apply(Req r, JsonObject u, String kind, int status) {
        int num = r.i("passenger_num", 0);
        String contact = r.p("contact_name").trim(), tel = r.p("contact_tel").trim();
        if (num < 1) {
            throw OldApi.fail(1001, "请选择乘机人数");
        }
        if (contact.isEmpty() || tel.isEmpty()) {
            throw OldApi.fail(1001, "请填写联系人和联系电话");
        }
        JsonObject o = J.o("uid", J.s(u, "id"), "kind", kind, "status", status, "is_new", 1, "order_no", st.orderNo(),
                "c_time", now(), "passenger_num", num, "contact_name", contact, "contact_tel", tel, "passengers", new JsonArray());
        JsonObject f = null;
        double price;
        if ("group".equals(kind)) {
            String from = r.p("from_city_id"), to = r.p("to_city_id");
            city(from);
            city(to);
            if (from.equals(to)) {
                throw OldApi.fail(1001, "出发与到达城市不可以相同");
            }
            if (r.i("go_day", 0) <= 0) {
                throw OldApi.fail(1001, "请选择起飞日期");
            }
            if (r.i("flight_id", 0) > 0) {
                f = flight(r.p("flight_id"));
            }
            o.addProperty("from", from);
            o.addProperty("to", to);
            o.addProperty("go_day", f != null ? dayStart(J.i(f, "day")) : dayOf(r.i("go_day", 0)));
            o.addProperty("go_time", f != null ? J.i(f, "go_time") : r.i("go_time", 0));
            price = f != null ? J.d(f, "seat_price") : 0;
        } else {
            JsonObject l = line(kind, r.p(kind + "_id"));
            List<JsonObject> fs = lineFlights(kind, J.s(l, kind + "_id"));
            f = fs.isEmpty() ? null : fs.get(0);
            o.addProperty(kind + "_id", J.i(l, kind + "_id"));
            o.addProperty("from", J.s(l, "from"));
            o.addProperty("to", J.s(l, "to"));
            o.addProperty("go_day", f != null ? dayStart(J.i(f, "day")) : dayStart(J.i(l, "day")));
            // a line order carries its flight's times (the app reads them as unix seconds); a group order keeps the slot
            o.addProperty("go_time", departs(f != null ? f : l));
            o.addProperty("back_time", returns(f != null ? f : l));
            price = J.d(l, "price");
        }
        if (f != null) {
            if (status == 2 && seatTotal(f) - held(f) < num) {
                throw OldApi.fail(2001, "该航班剩余座位不足");
            }
            o.addProperty("flight_id", J.s(f, "flight_id"));
        }
        o.addProperty("total_money", price * num);
        o.addProperty("cash_deposit", status == 6 ? J.d(J.obj(st.cfg, "old"), "deposit_per_passenger") * num : 0);
        st.insert("old_orders", o, 50001);
        String what = "group".equals(kind) ? "拼团包机" : "medical".equals(kind) ? "医疗救援" : "度假";
        message(u, what + "订单已提交", "您的" + what + "订单 " + J.s(o, "order_no") + " 已提交，"
                + (status == 6 ? "请尽快支付订金。" : "请选座并完成支付。"), J.s(o, "id"));
        return J.o("order_id", J.i(o, "id"));
    }

    /**
     * A payment provider's paid notice for a group, tourism or medical order: the deposit (6) moves to
     * 已支付订金 (7), a seat order (2) or the balance (3) to 已支付全款 (4). False for any other order.
     */
    boolean paid(JsonObject o, String channel) {
        int s = J.i(o, "status");
        if ("charter".equals(J.s(o, "kind")) || s != 6 && s != 2 && s != 3) {
            return false;
        }
        o.addProperty("status", s == 6 ? 7 : 4);
        o.addProperty("pay_source", channel);
        return true;
    }

    private JsonObject order(Req r, JsonObject u, String kind) {
        JsonObject o = st.mineById("old_orders", J.s(u, "id"), r.p("order_id"));
        if (o == null || !kind.equals(J.s(o, "kind"))) {
            throw OldApi.fail(3001, "订单不存在");
        }
        return o;
    }

    private JsonObject anyOrder(Req r, JsonObject u) {
        JsonObject o = st.mineById("old_orders", J.s(u, "id"), r.p("order_id"));
        if (o == null) {
            throw OldApi.fail(3001, "订单不存在");
        }
        return o;
    }

    /** Passengers with their seats for a seat order (status 2): each seat must be on the order's flight and free. */
    private JsonObject addOrderPassengers(Req r, JsonObject u) {
        JsonObject o = anyOrder(r, u);
        if (J.i(o, "status") != 2) {
            throw OldApi.fail(2001, "该订单不能再选座");
        }
        JsonObject f = flight(r.p("flight_id").isEmpty() ? J.s(o, "flight_id") : r.p("flight_id"));
        String[] ps = r.p("passenger_ids").isEmpty() ? new String[0] : r.p("passenger_ids").split(",");
        String[] ss = r.p("seat_ids").isEmpty() ? new String[0] : r.p("seat_ids").split(",");
        if (ps.length == 0 || ps.length != ss.length) {
            throw OldApi.fail(1001, "请为每位乘客选择座位");
        }
        if (ps.length > J.i(o, "passenger_num")) {
            throw OldApi.fail(1001, "乘客人数超过订单人数");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < ps.length; i++) {
            if (st.mineById("old_passengers", J.s(u, "id"), ps[i].trim()) == null) {
                throw OldApi.fail(1004, "乘客不存在");
            }
            int seat = Integer.parseInt(ss[i].trim());
            if (seat / 100 != J.i(f, "flight_id") || seat % 100 < 1 || seat % 100 > seatTotal(f)) {
                throw OldApi.fail(1001, "座位不存在");
            }
            if (seatTaken(f, seat, o)) {
                throw OldApi.fail(2001, "所选座位已被预订，请重新选择");
            }
            list.add(J.o("passenger_id", ps[i].trim(), "seat_id", seat));
        }
        o.add("passengers", list);
        o.addProperty("flight_id", J.s(f, "flight_id"));
        return null;
    }

    private JsonObject orderFields(JsonObject o) {
        JsonObject f = J.s(o, "flight_id").isEmpty() ? null : st.find("old_flights", "flight_id", J.s(o, "flight_id"));
        JsonObject p = f == null ? st.plane("1") : planeOf(f);
        int total = f == null ? 0 : seatTotal(f), held = f == null ? 0 : held(f);
        long pay = J.i(o, "status") == 6 || J.i(o, "status") == 2 ? st.remainingSeconds(J.o("created_ms", J.d(o, "c_time") * 1000)) : 0;
        return J.o("order_id", J.i(o, "id"), "is_new", J.i(o, "is_new"), "order_no", J.s(o, "order_no"),
                "passenger_num", J.i(o, "passenger_num"), "uid", J.i(o, "uid"), "status", J.i(o, "status"),
                "c_time", J.i(o, "c_time"), "total_money", J.d(o, "total_money"), "cash_deposit", J.d(o, "cash_deposit"),
                "contact_name", J.s(o, "contact_name"), "contact_tel", J.s(o, "contact_tel"),
                "from_city", api.cityBean(J.s(o, "from")), "to_city", api.cityBean(J.s(o, "to")),
                "from_airport_name", airport(J.s(o, "from")), "to_airport_name", airport(J.s(o, "to")),
                "go_day", (long) J.d(o, "go_day"), "go_time", J.i(o, "go_time"), "back_time", J.i(o, "back_time"),
                "fly_time", flyTime(J.s(o, "from"), J.s(o, "to")),
                "flight_id", J.i(o, "flight_id"), "medical_id", J.i(o, "medical_id"), "travel_id", J.i(o, "travel_id"),
                "flight_go_time", (long) J.d(o, "go_day"), "airplane_model", J.s(p, "name"), "airplane_info", J.s(p, "info"),
                "seat_total", total, "sell_seat_total", total - held, "buy_seat_total", held, "pay_count_down", pay);
    }

    private JsonArray orderPassengers(JsonObject o) {
        JsonArray a = new JsonArray();
        JsonObject f = st.find("old_flights", "flight_id", J.s(o, "flight_id"));
        for (JsonObject p : J.objs(J.a(o, "passengers"))) {
            JsonObject row = st.find("old_passengers", "id", J.s(p, "passenger_id"));
            if (row == null) {
                continue;
            }
            JsonObject b = passengerBean(row);
            if (f != null && J.i(p, "seat_id") > 0) {
                JsonObject seat = seatBean(f, J.i(p, "seat_id") % 100);
                b.add("seat_item", seat);
                b.addProperty("seat_money", J.d(seat, "seat_price"));
            }
            a.add(b);
        }
        return a;
    }

    private JsonObject orderInfo(JsonObject o) {
        o.addProperty("is_new", 0);
        JsonObject f = st.find("old_flights", "flight_id", J.s(o, "flight_id"));
        return J.o("order", orderFields(o), "go_passenger", orderPassengers(o),
                "airplane_info", J.s(f == null ? st.plane("1") : planeOf(f), "info"),
                "plane_imgs", f == null ? new JsonArray() : J.a(f, "plane_imgs"));
    }

    private JsonObject orderList(Req r, JsonObject u, String kind) {
        int status = r.i("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.mine("old_orders", J.s(u, "id"))) {
            if (kind.equals(J.s(o, "kind")) && (status == 0 || J.i(o, "status") == status)) {
                rows.add(o);
            }
        }
        Collections.reverse(rows);
        JsonArray items = new JsonArray();
        for (JsonObject o : OldApi.after(rows, "id", r)) {
            items.add("charter".equals(kind) ? J.o("order", charterFields(o), "route", routes(o)) : J.o("order", orderFields(o)));
        }
        return J.o("items", items);
    }

    private JsonObject cancel(JsonObject o, int cancelled, int... allowed) {
        for (int s : allowed) {
            if (J.i(o, "status") == s) {
                o.addProperty("status", cancelled);
                return null;
            }
        }
        throw OldApi.fail(3002, "该订单当前状态不能取消");
    }

    /** 1 the deposit is kept, 2 nothing paid, 3 half of the full price back (more than 72 h ahead), 4 no refund. */
    private int refundStatus(JsonObject o) {
        int s = J.i(o, "status");
        if (s == 7 || s == 3) {
            return 1;
        }
        if (s == 4) {
            return (long) J.d(o, "go_day") - now() > 72 * 3600L ? 3 : 4;
        }
        return 2;
    }

    // ---------------------------------------------------------------- charters

    private JsonObject charterApply(Req r, JsonObject u) {
        List<JsonObject> legs = J.parseList(r.p("items"));
        if (legs.isEmpty()) {
            throw OldApi.fail(1001, "请填写航段");
        }
        String contact = r.p("contact_name").trim(), info = r.p("contact_info").trim();
        if (contact.isEmpty() || info.isEmpty()) {
            throw OldApi.fail(1001, "请填写联系人和联系方式");
        }
        JsonArray routes = new JsonArray();
        JsonObject plane = st.t("old_charter_planes").isEmpty() ? new JsonObject() : st.t("old_charter_planes").get(0);
        int sub = 1;
        for (JsonObject leg : legs) {
            String from = J.s(leg, "from_city_id"), to = J.s(leg, "to_city_id");
            city(from);
            city(to);
            if (from.equals(to)) {
                throw OldApi.fail(1001, "出发与到达城市不可以相同");
            }
            long go = (long) J.d(leg, "go_time");
            if (go <= 0) {
                throw OldApi.fail(1001, "请选择出发时间");
            }
            int num = J.i(leg, "go_passenger_num");
            routes.add(J.o("sub", sub++, "from", from, "to", to, "go_time", go > 100000000000L ? go / 1000 : go,
                    "num", num, "model", J.s(plane, "airplane_model"), "info", J.s(plane, "airplane_info"),
                    "imgs", J.a(plane, "plane_imgs"), "passengers", new JsonArray()));
        }
        JsonObject o = st.insert("old_orders", J.o("uid", J.s(u, "id"), "kind", "charter", "status", 1, "is_new", 1,
                "order_no", st.orderNo(), "c_time", now(), "contact_name", contact, "contact_type", r.p("contact_type"),
                "contact_info", info, "remark", r.p("remark"), "routes", routes, "passenger_num", 0), 50001);
        message(u, "包机需求已提交", "您的包机需求 " + J.s(o, "order_no") + " 已提交，客服将尽快与您联系。", J.s(o, "id"));
        return J.o("order_id", J.i(o, "id"));
    }

    /**
     * The operator's quote of a charter (then 等待确认, 6): each leg costs its plane's hour_price times
     * the leg's flight time, and the total adds the legs.
     */
    void quote(JsonObject o) {
        double total = 0;
        for (JsonObject leg : J.objs(J.a(o, "routes"))) {
            JsonObject plane = st.find("old_charter_planes", "airplane_model", J.s(leg, "model"));
            double price = J.d(plane, "hour_price") * hours(J.s(leg, "from"), J.s(leg, "to"));
            leg.addProperty("price", price);
            total += price;
        }
        o.addProperty("total_price", total);
        o.addProperty("status", 6);
    }

    private JsonObject charterFields(JsonObject o) {
        return J.o("order_id", J.i(o, "id"), "is_new", J.i(o, "is_new"), "order_no", J.s(o, "order_no"), "uid", J.i(o, "uid"),
                "status", J.i(o, "status"), "c_time", J.i(o, "c_time"), "contact_name", J.s(o, "contact_name"),
                "contact_type", J.s(o, "contact_type"), "contact_info", J.s(o, "contact_info"), "remark", J.s(o, "remark"),
                "total_price", J.s(o, "total_price"));
    }

    private JsonArray routes(JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonObject leg : J.objs(J.a(o, "routes"))) {
            JsonArray ps = new JsonArray();
            for (JsonElement id : J.a(leg, "passengers")) {
                JsonObject row = st.find("old_passengers", "id", id.getAsString());
                if (row != null) {
                    ps.add(passengerBean(row));
                }
            }
            a.add(J.o("sub_order_id", J.i(o, "id") * 10 + J.i(leg, "sub"), "from_city", api.cityBean(J.s(leg, "from")),
                    "to_city", api.cityBean(J.s(leg, "to")), "from_airport_name", airport(J.s(leg, "from")),
                    "to_airport_name", airport(J.s(leg, "to")), "airplane_model", J.s(leg, "model"),
                    "airplane_info", J.s(leg, "info"), "plane_imgs", J.a(leg, "imgs"), "go_time", (long) J.d(leg, "go_time"),
                    "airplane_go_time", (long) J.d(leg, "go_time"), "flight_no", "", "go_passenger_num", J.i(leg, "num"),
                    "go_passenger", ps, "seat_img", J.s(J.obj(st.cfg, "old"), "seat_img"), "total_price", J.d(leg, "price")));
        }
        return a;
    }

    private JsonObject charterInfo(JsonObject o) {
        o.addProperty("is_new", 0);
        return J.o("order", charterFields(o), "route", routes(o));
    }

    /** Passengers per leg, once the charter is confirmed (status 5): no more than the leg's passenger count. */
    private JsonObject charterPassengers(Req r, JsonObject u) {
        JsonObject o = order(r, u, "charter");
        if (J.i(o, "status") != 5) {
            throw OldApi.fail(3003, "包机确认后才能添加乘客");
        }
        for (JsonObject item : J.parseList(r.p("items"))) {
            JsonObject leg = null;
            for (JsonObject l : J.objs(J.a(o, "routes"))) {
                if (J.i(o, "id") * 10 + J.i(l, "sub") == J.i(item, "sub_order_id")) {
                    leg = l;
                }
            }
            if (leg == null) {
                throw OldApi.fail(1004, "航段不存在");
            }
            JsonArray ids = new JsonArray();
            for (String id : J.s(item, "passenger_ids").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                if (st.mineById("old_passengers", J.s(u, "id"), id.trim()) == null) {
                    throw OldApi.fail(1004, "乘客不存在");
                }
                ids.add(id.trim());
            }
            if (J.i(leg, "num") > 0 && ids.size() > J.i(leg, "num")) {
                throw OldApi.fail(1001, "乘客人数超过该航段人数");
            }
            leg.add("passengers", ids);
        }
        return null;
    }

    // ---------------------------------------------------------------- plane trade

    private JsonObject plane(String id) {
        JsonObject p = st.find("old_planes", "id", id);
        if (p == null) {
            throw OldApi.fail(3006, "飞机不存在");
        }
        return p;
    }

    private static final String[] PLANE_KEYS = {"airline_id", "manufacturer", "type", "contact_name", "contact_tel",
            "contact_email", "location", "max_range", "max_cabin_height", "cabin_altitude", "cabin_vol", "passenger_vol",
            "luggage_vol", "cabin_height", "cabin_length", "cabin_width", "cycle_count", "flight_time",
            "highest_cruise_degree", "largest_cruise_degrees", "plane_length", "plane_span", "plane_height", "is_new",
            "status", "imgs"};

    private JsonObject planeBean(JsonObject p) {
        JsonObject b = J.o("id", J.i(p, "id"), "uid", J.i(p, "uid"), "c_time", J.i(p, "c_time"));
        for (String k : PLANE_KEYS) {
            if (p.has(k)) {
                b.add(k, p.get(k));
            }
        }
        long delivery = p.has("delivery_time") ? (long) J.d(p, "delivery_time") : dayStart(365 * J.i(p, "delivery_year_offset"));
        b.addProperty("delivery_time", delivery);
        return b;
    }

    private JsonArray planeBeans(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject p : rows) {
            a.add(planeBean(p));
        }
        return a;
    }

    private static final String[] NUMBER_KEYS = {"passenger_vol", "flight_time", "cycle_count", "highest_cruise_degree",
            "largest_cruise_degrees", "max_range", "cabin_height", "max_cabin_height", "cabin_length", "cabin_vol",
            "luggage_vol", "plane_length", "plane_height", "cabin_width", "plane_span"};

    private JsonObject sellPlane(Req r, JsonObject u) {
        for (String k : new String[]{"manufacturer", "type", "contact_name", "contact_tel"}) {
            if (r.p(k).trim().isEmpty()) {
                throw OldApi.fail(1001, "请填写完整的飞机与联系人信息");
            }
        }
        JsonArray imgs = new JsonArray();
        for (String s : r.p("imgs").split(",")) {
            if (!s.trim().isEmpty()) {
                imgs.add(s.trim());
            }
        }
        if (imgs.size() == 0) {
            throw OldApi.fail(1001, "请上传飞机图片");
        }
        JsonObject p = J.o("uid", J.s(u, "id"), "is_new", r.i("is_new", 1), "status", 1, "c_time", now(),
                "manufacturer", r.p("manufacturer").trim(), "type", r.p("type").trim(), "location", r.p("location"),
                "contact_name", r.p("contact_name").trim(), "contact_tel", r.p("contact_tel").trim(),
                "contact_email", r.p("contact_email"), "delivery_time", r.i("delivery_time", 0), "imgs", imgs);
        for (String k : NUMBER_KEYS) {
            p.addProperty(k, J.d(J.o("v", r.p(k)), "v"));
        }
        st.insert("old_planes", p, 1201);
        message(u, "飞机挂售已提交", "您的" + J.s(p, "manufacturer") + " " + J.s(p, "type") + " 已挂售。", "0");
        return J.o("plane_id", J.i(p, "id"));
    }
}
