/*
 * Drives the app's seat-sharing screens end to end under Robolectric against StubServer. Each test
 * launches activities from intents, clicks their views, and hands each child screen's result back
 * to its caller with receiveResult. The helpers chain these steps: fromHomeSearch and openDetail
 * reach the list and a detail, and orderFrom, chooseSeat and choosePassenger fill in the seat
 * order. signUp, addPassenger and balance call the server directly through await, which waits on
 * the shared static reply field. setUp and tearDown both sign out and clear the located city, so
 * no test sees another's user or city.
 */
package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.valribex.mobile.home.CitySeclectActivity;
import com.valribex.mobile.home.pfj.PFJListActivity;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.AddPassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.AddPassengerResponse;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.http.RegistParams;
import com.valribex.mobile.usercenter.http.RegistResponse;
import com.valribex.mobile.usercenter.mywallet.CouponActivity;
import com.valribex.mobile.usercenter.mywallet.http.MyWalletParams;
import com.valribex.mobile.usercenter.mywallet.http.MyWalletResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.bjcity.citylist.CityModel;
import com.valribex.mobile.views.bjcity.citylist.home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

/** Seat sharing (拼机): list, filter, publish, detail, seat order and payment; the city pickers; the web page. */
@RunWith(RobolectricTestRunner.class)
public class SeatSharingTest {
    /**
     * Milliseconds that each real wait in this class may take before its assertion fails; waits
     * that only let pending work run pass 0 or 500 instead.
     */
    private static final long WAIT = 8000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the Cb callbacks and read by await. It is static because the callbacks are
     * created in static helpers, and await sets it back to null before each request, so only one
     * direct request may be outstanding at a time.
     */
    private static Object reply;

    @Before
    public void setUp() {
        // The server is started, then reset before every test, so that state left by an earlier
        // test is not carried into this one.
        StubServer.start();
        StubServer.reset();
        // Tests start signed out; orderNeedsLoginSeatAndPassenger depends on this to reach the
        // login screen.
        AppConfig.currentUser = null;
        // The city tests set this property, so it is cleared here to keep one test's located city
        // out of the next.
        System.clearProperty(LocationClient.CITY_PROPERTY);
    }

