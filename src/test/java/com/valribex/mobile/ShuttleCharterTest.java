/*
 * Robolectric tests that walk the shuttle, special-offer charter and charter-request flows against
 * a stub server. Each flow starts from a home-tab card, the account tab or an activity built
 * directly. It continues through the order forms and pickers and ends in the account tab's order
 * lists. Screens are followed with next(), which skips started intents that have no component.
 * Pickers are launched, tapped, and their result is handed back to the caller with receiveResult.
 * Requests made outside the UI go through xUtils and await, which share the static reply field
 * with the Cb callbacks. Every test starts logged out, and those that order sign up a new number
 * first.
 */
package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.home.kzbs.SearchZKBSActivity;
import com.valribex.mobile.utils.AppConfig;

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

import java.util.Calendar;

import stubserver.StubServer;

/** Air shuttles (空中巴士), special-offer charters (特惠包机), charter requests (包机) and the order lists. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleCharterTest {
    /**
     * The time limit for every wait in this class. The start screen, paging and server replies can
     * need several seconds.
     */
    private static final long WAIT = 8000;

    @Before
    public void setUp() {
        StubServer.start();
        // Tests must not inherit a user from an earlier test; tearDown clears it again afterwards.
        AppConfig.currentUser = null;
    }

    @After
    public void tearDown() {
        AppConfig.currentUser = null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void shuttleSearchFilterAndDetail() throws Exception {
        // The shuttle search is reached through the home tab's cards, not by building it directly.
        Activity search = fromHomeCard("SearchZKBSActivity");
        RecyclerView list = search.findViewById(R.id.re_ListView);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0, WAIT));
        // at the bottom of the first page the next page is appended
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // With the list laid out in a 300-pixel-high area, scrolling far down reaches the last
        // row. The list then appends the next page.
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        // More than 10 rows is taken as the sign that a second page was appended.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() > 10, WAIT));
        // filter by departure city through the city picker
        search.findViewById(R.id.sx_btn).performClick();
        // The filter button opens a dialog, and its first row opens the city picker.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.lyout1).performClick();
        pickCity(search, "海口");
        // The chosen city comes back into the filter dialog.
        assertEquals("海口", ((TextView) filter.findViewById(R.id.txt1)).getText().toString());
        filter.findViewById(R.id.btn_ok).performClick();
        // Only one shuttle departs from 海口.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() == 1, WAIT));
        View row = rowOf(list, 0);
        assertEquals("海口", ((TextView) row.findViewById(R.id.tv_bj_flying_off)).getText().toString());
        row.performClick();
        Activity detail = Screens.launch(next());
        // The detail shows the route once its reply arrives.
        assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("海口-三亚"), WAIT));
        // plane info page and share
        detail.findViewById(R.id.txt11).performClick();
        Intent web = next();
        assertTrue(web.getComponent().getClassName().endsWith("WebViewHTMLActivity"));
        assertNotNull(web.getStringExtra("data"));
        detail.findViewById(R.id.right_txt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shuttleOrderPaidFromWalletShowsInOrders() throws Exception {
        // An order needs a logged-in user with a saved passenger.
        signUp();
        SeatSharingTest.addPassenger("张三", "110101199001011234");
        double before = SeatSharingTest.balance();
        Activity detail = firstShuttle();
        detail.findViewById(R.id.btn).performClick();
        Intent intent = next();
        // A shuttle order is marked with order_type "1".
        assertEquals("1", intent.getStringExtra("order_type"));
        Activity order = Screens.launch(intent);
        chooseSeat(order);
        choosePassenger(order);
        type(order, R.id.lxr_name_edt, "张三");
        type(order, R.id.lxr_phone_edt, "13912345678");
        // sc_pay_ye selects payment from the wallet balance.
        order.findViewById(R.id.sc_pay_ye).performClick();
        order.findViewById(R.id.btn).performClick();
        // Payment from the wallet completes at once and opens the order detail.
        Intent paid = next();
        assertTrue(paid.getComponent().getClassName().endsWith("PFJOrderDetailActivity"));
        double amount = Double.parseDouble(paid.getStringExtra("Amount"));
        assertTrue(amount > 0);
        // The balance drops by exactly the Amount extra. For example, a balance of 10000.0 and an
        // Amount of "1200" must leave 8800.0, within 0.01.
        assertEquals(before - amount, SeatSharingTest.balance(), 0.01);
        // the order list: 已支付 tab, an air-shuttle row that opens its detail
        Activity orders = fromAccountTab(R.id.order_container);
        ((android.support.design.widget.TabLayout) orders.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 lists paid orders, and the new order is the only one.
        ListView rows = orders.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, WAIT));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("空中巴士", text(row, R.id.type));
        assertEquals("已支付", text(row, R.id.pay_state));
        row.performClick();
        Intent open = next();
        assertTrue(open.getComponent().getClassName().endsWith("PFJOrderDetailActivity"));
        // The row opens the same order that was just paid.
        assertEquals(paid.getStringExtra("Order_number"), open.getStringExtra("Order_number"));
        // 我参与的 lists the trip
        Activity joined = fromAccountTab(R.id.my_activity_container);
        ListView trips = joined.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> trips.getAdapter().getCount() == 1, WAIT));
        View trip = trips.getAdapter().getView(0, null, trips);
        // The joined trip shows the same route as the shuttle detail, rebuilt as from-to.
        assertEquals(text(detail, R.id.pfj_search_edt), text(trip, R.id.from) + "-" + text(trip, R.id.to));
    }

    @Test
    public void specialOfferCharterOrderedUnpaidThenSold() throws Exception {
        signUp();
        Activity search = fromHomeCard("SearchBJActivity");
        RecyclerView list = search.findViewById(R.id.re_ListView);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0, WAIT));
        // Finds the first offer not marked 已售. If every row is sold, free stays -1 and rowOf
        // throws.
        int free = -1;
        for (int i = 0; free < 0 && i < list.getAdapter().getItemCount(); i++) {
            if (!text(rowOf(list, i), R.id.tv_bj_price).contains("已售")) {
                free = i;
            }
        }
        rowOf(list, free).performClick();
        Intent detailIntent = next();
        Activity detail = Screens.launch(detailIntent);
        // The price starts with ¥ once the detail has loaded.
        assertTrue(Screens.idleUntil(() -> text(detail, R.id.txt1).startsWith("¥"), WAIT));
        String route = text(detail, R.id.pfj_search_edt);
        detail.findViewById(R.id.btn).performClick();
        Activity order = Screens.launch(next());
        // The order form repeats the route read from the detail.
        assertTrue(Screens.texts(order).contains(route));
        type(order, R.id.lxr_name_edt, "李四");
        type(order, R.id.lxr_phone_edt, "13912345679");
        order.findViewById(R.id.btn).performClick();   // Alipay, the default: the provider answers unpaid
        Intent unpaid = next();
        assertTrue(unpaid.getComponent().getClassName().endsWith("BJOrderTeHuiDetailActivity"));
        Activity tehui = Screens.launch(unpaid);
        // The unpaid detail shows 待支付 once loaded.
        assertTrue(Screens.idleUntil(() -> Screens.texts(tehui).contains("待支付"), WAIT));
        assertTrue(Screens.texts(tehui).contains(route));
        // the order list: 待支付 tab → 特惠包机 row → its detail
        Activity orders = fromAccountTab(R.id.order_container);
        ((android.support.design.widget.TabLayout) orders.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 lists unpaid orders, and the new order is the only one.
        ListView rows = orders.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, WAIT));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("特惠包机", text(row, R.id.type));
        row.performClick();
        Intent open = next();
        assertTrue(open.getComponent().getClassName().endsWith("BJOrderTeHuiDetailActivity"));
        assertEquals(unpaid.getStringExtra("Order_number"), open.getStringExtra("Order_number"));
        // the offer is now sold
        Activity again = Screens.launch(detailIntent);
        assertTrue(Screens.idleUntil(() -> "已售".equals(text(again, R.id.btn)), WAIT));
        assertFalse(again.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void oneWayCharterRequestShowsInMyPublishedAndOrders() throws Exception {
        signUp();
        Activity form = newCharterRequest(0);
        // State is saved from the first form and passed to setup on a new BJNewActivity built from
        // the same intent.
        Bundle state = new Bundle();                           // the form recreated (turned): its pages restored
        new Instrumentation().callActivityOnSaveInstanceState(form, state);
        form = Robolectric.buildActivity(com.valribex.mobile.home.bj.BJNewActivity.class, form.getIntent()).setup(state).get();
        // The rest of the test uses the fragment of the recreated form, so its restored pages must
        // work.
        View f = fragmentView(form, com.valribex.mobile.home.bj.BJDCFragment.class);
        f.findViewById(R.id.cfd_txt).performClick();
        pickCity(form, "北京");
        f.findViewById(R.id.mdd_txt).performClick();
        pickCity(form, "三亚");
        f.findViewById(R.id.date_lyout).performClick();
        // The departure date is set to five days from today.
        pickDate(5);
        type(f, R.id.lxr_edt, "王五");
        type(f, R.id.dh_edt, "13912345670");
        form.findViewById(R.id.submit_txt).performClick();
        Intent mine = next();
        // Submitting opens the user's published requests.
        assertTrue(mine.getComponent().getClassName().endsWith("MyCreatedActivity"));
        Activity published = Screens.launch(mine);
        ListView list = published.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() > 0, WAIT));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京—三亚 男", text(row, R.id.from) + "—" + text(row, R.id.to) + " " + text(row, R.id.birthday)); // no age: no 岁
        // the charter order: deposit page; WeChat does not answer paid, so it stays payable
        Activity page = openOrderRow("包机");
        assertTrue(Screens.idleUntil(() -> text(page, R.id.cfd_txt).equals("北京"), WAIT));
        // The payment section is visible while the deposit is unpaid.
        assertTrue(page.findViewById(R.id.zhifu_lyout).isShown());
        page.findViewById(R.id.wx_pay_box).performClick();
        page.findViewById(R.id.btn).performClick();
        // With a condition that never holds, this idles for 1.5 seconds so any payment reply can
        // arrive.
        Screens.idleUntil(() -> false, 1500);
        Activity reopened = openOrderRow("包机");
        assertTrue(Screens.idleUntil(() -> text(reopened, R.id.cfd_txt).equals("北京"), WAIT));
        // The order reopened from the list is still payable.
        assertTrue(reopened.findViewById(R.id.zhifu_lyout).isShown());
    }

    @Test
    public void roundTripRequestHasTwoLegs() throws Exception {
        signUp();
        // Tab 1 of the request form is the round trip.
        Activity form = newCharterRequest(1);
        View f = fragmentView(form, com.valribex.mobile.home.bj.BJWFFragment.class);
        f.findViewById(R.id.cfd_txt).performClick();
        pickCity(form, "上海");
        f.findViewById(R.id.mdd_txt).performClick();
        pickCity(form, "深圳");
        f.findViewById(R.id.date_lyout).performClick();
        // The outbound date is three days away and the return date six days away.
        pickDate(3);
        f.findViewById(R.id.date_lyout1).performClick();
        pickDate(6);
        type(f, R.id.lxr_edt, "赵六");
        type(f, R.id.dh_edt, "13912345671");
        form.findViewById(R.id.submit_txt).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("MyCreatedActivity"));
        Activity page = openOrderRow("包机");
        // The order page names the trip type, 往返.
        assertTrue(Screens.idleUntil(() -> "往返".equals(text(page, R.id.bj_type_txt)), WAIT));
        page.findViewById(R.id.type_lyout).performClick();
        Intent legs = next();
        assertTrue(legs.getComponent().getClassName().endsWith("BJXingChengListActivity"));
        Activity itinerary = Screens.launch(legs);
        RecyclerView rows = itinerary.findViewById(R.id.re_ListView);
        // The itinerary list holds one leg each way.
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 2, WAIT));
    }

    @Test
    public void multiLegRequestShowsInMyPublished() throws Exception {
        signUp();
        // Tab 2 of the request form is the multi-leg trip.
        Activity form = newCharterRequest(2);
        View f = fragmentView(form, com.valribex.mobile.home.bj.BJDUOCFragment.class);
        ListView legs = f.findViewById(R.id.bj_list);
        // The list starts with one leg; three clicks make it A, B, C, D. Deleting row 1 twice
        // leaves A, D, and one more click gives A, D, E.
        for (int i = 0; i < 3; i++) {                          // four legs, the middle two deleted, one added
            f.findViewById(R.id.plus_bj_lyout).performClick();
        }
        legs.getAdapter().getView(1, null, legs).findViewById(R.id.delete_fralyout).performClick();
        legs.getAdapter().getView(1, null, legs).findViewById(R.id.delete_fralyout).performClick();
        f.findViewById(R.id.plus_bj_lyout).performClick();
        // Each leg starts where the previous one ended. The dates below are 4, 5 and 6 days away.
        String[][] cities = {{"广州", "成都"}, {"成都", "杭州"}, {"杭州", "北京"}};
        for (int i = 0; i < 3; i++) {
            View leg = legs.getAdapter().getView(i, null, legs);
            leg.findViewById(R.id.cfd_txt).performClick();
            pickCity(form, cities[i][0]);
            leg.findViewById(R.id.mdd_txt).performClick();
            pickCity(form, cities[i][1]);
            leg.findViewById(R.id.date_lyout).performClick();
            pickDate(4 + i);
        }
        type(f, R.id.lxr_edt, "孙七");
        type(f, R.id.dh_edt, "13912345672");
        form.findViewById(R.id.submit_txt).performClick();
        Activity published = Screens.launch(next());
        ListView list = published.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() > 0, WAIT));
        View row = list.getAdapter().getView(0, null, list);
        // The published row shows only the first leg.
        assertEquals("广州—成都", text(row, R.id.from) + "—" + text(row, R.id.to));
        Activity page = openOrderRow("包机");
        // The order page names the trip type, 多程.
        assertTrue(Screens.idleUntil(() -> "多程".equals(text(page, R.id.bj_type_txt)), WAIT));
        page.findViewById(R.id.type_lyout).performClick();
        RecyclerView itinerary = Screens.launch(next()).findViewById(R.id.re_ListView);
        assertTrue(Screens.idleUntil(() -> itinerary.getAdapter().getItemCount() == 3, WAIT));
        for (int i = 0; i < 3; i++) {                          // the legs in the order entered
            assertEquals(cities[i][1], text(rowOf(itinerary, i), R.id.mdd_txt));
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void requestFormNeedsCitiesAndDate() throws Exception {
        // Checks that validation runs in order: the departure city first, then the date.
        signUp();
        Activity form = newCharterRequest(0);
        View f = fragmentView(form, com.valribex.mobile.home.bj.BJDCFragment.class);
        form.findViewById(R.id.submit_txt).performClick();
        // Checked without idling, so the check runs before any request.
        assertEquals("选择出发地", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.cfd_txt).performClick();
        pickCity(form, "北京");
        f.findViewById(R.id.mdd_txt).performClick();
        pickCity(form, "三亚");
        form.findViewById(R.id.submit_txt).performClick();
        assertEquals("选择出发日期", ShadowToast.getTextOfLatestToast());
        // No screen is started. A component-less intent is tolerated, such as a permission
        // request.
        Intent none = Screens.nextStarted(300);
        assertTrue(none == null || none.getComponent() == null);
    }

    @Test
    public void orderingAShuttleNeedsLogin() throws Exception {
        // No user is logged in here, so ordering leads to the login screen.
        Activity detail = firstShuttle();
        detail.findViewById(R.id.btn).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void charterDepositFromWalletNeedsEnoughBalance() throws Exception {
        signUp();
        Activity form = newCharterRequest(0);
        View f = fragmentView(form, com.valribex.mobile.home.bj.BJDCFragment.class);
        f.findViewById(R.id.cfd_txt).performClick();
        pickCity(form, "北京");
        f.findViewById(R.id.mdd_txt).performClick();
        pickCity(form, "上海");
        f.findViewById(R.id.date_lyout).performClick();
        pickDate(8);
        type(f, R.id.lxr_edt, "周八");
        type(f, R.id.dh_edt, "13912345673");
        form.findViewById(R.id.submit_txt).performClick();
        // The published-requests screen that submitting starts is discarded.
        next();
        double before = SeatSharingTest.balance();
        Activity page = openOrderRow("包机");
        assertTrue(Screens.idleUntil(() -> text(page, R.id.cfd_txt).equals("北京"), WAIT));
        // All but digits and dots are stripped before parsing. For example, "定金：¥30,000.00"
        // becomes 30000.00.
        double deposit = Double.parseDouble(text(page, R.id.dingjin_txt).replaceAll("[^0-9.]", ""));
        // The deposit must exceed the balance for the wallet payment to be refused.
        assertTrue(deposit > before);
        page.findViewById(R.id.ye_pay_box).performClick();
        page.findViewById(R.id.btn).performClick();
        assertTrue(Screens.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余额不足"), WAIT));
        // The refused payment leaves the balance untouched.
        assertEquals(before, SeatSharingTest.balance(), 0.001);
        // topped up (the provider's notice is the test's own call), the deposit is paid from the wallet
        com.valribex.mobile.usercenter.mywallet.http.RechargeParams top = new com.valribex.mobile.usercenter.mywallet.http.RechargeParams();
        top.user_id = AppConfig.currentUser.User_id;
        top.user_token = AppConfig.currentUser.User_token;
        top.amount = "50000";
        // await sends the request and waits until the callback stores the reply.
        com.valribex.mobile.usercenter.mywallet.http.RechargeResponse topped = (com.valribex.mobile.usercenter.mywallet.http.RechargeResponse)
                await(top, new Cb<com.valribex.mobile.usercenter.mywallet.http.RechargeResponse>() {
                    public void onSuccess(com.valribex.mobile.usercenter.mywallet.http.RechargeResponse r) {
                        reply = r;
                    }
                });
        // The top-up's order number is reported as paid, crediting 50000.
        assertTrue(StubServer.providerPaid(topped.Order_number, "微信支付"));
        // The deposit page is still open with the wallet option selected, so a second click pays.
        page.findViewById(R.id.btn).performClick();
        Activity paid = Screens.launch(next());
        // A paid charter shows the balance due and hides the payment section.
        assertTrue(Screens.idleUntil(() -> paid.findViewById(R.id.weikuan_txt).isShown(), WAIT));
        assertFalse(paid.findViewById(R.id.zhifu_lyout).isShown());
        // For example, 10000 + 50000 − 30000 leaves 30000.
        assertEquals(before + 50000 - deposit, SeatSharingTest.balance(), 0.001);
    }

    // ------------------------------------------------------------------ helpers

    private static Object reply;

    /** The next screen the app starts, past the runtime-permission requests of the city picker. */
    private static Intent next() {
        // Intents without a component, such as permission requests, are skipped. The result is
        // null if nothing is started within WAIT.
        Intent intent = Screens.nextStarted(WAIT);
        while (intent != null && intent.getComponent() == null) {
            intent = Screens.nextStarted(WAIT);
        }
        return intent;
    }

    /** The start screen, the main screen, then the home tab's card that opens the named screen. */
    private static Activity fromHomeCard(String screen) throws Exception {
        // Launching StartActivity leads on to the main screen, whose intent next() returns.
        Screens.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.valribex.mobile.StartActivity"));
        Activity main = Screens.launch(next());
        // Each round advances the looper clock by 100 ms, so delayed work runs until at least two
        // clickable cards exist.
        assertTrue(Screens.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cards(main.getWindow().getDecorView(), new java.util.ArrayList<>()).size() >= 2;
        }, WAIT));
        // Drains intents started while the tabs loaded, so the next intent seen is the one a card
        // click starts.
        while (Screens.nextStarted(300) != null) { }  // what the tabs opened on their own
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.hicvp);
        // Every pager page is shown in turn and each card on it is clicked. Intents for other
        // screens are read and discarded.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);   // a swipe to the card
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            for (View card : cards(main.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                card.performClick();
                Intent next = Screens.nextStarted(1000);
                if (next != null && next.getComponent().getClassName().endsWith(screen)) {
                    return Screens.launch(next);
                }
            }
        }
        // No card on any page opened the screen asked for.
        throw new AssertionError("no home card opens " + screen);
    }

    /** The start screen, the main screen, then a row of the account tab (我的) and the screen it opens. */
    private static Activity fromAccountTab(int rowId) throws Exception {
        // The same start as fromHomeCard, but the account tab at index 4 is selected.
        Screens.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.valribex.mobile.StartActivity"));
        Activity main = Screens.launch(next());
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(Screens.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The wait ends once the row exists and is shown.
            return main.findViewById(rowId) != null && main.findViewById(rowId).isShown();
        }, WAIT));
        while (Screens.nextStarted(300) != null) { }  // what the tabs opened on their own
        main.findViewById(rowId).performClick();
        return Screens.launch(next());
    }

    private static java.util.List<View> cards(View v, java.util.List<View> out) {
        // Only img_item views that have a click listener count as cards.
        if (v.getId() == R.id.img_item && v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cards(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The shuttle list, then the first shuttle's detail with its reply in. */
    private static Activity firstShuttle() throws Exception {
        // The shuttle search is built directly here, without the home screen.
        Activity search = Robolectric.buildActivity(SearchZKBSActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.re_ListView);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0, WAIT));
        rowOf(list, 0).performClick();
        Activity detail = Screens.launch(next());
        // The route text contains "-" once the detail reply has arrived.
        assertTrue(Screens.idleUntil(() -> text(detail, R.id.pfj_search_edt).contains("-"), WAIT));
        return detail;
    }

    /** The charter list's "new" button: the request form on the given tab (0 单程, 1 往返, 2 多程). */
    private static Activity newCharterRequest(int tab) throws Exception {
        // The charter search is built directly, and its new_bj_txt view opens the request form.
        Activity search = Robolectric.buildActivity(com.valribex.mobile.home.bj.SearchBJActivity.class).setup().get();
        search.findViewById(R.id.new_bj_txt).performClick();
        Intent intent = next();
        Activity form = Screens.launch(intent);
        ((android.support.design.widget.TabLayout) form.findViewById(R.id.tabs)).getTabAt(tab).select();
        // With a zero timeout this idles the looper once, so the tab switch takes effect.
        Screens.idleUntil(() -> true, 0);
        return form;
    }

    /**
     * Returns the view of the first attached fragment of the given class, or fails if none is
     * attached.
     */
    private static View fragmentView(Activity form, Class<?> type) {
        for (android.support.v4.app.Fragment fragment
                : ((android.support.v4.app.FragmentActivity) form).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** My orders (all): opens the first row of the kind and returns the screen it starts. */
    private static Activity openOrderRow(String kind) throws Exception {
        // Uses the default tab of the order list, which lists every order.
        Activity orders = fromAccountTab(R.id.order_container);
        ListView rows = orders.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() > 0, WAIT));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // Opens the first row whose type text matches exactly. If none matches, the test
            // fails.
            if (kind.equals(text(row, R.id.type))) {
                row.performClick();
                return Screens.launch(next());
            }
        }
        throw new AssertionError("no order row " + kind);
    }

    /** Seat map (1057): taps the first free seat and saves. */
    private static void chooseSeat(Activity order) throws Exception {
        // The seat map answers through an activity result, so the request intent is kept for
        // receiveResult.
        order.findViewById(R.id.xuanzuo_lyout).performClick();
        Intent request = next();
        Activity seats = Screens.launch(request);
        ViewGroup map = seats.findViewById(R.id.chairs_container);
        assertTrue(Screens.idleUntil(() -> map.getChildCount() > 0, WAIT));
        // Scans from the last child down and taps the first one that has a click listener.
        for (int i = map.getChildCount() - 1; i >= 0; i--) {
            if (map.getChildAt(i).hasOnClickListeners()) {
                map.getChildAt(i).performClick();
                break;
            }
        }
        // One tapped seat shows a count of 1.
        assertEquals("座位：1位", text(seats, R.id.chair_count));
        // The right button saves the choice and sets the result.
        seats.findViewById(R.id.right).performClick();
        // The seat screen's result is handed to the order form, since the test passes it back
        // itself.
        shadowOf(order).receiveResult(request, shadowOf(seats).getResultCode(), shadowOf(seats).getResultIntent());
        // The actual text is the failure message.
        assertTrue(text(order, R.id.xuanzuo_txt), text(order, R.id.xuanzuo_txt).startsWith("已选1座"));
    }

    /** Passenger picker (1039): taps the first certificate of the first passenger. */
    private static void choosePassenger(Activity order) throws Exception {
        // The passenger picker answers through an activity result like the seat map.
        order.findViewById(R.id.add_chengke_lyout).performClick();
        Intent request = next();
        Activity picker = Screens.launch(request);
        ListView rows = picker.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() > 0, WAIT));
        View row = rows.getAdapter().getView(0, null, rows);
        ((ViewGroup) row.findViewById(R.id.certificatelist)).getChildAt(0).performClick();
        shadowOf(order).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One chosen certificate adds one passenger row to the order.
        assertEquals(1, ((ViewGroup) order.findViewById(R.id.chengke_lyout)).getChildCount());
    }

    /** Sets the open date picker to today + days and confirms. */
    private static void pickDate(int days) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Adding days to DAY_OF_MONTH rolls into the next month. For example, 30 January plus 5
        // gives 4 February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once so the confirmed date reaches the form.
        Screens.idleUntil(() -> true, 0);
    }

    /**
     * The view must be a TextView or a subclass such as EditText, or the cast fails.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void type(View v, int id, String value) {
        ((TextView) v.findViewById(id)).setText(value);
    }

    /**
     * Returns the text as a String. A missing id makes findViewById return null and this throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A new account (1002, 1001), signed in as the app keeps it. */
    private static void signUp() {
        // The phone number is "137" plus eight digits taken from nanoTime mod 10^8, zero-padded. A
        // remainder of 1234 gives "13700001234".
        SeatSharingTest.signUp(String.format("137%08d", System.nanoTime() % 100000000L));
    }

    /**
     * Clears the shared reply, sends a GET, and waits until the callback sets it. A timeout or a
     * stored Throwable fails the test, with the reply's text as the message.
     */
    private static Object await(RequestParams params, Callback.CommonCallback<?> callback) {
        reply = null;
        x.http().get(RuntimeEnvironment.getApplication(), params, callback);
        assertTrue(Screens.idleUntil(() -> reply != null, WAIT));
        assertTrue(String.valueOf(reply), !(reply instanceof Throwable));
        return reply;
    }

    /**
     * Only onError is handled here: it stores the exception so await fails with it. Subclasses set
     * reply in onSuccess, and a cancelled request leaves reply null, so await times out.
     */
    private abstract static class Cb<T> implements Callback.CommonCallback<T> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            reply = ex;
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /** The view of row i of a RecyclerView, laid out. */
    private static View rowOf(RecyclerView list, int i) {
        // A fixed 480 by 4000 layout binds many rows at once. A position outside that area has no
        // holder, and this throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Follows the city picker the caller just opened, taps the city and hands the answer back. */
    private static void pickCity(Activity caller, String city) throws Exception {
        // Fails unless the caller's click just started the city picker.
        Intent request = next();
        assertTrue(request.getComponent().getClassName().endsWith("CitySeclectActivity"));
        Activity picker = Screens.launch(request);
        ListView all = picker.findViewById(R.id.public_allcity_list);
        int[] index = {-1};
        // Polls until the adapter is set and contains an item whose getName equals the city, then
        // records its position.
        assertTrue("city " + city, Screens.idleUntil(() -> {
            for (int i = 0; all.getAdapter() != null && i < all.getAdapter().getCount(); i++) {
                Object item = all.getAdapter().getItem(i);
                if (item != null && city.equals(nameOf(item))) {
                    index[0] = i;
                    return true;
                }
            }
            return false;
        }, WAIT));
        // Fires the list's item click for that position without a row view.
        all.performItemClick(null, index[0], index[0]);
        // Picking a city finishes the picker.
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the caller, then the looper is idled once so the
        // caller shows it.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idleUntil(() -> true, 0);
    }

    /**
     * The city model's class is not known here, so getName is called by reflection. Any failure
     * returns null, and the item is skipped.
     */
    private static String nameOf(Object cityModel) {
        try {
            return (String) cityModel.getClass().getMethod("getName").invoke(cityModel);
        } catch (Exception e) {
            return null;
        }
    }
}
