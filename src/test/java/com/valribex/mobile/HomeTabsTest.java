/*
 * Robolectric tests that drive the app from its launcher screen into MainActivity and check what
 * each tab, icon and incoming intent opens, usually by reading the next started intent from
 * Screens instead of running the target screen. Accounts are made beforehand over plain HTTP to
 * the stub server, so register must run before start when a test needs a login. The login helper
 * only works right after MainActivity has started the login screen, because it consumes that start
 * request and later delivers the login's result to it. Shared state is the static phone counter,
 * AppConfig.currentUser and the User row saved in the xUtils database.
 */
package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.home.http.StartResultVO;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

/** The start screen, MainActivity's five tabs and routing, the red packet, the badge and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Password given to every account register makes and typed back by login, so the two must stay
     * equal.
     */
    static final String PWD = "abc123";
    /**
     * Counter kept across all calls in the test JVM; it only grows, which keeps phone numbers from
     * repeating within one millisecond.
     */
    private static int phones;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with the stub server up and no user held in
        // memory; the permission is granted before any activity is built.
        StubServer.start();
        AppConfig.currentUser = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ------------------------------------------------------------------ helpers (also used by MessagesFeedTest)

    /** A new account made on the server through its own sign-up calls (1002, 1001); returns the phone. */
    static String register() throws Exception {
        // Multiplying the clock by ten leaves a digit for the counter, and the modulo keeps eight
        // digits for the format. Example: millis 1700000000123 and counter 0 give 17000000001230,
        // whose last eight digits make "13900001230"; a second call in the same millisecond gives
        // "13900001231".
        String phone = String.format("139%08d", (System.currentTimeMillis() * 10 + phones++) % 100000000);
        call("code=1002&type=1&moblie_number=" + phone);
        // The check code is the one the stub server issued for this phone in the 1002 call just
        // above, so these two requests must run in this order.
        call("code=1001&moblie_number=" + phone + "&password=" + PWD + "&checkcode=" + StubServer.lastCaptcha(phone));
        return phone;
    }

    static String call(String query) throws Exception {
        // The reply body is read whole and decoded as UTF-8; try-with-resources closes the stream
        // even when reading fails.
        try (InputStream in = new URL("http://appservice.example/api?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Launches the app from its launcher and returns the controller of the MainActivity it opens. */
    static ActivityController<MainActivity> start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // StartActivity must start MainActivity within five seconds; the assertion below fails
        // otherwise.
        Intent main = Screens.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the captured intent keeps whatever extras StartActivity put
        // on it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle(300);
        return c;
    }

    /** Runs the main looper with the clock moving on, for the screens' delayed posts. */
    static void idle(long ms) {
        // idleFor moves the shadow clock forward as it runs, so messages posted with a delay up to
        // ms become due and run, which plain idling would not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The TabLayout's first child is its strip of tab views; clicking the view at pos selects that
     * tab the same way a tap does, then a short idle lets the selection handlers run.
     */
    static void clickTab(MainActivity main, int pos) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(pos).performClick();
        idle(10);
    }

    /** Logs in on the login screen MainActivity has just opened, then returns to MainActivity. */
    static void login(ActivityController<MainActivity> c, String phone) throws Exception {
        // The request is kept because its result has to be fed back to MainActivity below; if the
        // last started screen is not the login screen, the assertion stops the test.
        Intent request = Screens.nextStarted(3000);
        assertEquals("com.valribex.mobile.usercenter.LoginActivity", request.getComponent().getClassName());
        Activity login = Screens.launch(request);
        ((EditText) login.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.mm_edt)).setText(PWD);
        // This view is the login button on this screen; the test waits for the screen to finish
        // and for the user to appear in the database, so both the finish and the saved row count
        // as a finished login.
        login.findViewById(R.id.reg_txt).performClick();
        assertTrue(Screens.idleUntil(login::isFinishing, 5000));
        assertTrue(Screens.idleUntil(() -> savedUser() != null, 5000));
        // Pausing, delivering the result and resuming copies the order Android uses when a started
        // screen returns, so MainActivity's result and resume handlers both run.
        c.pause();
        shadowOf(c.get()).receiveResult(request, shadowOf(login).getResultCode(), null);
        c.resume();
    }

    static User savedUser() {
        try {
            // Returns the first stored User; any failure, such as the table not existing yet,
            // counts as no user, so callers can poll until it is non-null.
            return x.getDb(AppConfig.DB_CONFIG).findFirst(User.class);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean shows(Activity a, String text) {
        // A substring test on the joined text of all views, so a shorter text can also match
        // inside a longer one.
        return Screens.texts(a).contains(text);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void launcherOpensMainWithFiveTabsAndHomeShowsServerData() {
        MainActivity main = start().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Five tabs is the count every clickTab position in this class relies on (0 to 4).
        assertEquals(5, tabs.getTabCount());
        // home: ads (1019) in the banner and the hot list (1020)
        ViewPager banner = main.findViewById(R.id.viewpager);
        // The banner is filled asynchronously, so the test polls until its adapter holds five
        // pages.
        assertTrue(Screens.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 5, 5000));
        ListView hot = main.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> hot.getAdapter().getCount() > 0, 5000));
        String texts = Screens.texts(main);
        assertTrue(texts, texts.contains("首页") && texts.contains("我的") && texts.contains("拼机"));
        // Checks both that a text is absent and that an older radio-group view is not in the
        // layout.
        assertTrue(texts, !texts.contains("联系我们") && main.findViewById(R.id.radio_gp) == null);
    }

    @Test
    public void recreatedMainShowsOneScreenOfEachTab() {
        // Tab 2 is selected before recreation so that two tab screens exist when the state is
        // restored.
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 2);
        c.recreate();
        idle(300);
        ViewGroup panel = c.get().findViewById(R.id.contentPanel);
        // Recreation must restore the existing screens rather than add new ones, and the loop
        // below proves just one of them is visible.
        assertEquals(2, panel.getChildCount());                    // home and share category, once each
        int shown = 0;
        for (int i = 0; i < panel.getChildCount(); i++) {
            shown += panel.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void hotListAndBannerOpenTheirDetailScreens() {
        MainActivity main = start().get();
        ListView hot = main.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> hot.getAdapter().getCount() > 0, 5000));
        // Clicks the first hot row; the expected id comes from the first entry the stub server
        // returns.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        Intent detail = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.pfj.PFJDetilActivity", detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("shareing_id"));
        // banner page 3 is a web ad (Adtype 1): logged (1113) and opened as a web page
        ViewPager banner = main.findViewById(R.id.viewpager);
        assertTrue(Screens.idleUntil(() -> banner.getAdapter() != null, 5000));
        // instantiateItem builds the view for page 3 directly, so the click works without
        // scrolling the banner.
        View page = (View) banner.getAdapter().instantiateItem(banner, 3);
        page.performClick();
        Intent web = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.pfj.WebViewHTMLActivity", web.getComponent().getClassName());
        assertEquals("http://admin.example/activity/member.html", web.getStringExtra("ShareUrl"));
        assertEquals("http://admin.example/activity/member.html", web.getStringExtra("data"));  // the page it loads
    }

    @Test
    public void searchBoxCardsAndIconsOpenTheirScreens() {
        MainActivity main = start().get();
        main.findViewById(R.id.search_pfj).performClick();
        Intent list = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.pfj.PFJListActivity", list.getComponent().getClassName());
        // The list screen gets a true isShow flag when opened from the search box.
        assertTrue(list.getBooleanExtra("isShow", false));
        main.findViewById(R.id.right_txt).performClick();
        assertEquals("com.valribex.mobile.home.flighting.FlightingActivity", Screens.nextStarted(1000).getComponent().getClassName());
        // the route icon asks for login when nobody is logged in
        main.findViewById(R.id.left_txt).performClick();
        assertEquals("com.valribex.mobile.usercenter.LoginActivity", Screens.nextStarted(1000).getComponent().getClassName());
        ViewPager cards = main.findViewById(R.id.hicvp);
        assertTrue(Screens.idleUntil(() -> cards.getAdapter() != null, 5000));
        idle(10);
        // Clicks the image in the first card page; the assertion accepts any of three screens,
        // since which one opens depends on that card's data.
        cards.getChildAt(0).findViewById(R.id.img_item).performClick();
        String opened = Screens.nextStarted(1000).getComponent().getClassName();
        assertTrue(opened, opened.matches(".*(PFJListActivity|SearchZKBSActivity|SearchBJActivity)"));
    }

    @Test
    public void planeIconShowsLiveFlightsAndATappedPlaneItsDetails() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.right_txt).performClick();
        Activity flights = Screens.launch(Screens.nextStarted(1000));
        View map = flights.findViewById(R.id.bmapView);
        // The condition never holds, so this only runs the looper for 1.5 seconds while the map
        // loads its planes.
        Screens.idleUntil(() -> false, 1500);
        // tap the map until a plane answers (1092 put them on it)
        for (int y = 0; y < map.getHeight() && ShadowDialog.getLatestDialog() == null; y += 15) {
            for (int x = 0; x < map.getWidth() && ShadowDialog.getLatestDialog() == null; x += 15) {
                map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        Dialog detail = ShadowDialog.getLatestDialog();
        assertNotNull(detail);
        assertTrue(((TextView) detail.findViewById(R.id.seat_count)).getText().toString().endsWith("座"));
        assertTrue(((TextView) detail.findViewById(R.id.plane_name)).getText().length() > 0);
    }

    @Test
    public void routeIconOpensMyRoutesAfterLoginAndSharesThem() throws Exception {
        // A fresh account is needed before start, since login only enters credentials the server
        // already knows.
        String phone = register();
        ActivityController<MainActivity> c = start();
        // The first click, while logged out, starts the login screen that login consumes; the
        // second click, after login, opens the routes.
        c.get().findViewById(R.id.left_txt).performClick();
        login(c, phone);
        c.get().findViewById(R.id.left_txt).performClick();
        Intent route = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.MyRouteActivity", route.getComponent().getClassName());
        Activity routes = Screens.launch(route);
        // Gives the routes screen a second to run its request before the toast check.
        Screens.idleUntil(() -> false, 1000);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast()); // no "获取航班信息失败！" from 1010
        routes.findViewById(R.id.right).performClick();
        // The right button of the routes screen opens the share dialog.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.valribex.mobile.views.ShareDialog, 3000));
    }

    @Test
    public void messageTabAsksForLoginAndShowsTheBoxesAfterIt() throws Exception {
        String phone = register();
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 1);
        login(c, phone);
        assertTrue(Screens.idleUntil(() -> shows(c.get(), "航班快讯"), 5000));
        // the unread badge of the tab (1075): four welcome messages
        TextView badge = ((TabLayout) c.get().findViewById(R.id.tabs)).getTabAt(1).getCustomView().findViewById(R.id.txt_count2);
        // The badge is updated asynchronously, so the test polls for both visibility and the exact
        // count text.
        assertTrue(Screens.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()), 5000));
    }

    @Test
    public void cancelledLoginPutsTheSelectionBack() {
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 4);
        Intent request = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.usercenter.LoginActivity", request.getComponent().getClassName());
        // A cancelled login result must move the selection back from tab 4 to tab 0.
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        TabLayout tabs = c.get().findViewById(R.id.tabs);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void serviceTabSignsInToTheHelpdeskAndOpensTheChat() throws Exception {
        String phone = register();
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 3);
        login(c, phone);
        Intent chat = Screens.nextStarted(3000);
        assertEquals("com.valribex.mobile.home.ChatActivity", chat.getComponent().getClassName());
        Activity screen = Screens.launch(chat);
        // The chat screen must show this text, built from the helpdesk account shown in the title.
        assertTrue(shows(screen, "客服 YOUR_IM_SERVICE_NUMBER"));
    }

    @Test
    public void helpdeskLoginFailureShowsAMessage() throws Exception {
        String phone = register();
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 3);
        login(c, phone);
        // Consumes the chat start from the first, successful sign-in so the null check below only
        // sees starts from the second attempt.
        Screens.nextStarted(3000);
        // a user without IM credentials: the helpdesk refuses the sign-in
        AppConfig.currentUser.Password = "";
        // Going to tab 0 first makes tab 3 a new selection rather than a reselection of the
        // current tab.
        clickTab(c.get(), 0);
        clickTab(c.get(), 3);
        assertTrue(Screens.idleUntil(() -> "客服登录失败！".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the failure no chat screen may start, and the selection returns to the tab that
        // was shown before.
        assertNull(Screens.nextStarted(200));
        assertEquals(0, ((TabLayout) c.get().findViewById(R.id.tabs)).getSelectedTabPosition());  // the shown tab again
    }

    @Test
    public void redPacketDialogClaimsACouponOnce() throws Exception {
        String phone = register();
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 4);
        login(c, phone);
        // 1017 after login: the dialog opens; its button claims (1018) and opens the coupons
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.redpacket_btn) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Drops any start already queued, so the next read belongs to the dialog button.
        Screens.nextStarted(200);
        dialog.findViewById(R.id.redpacket_btn).performClick();
        Intent tickets = Screens.nextStarted(5000);
        assertNotNull(tickets);
        assertEquals("com.valribex.mobile.usercenter.mywallet.MyTicketsActivity", tickets.getComponent().getClassName());
        Activity list = Screens.launch(tickets);
        // The coupon list must show the claimed coupon's amount text.
        assertTrue(Screens.idleUntil(() -> shows(list, "200"), 5000));
        // claimed: the next check shows no dialog
        assertTrue(call("code=1017&user_id=" + savedUser().User_id + "&user_token=" + savedUser().User_token)
                .contains("\\\"Isshow\\\":\\\"0\\\""));
    }

    @Test
    public void startItemAndPushPayloadRouteToTheirScreens() {
        // A start item of type 3 must open the charter detail with the item id as charter_id.
        StartResultVO vo = new StartResultVO();
        vo.type = "3";
        vo.id = "3001";
        Intent withStart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("mStartResultVO", vo);
        Robolectric.buildActivity(MainActivity.class, withStart).setup();
        Intent bj = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.bj.BJDetailActivity", bj.getComponent().getClassName());
        assertEquals("3001", bj.getStringExtra("charter_id"));
        // A push payload with Msgtype 6 must open this detail screen, with Msgcontent as
        // airbus_id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extras", "{\"Msgtype\":\"6\",\"Msgcontent\":\"2001\"}");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent kzbs = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.kzbs.KZBSDetailActivity", kzbs.getComponent().getClassName());
        assertEquals("2001", kzbs.getStringExtra("airbus_id"));
        // a payload missing a key opens nothing
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extras", "{\"Msgtype\":\"1\",\"Msgid\":\"1\"}")).setup();
        // This payload has Msgid but no Msgcontent, and MainActivity must start nothing for it.
        assertNull(Screens.nextStarted(300));
    }
}