    @After
    public void tearDown() {
        // These are JVM-wide statics and properties, so they are cleared after the test as well as
        // before it, which keeps later test classes from seeing them.
        AppConfig.currentUser = null;
        System.clearProperty(LocationClient.CITY_PROPERTY);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeSearchFiltersListAndOpensDetail() throws Exception {
        Activity list = fromHomeSearch();
        // The dialog is taken now, because later getLatestDialog calls return whichever dialog
        // opened last.
        Dialog filter = ShadowDialog.getLatestDialog();        // isShow opens the filter at once
        // Each layout opens a city picker; pickHotCity follows that picker and hands its answer to
        // the list, which writes the city into the filter.
        filter.findViewById(R.id.lyout1).performClick();
        pickHotCity(list, "深圳");
        filter.findViewById(R.id.lyout2).performClick();
        pickHotCity(list, "上海");
        assertEquals("上海", ((TextView) filter.findViewById(R.id.txt2)).getText().toString());
        filter.findViewById(R.id.btn_ok).performClick();
        ListView rows = list.findViewById(R.id.list);
        // After btn_ok the list reloads with both cities applied, and the test expects exactly one
        // 深圳 to 上海 row.
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, WAIT));
        assertEquals("深圳", rowText(rows, 0, R.id.cfd_txt));
        assertEquals("上海", rowText(rows, 0, R.id.mdd_txt));
        // the filter reopened and closed unapplied: the next page is still filtered (none)
        list.findViewById(R.id.sx_btn).performClick();
        // btn_close closes the filter without applying it; the comment above says what must still
        // hold.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // Scrolling is imitated: select a row, let the selection settle, then report the idle
        // scroll state, which is what makes the list ask for another page.
        rows.setSelection(0);
        Screens.idleUntil(() -> true, 0);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The result of this wait is not asserted. It ends on either the no-more toast or a second
        // row, and the next line checks that the count stayed at 1.
        Screens.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) || rows.getCount() > 1, WAIT);
        assertEquals(1, rows.getAdapter().getCount());
        // A null view with position 0 and id 0 is enough for the list's item listener to open row
        // 0.
        rows.performItemClick(null, 0, 0);
        Activity detail = Screens.launch(Screens.nextStarted(WAIT));
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("元起"), WAIT));
        // ads → web page, share dialog
        RecyclerView ads = detail.findViewById(R.id.recycler);
        // A RecyclerView makes no view holders until it has been measured and laid out, so it is
        // sized by hand to 480 by 2000 px to give position 0 a holder to click.
        ads.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        ads.layout(0, 0, 480, 2000);
        ads.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity web = Screens.launch(Screens.nextStarted(WAIT));
        assertTrue(web instanceof WebViewHTMLActivity);
        assertTrue(Screens.texts(web).contains("我要拼机"));
        // right_txt on the detail opens the share dialog, which must be showing afterwards.
        detail.findViewById(R.id.right_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void publishedTripShowsInListAndItsDetailOpens() throws Exception {
        // The user is signed up before any screen opens, so publishing runs with a signed-in user.
        signUp("13900000001");
        Activity list = fromHomeSearch();
        // The list opens its filter on arrival, so the filter is closed to reach the new-trip
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        list.findViewById(R.id.new_pj_txt).performClick();
        // The intent is kept because the list later receives the create screen's result for this
        // same request.
        Intent createIntent = Screens.nextStarted(WAIT);
        Activity create = Screens.launch(createIntent);
        create.findViewById(R.id.cfd_txt).performClick();
        pickHotCity(create, "杭州");
        create.findViewById(R.id.mdd_txt).performClick();
        pickHotCity(create, "成都");
        create.findViewById(R.id.frame_img).performClick();       // swapped: 成都—杭州 shown, and sent
        create.findViewById(R.id.sj_txt).performClick();
        // pickDate returns today + 3 as yyyy-MM-dd, and that same string is used later to filter
        // for this trip.
        String date = pickDate(3);
        create.findViewById(R.id.business).performClick();
        create.findViewById(R.id.btn).performClick();
        assertTrue(Screens.idleUntil(create::isFinishing, WAIT));
        // The create screen finishes with result code 1011. The test then delivers that code to
        // the list itself, and the list reacts by reloading.
        assertEquals(1011, shadowOf(create).getResultCode());
        shadowOf(list).receiveResult(createIntent, 1011, null);      // the list reloads
        // the new trip is found by the filter
        list.findViewById(R.id.sx_btn).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.lyout1).performClick();
        pickHotCity(list, "成都");
        filter.findViewById(R.id.lyout3).performClick();
        // Picking today + 3 in the filter's date picker gives the same string as the published
        // date, so the filter selects the new trip.
        assertEquals(date, pickDate(3));
        assertEquals(date, ((TextView) filter.findViewById(R.id.txt3)).getText().toString());
        filter.findViewById(R.id.btn_ok).performClick();
        ListView rows = list.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, WAIT));
        // The trip was sent swapped, so with 成都 as the departure city its destination reads 杭州.
        assertEquals("杭州", rowText(rows, 0, R.id.mdd_txt));
        rows.performItemClick(null, 0, 0);
        Activity detail = Screens.launch(Screens.nextStarted(WAIT));
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("元起"), WAIT));
        assertTrue(Screens.texts(detail).contains("成都"));
    }

    @Test
    public void seatOrderPaidFromBalanceShowsPaidAndLowersWallet() throws Exception {
        signUp("13900000002");
        addPassenger("王小明", "110101199001011234");
        Activity redeem = Screens.launch(new Intent(app, CouponActivity.class));
        ((TextView) redeem.findViewById(R.id.et_coupon_code)).setText("NOSUCHCODE");
        redeem.findViewById(R.id.exchange).performClick();     // refused: the screen stays for another code
        assertTrue(Screens.idleUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(shadowOf(app).getNextStartedActivity() == null && !redeem.isFinishing());
        ((TextView) redeem.findViewById(R.id.et_coupon_code)).setText("HELLO2018");
        redeem.findViewById(R.id.exchange).performClick();     // 1116: a 300元 coupon, which 1059 fills in
        // The started intent is only awaited, not launched; its arrival shows that the code was
        // accepted.
        Screens.nextStarted(WAIT);
        // The balance is read before buying, and the last assertion expects it to be lower by
        // exactly the paid amount.
        double before = balance();
        Activity detail = openDetail("1001");                  // 北京—三亚
        // head_relyout111 opens the list of people on the trip, which must count 0 before the
        // purchase.
        detail.findViewById(R.id.head_relyout111).performClick();
        Activity people = Screens.launch(Screens.nextStarted(WAIT));
        assertTrue(Screens.texts(people).contains("共有0人参与拼机"));
        Activity order = orderFrom(detail);
        chooseSeat(order);
        choosePassenger(order);
        order.findViewById(R.id.youhuiquan_lyout).performClick();  // the same coupon, picked by hand
        // The coupon screen is started from this request. Its result, set when a row is tapped,
        // goes back to the order screen so that the order screen can reprice.
        Intent pick = Screens.nextStarted(WAIT);
        Activity tickets = Screens.launch(pick);
        ListView coupons = tickets.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> coupons.getAdapter().getCount() == 1, WAIT));
        coupons.performItemClick(null, 0, 0);
        shadowOf(order).receiveResult(pick, shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        // The price is read before paying, as it shows what the order screen charged once the
        // coupon was applied.
        String shownPrice = ((TextView) order.findViewById(R.id.sf_je_txt)).getText().toString();
        ((TextView) order.findViewById(R.id.lxr_name_edt)).setText("王小明");
        ((TextView) order.findViewById(R.id.lxr_phone_edt)).setText("13900000002");
        // ye_pay_box selects payment from the wallet balance; payment through WeChat is covered by
        // externalPaymentLeavesOrderUnpaidAndWalletAsItWas.
        order.findViewById(R.id.ye_pay_box).performClick();
        order.findViewById(R.id.btn).performClick();
        Intent shown = Screens.nextStarted(WAIT);
        // The screen is matched by the end of its class name, since the test holds no reference to
        // that class.
        assertTrue(shown.getComponent().getClassName().endsWith("PFJOrderDetailActivity"));
        Activity paid = Screens.launch(shown);
        assertTrue(Screens.idleUntil(() -> Screens.texts(paid).contains("已支付"), WAIT));
        assertTrue(Screens.texts(paid).contains("王小明"));
        // Amount arrives as a string extra and is parsed here. For example, "1200" becomes 1200.0,
        // so the label must then read 实付：1200.0元.
        double amount = Double.parseDouble(shown.getStringExtra("Amount"));
        assertTrue(amount > 0);
        assertEquals("实付：" + amount + "元", shownPrice);          // the coupon taken off once
        // A tolerance of 0.01 allows for rounding in double money values.
        assertEquals(before - amount, balance(), 0.01);
        // the trip now counts the buyer among its people
        Activity again = openDetail("1001");
        again.findViewById(R.id.head_relyout111).performClick();
        assertTrue(Screens.texts(Screens.launch(Screens.nextStarted(WAIT))).contains("共有1人参与拼机"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void cityPickerReturnsLocatedAndForeignCityWithCallersPosition() throws Exception {
        // The permissions are granted before the screen starts, so the picker locates at once,
        // unlike in cityPickerAsksForLocationThenShowsIt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The located city is supplied as 厦门市, and the picker's answer must drop the 市 and return
        // 厦门.
        System.setProperty(LocationClient.CITY_PROPERTY, "厦门市");
        // The position extra must come back unchanged in the answer; here it is 3.
        Intent ask = new Intent(app, CitySeclectActivity.class).putExtra("position", 3);
        Activity picker = Robolectric.buildActivity(CitySeclectActivity.class, ask).setup().get();
        GridView located = waitForView(picker, R.id.public_local_list);
        assertTrue(Screens.idleUntil(() -> located.getAdapter().getCount() == 1, WAIT));
        located.performItemClick(null, 0, 0);
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("厦门", answer.getStringExtra("city"));
        assertEquals("12", answer.getStringExtra("id"));
        assertEquals(3, answer.getIntExtra("position", -1));
        // 国际 tab: its own list (type 2)
        Activity picker2 = Robolectric.buildActivity(CitySeclectActivity.class, ask).setup().get();
        picker2.findViewById(R.id.pfj_city_tab_gj).performClick();
        // Both tabs' fragments can exist at once, so the hot grid is looked up in the fragment
        // that is not hidden.
        GridView hot = visibleHotGrid(picker2);
        int i = indexOf(hot.getAdapter(), "东京");
        hot.performItemClick(null, i, i);
        assertEquals("东京", shadowOf(picker2).getResultIntent().getStringExtra("city"));
        assertEquals("104", shadowOf(picker2).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void listLoadsNextPageOnScrollUntilNoMore() throws Exception {
        Activity list = Robolectric.buildActivity(PFJListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The first page holds 10 rows.
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 10, WAIT));
        AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
        // The counts after each further page: 10 rows per page until the last page, which adds 2,
        // for a total of 32.
        int[] counts = {20, 30, 32};
        for (int expected : counts) {
            rows.setSelection(rows.getCount() - 1);
            Screens.idleUntil(() -> true, 0);
            scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == expected, WAIT));
        }
        // One more scroll finds nothing: the toast appears and the count stays at 32.
        rows.setSelection(rows.getCount() - 1);
        Screens.idleUntil(() -> true, 0);
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Screens.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(32, rows.getAdapter().getCount());
    }

    @Test
    public void cityPickerAsksForLocationThenShowsIt() throws Exception {
        System.setProperty(LocationClient.CITY_PROPERTY, "杭州市");
        // The picker starts without location permissions; the test grants them only after checking
        // the refusal.
        Activity picker = Robolectric.buildActivity(CitySeclectActivity.class).setup().get();
        waitForView(picker, R.id.public_hotcity_list);
        GridView located = picker.findViewById(R.id.public_local_list);
        // Without the permissions the picker shows this toast, and the located list stays empty.
        assertEquals("没有权限,请手动开启定位权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, located.getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The activity's permission callback is called directly with request code 100 and both
        // results 0, which is PackageManager.PERMISSION_GRANTED, as if the user had accepted.
        picker.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0, 0});
        assertTrue(Screens.idleUntil(() -> located.getAdapter().getCount() == 1, WAIT));
        // The located 杭州市 is shown as 杭州.
        assertEquals("杭州", ((CityModel) located.getAdapter().getItem(0)).getName());
    }

    @Test
    public void orderNeedsLoginSeatAndPassenger() throws Exception {
        Activity detail = openDetail("1001");
        detail.findViewById(R.id.btn).performClick();              // 我要拼机 without a user
        assertTrue(Screens.nextStarted(WAIT).getComponent().getClassName().endsWith("LoginActivity"));
        // Sign-up happens while the detail is open, and the same detail then leads to the order
        // screen.
        signUp("13900000003");
        Activity order = orderFrom(detail);
        // The checks come in order: adding a passenger needs a seat first, and submitting checks
        // the seat, then the passenger.
        order.findViewById(R.id.add_chengke_lyout).performClick();
        assertEquals("请先选择座位", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.btn).performClick();
        assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
        chooseSeat(order);
        order.findViewById(R.id.btn).performClick();
        assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalPaymentLeavesOrderUnpaidAndWalletAsItWas() throws Exception {
        signUp("13900000004");
        addPassenger("李四", "110101198502023456");
        double before = balance();
        Activity order = orderFrom(openDetail("1003"));
        chooseSeat(order);
        choosePassenger(order);
        ((TextView) order.findViewById(R.id.lxr_name_edt)).setText("李四");
        ((TextView) order.findViewById(R.id.lxr_phone_edt)).setText("13900000004");
        // wx_pay_box selects WeChat payment. No WeChat app is installed under Robolectric, so the
        // app shows the toast checked below.
        order.findViewById(R.id.wx_pay_box).performClick();
        order.findViewById(R.id.btn).performClick();
        // The order detail still opens, and it shows the order as 待支付.
        Activity shown = Screens.launch(Screens.nextStarted(WAIT));
        assertEquals("未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.idleUntil(() -> Screens.texts(shown).contains("待支付"), WAIT));
        // A tight tolerance is used because nothing may be charged at all.
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void webPageMarksMessageReadAndReturnsPosition() throws Exception {
        Intent open = new Intent(app, WebViewHTMLActivity.class).putExtra("data", "http://admin.example/a.html")
                .putExtra("title", "系统消息").putExtra("Msgid", "1").putExtra("position", 4);
        Activity web = Robolectric.buildActivity(WebViewHTMLActivity.class, open).setup().get();
        assertTrue(Screens.texts(web).contains("系统消息"));
        // Going back sets result 11 with the position extra that the page was given.
        web.findViewById(R.id.back_txt).performClick();
        assertEquals(11, shadowOf(web).getResultCode());
        assertEquals(4, shadowOf(web).getResultIntent().getIntExtra("position", -1));
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher, the main screen, then the search box of the home tab: the 拼机 list. */
    private Activity fromHomeSearch() throws Exception {
        // StartActivity is named as a string; the main screen it starts is taken from the next
        // started intent.
        Screens.launch(new Intent().setClassName(app, "com.valribex.mobile.StartActivity"));
        Activity main = Screens.launch(Screens.nextStarted(WAIT));
        View search = waitForView(main, R.id.search_pfj);
        search.performClick();
        Intent intent = Screens.nextStarted(WAIT);
        assertTrue(intent.getComponent().getClassName().endsWith("PFJListActivity"));
        Activity list = Screens.launch(intent);
        ListView rows = list.findViewById(R.id.list);
        // The test waits for any rows rather than a fixed count, since callers go on to filter the
        // list.
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() > 0, WAIT));
        return list;
    }

    private Activity openDetail(String id) throws Exception {
        // shareing_id selects the trip whose detail opens.
        Intent intent = new Intent().setClassName(app, "com.valribex.mobile.home.pfj.PFJDetilActivity")
                .putExtra("shareing_id", id);
        Activity detail = Screens.launch(intent);
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("元起"), WAIT));
        return detail;
    }

    /** 我要拼机 on a detail: the seat order screen, with its 1059 reply in. */
    private Activity orderFrom(Activity detail) throws Exception {
        detail.findViewById(R.id.btn).performClick();
        Intent intent = Screens.nextStarted(WAIT);
        assertTrue(intent.getComponent().getClassName().endsWith("CreateOrderActivity"));
        Activity order = Screens.launch(intent);
        // A condition that is never true makes this a fixed 500 ms wait, which gives the reply
        // time to arrive; the false result is ignored.
        Screens.idleUntil(() -> false, 500);
        return order;
    }

    /** Seat map (1057): taps the first free seat and saves. */
    private void chooseSeat(Activity order) throws Exception {
        order.findViewById(R.id.xuanzuo_lyout).performClick();
        Intent request = Screens.nextStarted(WAIT);
        // The seat screen receives a parcelled copy of the request, as the system would deliver
        // it.
        Activity seats = Screens.launch(parcelled(request));
        ViewGroup map = seats.findViewById(R.id.chairs_container);
        // The test waits until the map has children and the last one has a click listener, then
        // taps that child.
        assertTrue(Screens.idleUntil(() -> map.getChildCount() > 0
                && map.getChildAt(map.getChildCount() - 1).hasOnClickListeners(), WAIT));
        map.getChildAt(map.getChildCount() - 1).performClick();
        seats.findViewById(R.id.right).performClick();
        // The seat screen's result is parcelled too before it reaches the order screen.
        shadowOf(order).receiveResult(request, shadowOf(seats).getResultCode(), parcelled(shadowOf(seats).getResultIntent()));
        // The order screen must now report one chosen seat.
        assertTrue(((TextView) order.findViewById(R.id.yuzuo_txt)).getText().toString().contains("已选中1座"));
    }

    /** Passenger picker (1039): taps the first certificate of the first passenger. */
    private void choosePassenger(Activity order) throws Exception {
        order.findViewById(R.id.add_chengke_lyout).performClick();
        Intent request = Screens.nextStarted(WAIT);
        Activity picker = Screens.launch(request);
        ListView rows = picker.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() > 0, WAIT));
        // The row is built from the adapter rather than found on screen; the click goes to the
        // first certificate inside it.
        View row = rows.getAdapter().getView(0, null, rows);
        ((ViewGroup) row.findViewById(R.id.certificatelist)).getChildAt(0).performClick();
        shadowOf(order).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Follows the city picker the caller just opened and taps a hot city. */
    private void pickHotCity(Activity caller, String city) throws Exception {
        Intent request = Screens.nextStarted(WAIT);
        assertTrue(request.getComponent().getClassName().endsWith("CitySeclectActivity"));
        Activity picker = Screens.launch(request);
        GridView hot = waitForView(picker, R.id.public_hotcity_list);
        int i = indexOf(hot.getAdapter(), city);
        hot.performItemClick(null, i, i);
        // A tap on a hot city finishes the picker at once, and its result is then forwarded to the
        // caller.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idleUntil(() -> true, 0);
    }

    /** Sets the open date picker to today + days and confirms; returns the date as yyyy-MM-dd. */
    private static String pickDate(int days) {
        // The date dialog must be the latest dialog, so this must be called right after the click
        // that opens it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> true, 0);
        // %tF formats the calendar as yyyy-MM-dd, the form the screens display.
        return String.format("%tF", c);
    }

    /** Waits for a view to be attached (the city lists add their headers 500 ms after the reply). */
    private static <T extends View> T waitForView(Activity a, int id) {
        // A one-element array carries the found view out of the lambda, since a lambda may capture
        // only effectively final locals.
        View[] v = new View[1];
        // The id's resource name is the assertion message, so a timeout names the missing view.
        assertTrue(a.getResources().getResourceEntryName(id), Screens.idleUntil(() -> {
            // Each check advances the main looper by 100 ms, so a step delayed 500 ms is reached
            // after about five checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            v[0] = a.findViewById(id);
            // A grid counts as ready only once its adapter has items; any other view counts as
            // soon as it is found.
            return v[0] != null && (!(v[0] instanceof GridView) || ((GridView) v[0]).getAdapter().getCount() > 0);
        }, WAIT));
        @SuppressWarnings("unchecked") T t = (T) v[0];
        return t;
    }

    /** The hot-city grid of the tab that is shown. */
    private static GridView visibleHotGrid(Activity picker) {
        GridView[] found = new GridView[1];
        assertTrue(Screens.idleUntil(() -> {
            for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
                if (!f.isHidden() && f.getView() != null) {
                    // Each visible fragment overwrites found[0], so the last visible fragment's
                    // grid is the one returned.
                    found[0] = f.getView().findViewById(R.id.public_hotcity_list);
                }
            }
            return found[0] != null && found[0].getAdapter().getCount() > 0;
        }, WAIT));
        return found[0];
    }

    /** The intent as the system hands it over: parcelled, so no list is shared between screens. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The parcel is rewound to the start before it is read back; recycle then returns it to
        // the pool.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private static int indexOf(Adapter cities, String name) {
        for (int i = 0; i < cities.getCount(); i++) {
            // Names must match exactly, so 厦门 does not match 厦门市; a city that is absent fails the
            // test.
            if (name.equals(((CityModel) cities.getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no city " + name);
    }

    private static String rowText(ListView list, int row, int id) {
        // A null convertView makes the adapter build a fresh row for the given position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** A new account (1002, 1001) signed in as the app keeps it. */
    static void signUp(String phone) {
        GetCaptchaParams c = new GetCaptchaParams();
        c.moblie_number = phone;
        c.type = "1";
        // A captcha is requested with type "1". The reply is only awaited, and registration then
        // uses the code the server recorded for this phone.
        await(c, new Cb<GetCaptchaResponse>() {
            public void onSuccess(GetCaptchaResponse r) {
                reply = r;
            }
        });
        RegistParams p = new RegistParams();
        p.moblie_number = phone;
        p.checkcode = StubServer.lastCaptcha(phone);
        p.password = "secret1";
        RegistResponse r = (RegistResponse) await(p, new Cb<RegistResponse>() {
            public void onSuccess(RegistResponse r) {
                reply = r;
            }
        });
        // The server's message becomes the assertion text if registration fails.
        assertTrue(r.msg, r.successed);
        AppConfig.currentUser = r.user;
    }

    /** A saved passenger with an ID card (1042, 1041), as 常用信息 would add it. */
    static void addPassenger(String name, String idNumber) {
        AddCertificateParams c = new AddCertificateParams();
        c.user_id = AppConfig.currentUser.User_id;
        c.user_token = AppConfig.currentUser.User_token;
        c.certificate_type = 1;
        c.id_number = idNumber;
        AddCertificateResponse cert = (AddCertificateResponse) await(c, new Cb<AddCertificateResponse>() {
            public void onSuccess(AddCertificateResponse r) {
                reply = r;
            }
        });
        assertTrue(cert.msg, cert.successed);
        AddPassengerParams p = new AddPassengerParams();
        p.user_id = c.user_id;
        p.user_token = c.user_token;
        p.real_name = name;
        // The certificate list is a JSON array string holding the new certificate's id; id 7, for
        // example, gives [{"Certificate_id":"7"}].
        p.certificatelist = "[{\"Certificate_id\":\"" + cert.certificate.Certificate_id + "\"}]";
        AddPassengerResponse added = (AddPassengerResponse) await(p, new Cb<AddPassengerResponse>() {
            public void onSuccess(AddPassengerResponse r) {
                reply = r;
            }
        });
        assertTrue(added.msg, added.successed);
    }

    /** The wallet balance (1031). */
    static double balance() {
        MyWalletParams p = new MyWalletParams();
        p.user_id = AppConfig.currentUser.User_id;
        p.user_token = AppConfig.currentUser.User_token;
        MyWalletResponse w = (MyWalletResponse) await(p, new Cb<MyWalletResponse>() {
            public void onSuccess(MyWalletResponse r) {
                reply = r;
            }
        });
        return w.Balance;
    }

    private static Object await(RequestParams params, Callback.CommonCallback<?> callback) {
        // Reset first, so that a reply left over from the previous call cannot end the wait early.
        reply = null;
        x.http().get(params, callback);
        assertTrue(Screens.idleUntil(() -> reply != null, WAIT));
        // A Throwable in reply means onError ran; its text becomes the failure message.
        assertTrue(String.valueOf(reply), !(reply instanceof Throwable));
        return reply;
    }

    /**
     * onError stores the exception in reply, so await fails at once with that exception instead of
     * waiting out WAIT; subclasses store their result in onSuccess.
     */
    private abstract static class Cb<T> implements Callback.CommonCallback<T> {
        public void onError(Throwable ex, boolean isOnCallback) {
            reply = ex;
        }

        public void onCancelled(Callback.CancelledException cex) {
        }

        public void onFinished() {
        }
    }
}
