package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valribex.mobile.activity.GuideActivity;
import com.valribex.mobile.activity.LoginActivity;
import com.valribex.mobile.activity.MainActivity;
import com.valribex.mobile.activity.MsgDetailsActivity;
import com.valribex.mobile.activity.MyMsgActivity;
import com.valribex.mobile.activity.PassengerAddActivity;
import com.valribex.mobile.activity.PassengerManageActivity;
import com.valribex.mobile.activity.RegisterActivity;
import com.valribex.mobile.activity.SplashActivity;
import com.valribex.mobile.activity.AirCharterV2Activity;
import com.valribex.mobile.activity.ConfirmActivity;
import com.valribex.mobile.activity.MedicalTourismFlightActivity;
import com.valribex.mobile.activity.PayActivity;
import com.valribex.mobile.activity.PlaneHangSellActivity;
import com.valribex.mobile.activity.TransactionPlaneActivity;
import com.valribex.mobile.activity.RecommendedLineActivity;
import com.valribex.mobile.activity.ScheduleIntroActivity;
import com.valribex.mobile.activity.PaySuccessActivity;
import com.valribex.mobile.activity.SpellPlaneActivity;
import com.valribex.mobile.activity.SpellPlaneApplyActivity;
import com.valribex.mobile.activity.SpellPlaneFlightActivity;
import com.valribex.mobile.activity.SeatWebActivity;
import com.valribex.mobile.activity.SpellPlaneTakePositionV2Activity;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.widget.TopDialogActivity;
import com.valribex.mobile.bean.CityBean;
import com.valribex.mobile.bean.UserBean;
import com.bravafen.library.activity.BaseUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The earlier version (activity.*), from activity.SplashActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class EarlierVersionTest {

    @Before
    public void setUp() {
        // Started before any screen, since the splash screen calls the server as soon as it is set
        // up.
        stubserver.StubServer.start();
        UserBean.updateUserBean(RuntimeEnvironment.getApplication(), null); // a new process: nobody signed in yet
    }

    /** Runs the main looper with the clock moving (animations, delays) until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, while each round moves the looper's clock 100 ms and
        // then sleeps 10 ms so background calls can answer. A round takes at least 10 ms of real
        // time, so posted delays and countdowns run up to ten times faster than real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait the same way as a timeout.
                return false;
            }
        }
        return true;
    }

    /** The next started screen, with the clock moving. */
    private static Intent next(long timeoutMs) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each polled value is kept. The
        // result is null when nothing started in time.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /**
     * Splash → device registration + config → guide (first run) → main with the home tab (the config's
     * banners) and the contact tab.
     */
    @Test
    public void splashRegistersDeviceAndOpensGuideThenMain() throws Exception {
        // The splash screen is only set up; what counts is the guide it starts within 10 s, after
        // registering the device.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = next(10000);
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity g = Screens.launch(guide);
        g.findViewById(R.id.ev_guide_start_tv).performClick();
        Intent main = next(2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity m = Screens.launch(main);
        // The wait's result is not asserted itself; the assertion below reports a failure.
        waitFor(() -> Screens.texts(m).contains("蓝天出行"), 5000);
        assertTrue(Screens.texts(m).contains("蓝天出行"));
        ((ViewGroup) m.findViewById(R.id.adgallery)).getChildAt(0).performClick();
        Intent banner = next(2000);
        assertEquals("http://admin.example/old/banner_1.html", banner.getStringExtra("banner"));
        m.findViewById(R.id.contact_rb).performClick();
        // One idle pass lets the tab switch run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(m).contains("客服电话：400-0000000"));
    }

    private static int seq;

    private static String newPhone() {
        // The wall clock in tens of milliseconds plus seq, cut to eight digits. For example,
        // 123456789012 gives 56789012 and the phone "13956789012". seq keeps two calls within the
        // same 10 ms apart.
        return "139" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000L);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Splash (device registration, config) → guide → MainActivity, as on a first start. */
    private static MainActivity start() throws Exception {
        // Nothing of the splash screen is kept; its job is to start the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity g = Screens.launch(next(10000));
        g.findViewById(R.id.ev_guide_start_tv).performClick();
        return (MainActivity) Screens.launch(next(2000));
    }

    /** Person tab → 注册: phone, SMS code, terms, avatar (the crop screen's answer), name, password → MainActivity. */
    private static Intent register(MainActivity main, String phone, String name, String pwd) throws Exception {
        main.findViewById(R.id.person_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.register_iv).performClick();
        Activity reg = Screens.launch(next(2000));
        type(reg, R.id.phone_et, phone);
        assertEquals("获取验证码", text(reg, R.id.verification_code_tv));
        reg.findViewById(R.id.verification_code_tv).performClick();
        // The button counts down in 秒 once the code request has gone out. Only after that is the
        // code StubServer holds for the phone read.
        assertTrue(waitFor(() -> text(reg, R.id.verification_code_tv).endsWith("秒"), 10000));
        type(reg, R.id.verification_code_et, stubserver.StubServer.lastCaptcha(phone));
        ((CheckBox) reg.findViewById(R.id.service_cb)).setChecked(true);
        reg.findViewById(R.id.next_iv).performClick();
        // The first step passes only with a code and the terms checked, and then the confirm part
        // shows.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.confirm_layout).getVisibility());
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // The crop screen's answer for the avatar, given with no crop app running: request code 2,
        // with a 40 by 40 bitmap under "data".
        shadowOf(reg).callOnActivityResult(2, Activity.RESULT_OK, crop);
        type(reg, R.id.true_name_et, name);
        type(reg, R.id.pwd_et, pwd);
        type(reg, R.id.pwd_again_et, pwd);
        reg.findViewById(R.id.confirm_iv).performClick();
        Intent home = next(10000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** A user registered through the app, signed in (as registering leaves it). */
    private static MainActivity signedIn(String name) throws Exception {
        MainActivity main = start();
        register(main, newPhone(), name, "abc12345");
        return main;
    }

    /** A user registered through the app (as 注册 leaves it, signed in: its phone is stored), then 退出登录 on the person tab. */
    private static MainActivity signedOut(String phone, String name) throws Exception {
        MainActivity main = start();
        register(main, phone, name, "abc12345");
        // Registration stores the user, phone included, so the sign-out below has someone to sign
        // out.
        assertEquals(phone, UserBean.getInstance(main).mobile);
        main.findViewById(R.id.login_out_iv).performClick();
        // Sign-out is done once the stored user is gone.
        assertTrue(waitFor(() -> UserBean.getInstance(main) == null, 10000));
        return main;
    }

    /**
     * Register through the app, log out, log in again with the AES-encrypted password: the person tab
     * shows the name and the profile; a new avatar (album → crop) is uploaded; 关于我们 opens the
     * config's page.
     */
    @Test
    public void registerLogoutAndLogin() throws Exception {
        String phone = newPhone();
        MainActivity main = signedOut(phone, "李雷");
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        main.findViewById(R.id.order_rb).performClick();
        // The order tab needs a signed-in user, so it starts the login. Cancelling the login must
        // leave the person tab selected.
        shadowOf(main).receiveResult(next(2000), Activity.RESULT_CANCELED, null);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.person_rb)).isChecked());

        main.findViewById(R.id.login_iv).performClick();
        Intent loginIntent = next(2000);
        Activity login = Screens.launch(loginIntent);
        // These screens have no reg_txt on the login and no tabs view on the main screen.
        assertTrue(login.findViewById(R.id.reg_txt) == null && main.findViewById(R.id.tabs) == null);
        type(login, R.id.phone_et, phone);
        type(login, R.id.pwd_et, "abc12345");
        login.findViewById(R.id.login_iv).performClick();
        assertTrue(waitFor(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login's result is handed to main by hand, and main shows the name once it has
        // reloaded.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> text(main, R.id.name_tv).equals("李雷"), 5000);
        assertEquals("李雷", text(main, R.id.name_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_out_iv).getVisibility());
        main.findViewById(R.id.info_tv).performClick();
        Activity person = Screens.launch(next(2000));
        assertTrue(Screens.texts(person).contains("姓名：李雷"));
        assertTrue(Screens.texts(person).contains("手机：" + phone));
        // Kept so the test can see it change once the new avatar is uploaded.
        String avatar = UserBean.getInstance(main).avatar_url;
        main.findViewById(R.id.photo_iv).performClick();
        pick("从相册选择");
        Intent album = next(2000);
        // The album answers with a content URI, which leads to a crop request; the crop's bitmap
        // then leads to the upload.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
        Intent crop = next(2000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The stored avatar URL changes only after the upload is answered.
        assertTrue(waitFor(() -> !avatar.equals(UserBean.getInstance(main).avatar_url), 10000));

        main.findViewById(R.id.about_tv).performClick();
        Activity about = Screens.launch(next(2000));
        assertTrue(Screens.texts(about).contains("关于我们"));
        assertEquals("http://admin.example/old/about.html",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.common_wv)).getLastLoadedUrl());
    }

    /** 忘记密码 from the login screen: SMS code, new password; the old one is refused, the new one signs in. */
    @Test
    public void findPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = newPhone();
        MainActivity main = signedOut(phone, "陈十三");
        main.findViewById(R.id.login_iv).performClick();
        Activity login = Screens.launch(next(2000));
        login.findViewById(R.id.forget_pwd_tv).performClick();
        Activity find = Screens.launch(next(2000));
        type(find, R.id.phone_et, phone);
        find.findViewById(R.id.verification_code_tv).performClick();
        assertTrue(waitFor(() -> text(find, R.id.verification_code_tv).endsWith("秒"), 10000));
        // A code sure to differ from the one StubServer sent: 111111 when that one is 000000, and
        // 000000 otherwise.
        type(find, R.id.verification_code_et, "000000".equals(stubserver.StubServer.lastCaptcha(phone)) ? "111111" : "000000");
        find.findViewById(R.id.next_iv).performClick();
        type(find, R.id.pwd_et, "newpass88");
        type(find, R.id.pwd_again_et, "newpass88");
        find.findViewById(R.id.confirm_iv).performClick();
        // The wrong code gets past next_iv and is refused only on confirm, with the screen kept
        // open.
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(toast()), 10000));
        assertTrue(!find.isFinishing());
        // With the right code, next_iv and confirm are tapped again. The password fields still
        // hold what was typed before.
        type(find, R.id.verification_code_et, stubserver.StubServer.lastCaptcha(phone));
        find.findViewById(R.id.next_iv).performClick();
        find.findViewById(R.id.confirm_iv).performClick();
        assertTrue(waitFor(find::isFinishing, 10000));
        assertEquals("密码修改成功", toast());

        // The login screen opened before 忘记密码 is still there and is used again.
        type(login, R.id.phone_et, phone);
        type(login, R.id.pwd_et, "abc12345");
        login.findViewById(R.id.login_iv).performClick();
        // After the change the old password is refused.
        assertTrue(waitFor(() -> "密码错误".equals(toast()), 10000));
        type(login, R.id.pwd_et, "newpass88");
        login.findViewById(R.id.login_iv).performClick();
        assertTrue(waitFor(login::isFinishing, 10000));
        assertEquals("陈十三", UserBean.getInstance(login).truename);
    }

    /** Login with a wrong password: the server refuses (2004), the screen stays and nobody is signed in. */
    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        MainActivity main = signedOut(phone, "韩梅梅");
        main.findViewById(R.id.login_iv).performClick();
        Activity login = Screens.launch(next(2000));
        type(login, R.id.phone_et, phone);
        login.findViewById(R.id.login_iv).performClick();
        // The empty password is caught on the screen before any call, so the toast is there at
        // once.
        assertEquals("请输入密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(login, R.id.pwd_et, "wrong999");
        login.findViewById(R.id.login_iv).performClick();
        assertTrue(waitFor(() -> "密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!login.isFinishing());
        assertTrue(UserBean.getInstance(login) == null);
    }

    /** The first view under root showing exactly this text (visible or not). */
    private static View find(View root, String text) {
        // Matches the whole text exactly. The search is depth-first, so the first match in child
        // order wins, whether it is shown or not.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the row of the action sheet (or other dialog) on screen that shows this text. */
    private static void pick(String text) {
        // The looper is idled before the click so the dialog is on screen with its views laid out,
        // and after it to run what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of a pull-to-refresh list (its header rows come first). */
    private static void clickRow(ListView lv, int row) {
        // Header rows take the first positions, so with one header, row 0 is at position 1.
        int pos = lv.getHeaderViewsCount() + row;
        // The view is built from the adapter, and the id passed is the adapter's own for that
        // position.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws a list's rows again from its adapter, as scrolling does. */
    private static void redraw(ListView lv) {
        // Rebinds every row from the adapter's data. A state kept only in a row's views would be
        // lost here, so checks after this see the data's state.
        lv.invalidateViews();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Closes an order's details screen: the pay countdown it started ends with it. */
    private static void closeStopsCountdown(org.robolectric.android.controller.ActivityController<? extends Activity> details)
            throws Exception {
        // The countdown sits in the private field "time" and must exist before the screen closes.
        java.lang.reflect.Field field = details.get().getClass().getDeclaredField("time");
        field.setAccessible(true);
        android.os.CountDownTimer time = (android.os.CountDownTimer) field.get(details.get());
        assertNotNull(time);
        // Closing the screen through destroy must cancel the countdown.
        details.pause().stop().destroy();
        assertTrue(shadowOf(time).isCancelled());
    }

    /**
     * 我的消息: the messages the server holds for a new user, one opened (marked read on the server);
     * the person tab's unread badge counts one less (broadcast 4).
     */
    @Test
    public void messagesListAndRead() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(register(start(), newPhone(), "王五", "abc12345"));
        main.findViewById(R.id.person_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up inside frameLayout to get the person tab's badge; the order tab has its own
        // msg_count_bv.
        TextView badge = (TextView) main.findViewById(R.id.frameLayout).findViewById(R.id.msg_count_bv);
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        // The count before reading, so the check below can expect exactly one less.
        int unread = Integer.parseInt(badge.getText().toString());
        main.findViewById(R.id.msg_tv).performClick();
        MyMsgActivity list = (MyMsgActivity) Screens.launch(next(2000));
        com.handmark.pulltorefresh.library.PullToRefreshListView ptr =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.msg_lv);
        assertTrue(waitFor(() -> Screens.texts(list).contains("乘机须知"), 10000));
        assertTrue(Screens.texts(list).contains("未读"));
        clickRow(ptr.getRefreshableView(), 0);
        MsgDetailsActivity details = (MsgDetailsActivity) Screens.launch(next(2000));
        assertTrue(text(details, R.id.content_tv).length() > 0);
        // The details screen sets RESULT_OK once the server has marked the message read.
        assertTrue(waitFor(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK, 10000));
        assertTrue(waitFor(() -> Screens.texts(list).contains("已读"), 10000));
        // With 3 unread before, the badge must read "2" after broadcast 4.
        assertTrue(waitFor(() -> String.valueOf(unread - 1).equals(badge.getText().toString()), 10000));
    }

    /** Fills the passenger form the intent opens (男, 身份证, validity from the dialogs) and hands its answer back. */
    private static void addPassenger(Activity caller, Intent addIntent, String name, String number) throws Exception {
        PassengerAddActivity add = (PassengerAddActivity) Screens.launch(addIntent);
        type(add, R.id.name_et, name);
        add.findViewById(R.id.sex_tv).performClick();
        pick("男");
        add.findViewById(R.id.credentials_type_tv).performClick();
        pick("身份证");
        type(add, R.id.credentials_no_et, number);
        add.findViewById(R.id.credentials_valid_time_tv).performClick();
        // The validity takes two date dialogs, one after the other. Both are accepted with their
        // default dates, each after an idle so that it is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.tel_et, "13800000001");
        add.findViewById(R.id.complete_iv).performClick();
        assertTrue(waitFor(add::isFinishing, 10000));
        // The form's result goes back with no data, and the caller reloads its list on it.
        shadowOf(caller).receiveResult(addIntent, Activity.RESULT_OK, null);
    }

    /** 常用乘客: add a passenger through the form (sheets, validity dialogs), see it listed, delete it. */
    @Test
    public void passengersAddListDelete() throws Exception {
        MainActivity main = signedIn("赵六");
        main.findViewById(R.id.common_info_tv).performClick();
        PassengerManageActivity manage = (PassengerManageActivity) Screens.launch(next(2000));
        manage.findViewById(R.id.add_passenger_iv).performClick();
        Intent addIntent = next(2000);
        addPassenger(manage, addIntent, "赵小六", "110101199001011234");
        assertTrue(waitFor(() -> Screens.texts(manage).contains("赵小六"), 10000));
        assertTrue(Screens.texts(manage).contains("身份证：110101199001011234"));

        ((View) find(manage.findViewById(R.id.passenger_lv), "删除").getParent()).performClick();
        assertTrue(waitFor(() -> !Screens.texts(manage).contains("赵小六"), 10000));
    }

    /** The passenger form's checks: no name, then no credential number, are refused before any call. */
    @Test
    public void passengerFormNeedsNameAndNumber() throws Exception {
        MainActivity main = signedIn("孙七");
        main.findViewById(R.id.common_info_tv).performClick();
        PassengerManageActivity manage = (PassengerManageActivity) Screens.launch(next(2000));
        manage.findViewById(R.id.add_passenger_iv).performClick();
        PassengerAddActivity add = (PassengerAddActivity) Screens.launch(next(2000));
        add.findViewById(R.id.complete_iv).performClick();
        assertEquals("请输入姓名", toast());
        type(add, R.id.name_et, "孙小七");
        add.findViewById(R.id.sex_tv).performClick();
        pick("女");
        add.findViewById(R.id.credentials_type_tv).performClick();
        pick("护照");
        add.findViewById(R.id.complete_iv).performClick();
        // With name, sex and type set, the missing number is caught next, and the form stays open.
        assertEquals("请输入证件号", toast());
        assertTrue(!add.isFinishing());
    }

    /** In the city picker on screen, clicks the city with this name (its list has header rows). */
    private static void pickCity(Activity picker, String name) {
        ListView lv = (ListView) picker.findViewById(R.id.public_allcity_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The list mixes header rows with cities, so only CityBean items are compared.
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof CityBean && name.equals(((CityBean) item).city_name)) {
                // A null view is enough for the picker; position and id are both the adapter
                // position.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    /** Opens the picker the click started, picks the city and hands the answer back to the caller. */
    private static void chooseCity(Activity caller, View button, String name) throws Exception {
        button.performClick();
        Intent pickIntent = next(2000);
        Activity picker = Screens.launch(pickIntent);
        pickCity(picker, name);
        // The picker finishes as soon as a city is picked.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The home tab's tile: the screen it opens. */
    private static Activity homeTile(MainActivity main, int tile) throws Exception {
        main.findViewById(R.id.home_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        return Screens.launch(next(2000));
    }

    /** The order tab: OrderFragment with the five lists (only for a signed-in user). */
    private static void openOrders(MainActivity main) {
        main.findViewById(R.id.order_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 拼团包机: home tile → search (cities from the picker, default date) → no flight on that day, so the
     * application form → deposit order → PayActivity (WeChat Pay answers unpaid) → the order list shows
     * 待支付订金; WeChat's paid answer (the test's own broadcast) opens PaySuccessActivity.
     */
    @Test
    public void groupFlightApplicationShowsInOrders() throws Exception {
        MainActivity main = signedIn("周八");
        SpellPlaneActivity search = (SpellPlaneActivity) homeTile(main, R.id.pinpan_iv);
        ListView recommended = ((PullToRefreshListView) search.findViewById(R.id.spell_recommend_lv)).getRefreshableView();
        assertTrue(waitFor(() -> recommended.getCount() > 2, 10000));
        recommended.performItemClick(null, 1, 0);  // a recommended line: its confirm screen hides the list
        assertTrue(!Screens.launch(next(2000)).findViewById(R.id.spell_recommend_lv).isShown());
        chooseCity(search, search.findViewById(R.id.go_start_tv), "北京");
        chooseCity(search, search.findViewById(R.id.go_arrival_tv), "拉萨");
        assertEquals("拉萨", text(search, R.id.go_arrival_tv));
        search.findViewById(R.id.spell_plane_iv).performClick();
        Intent applyIntent = next(10000);
        assertEquals(SpellPlaneApplyActivity.class.getName(), applyIntent.getComponent().getClassName());
        Activity apply = Screens.launch(applyIntent);
        apply.findViewById(R.id.pin_iv).performClick();
        // Without the terms checked, the application is refused on the spot.
        assertEquals("请阅读拼机须知", toast());
        ((CheckBox) apply.findViewById(R.id.service_cb)).setChecked(true);
        apply.findViewById(R.id.pin_iv).performClick();
        Intent payIntent = next(10000);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        PayActivity pay = (PayActivity) Screens.launch(payIntent);
        assertTrue(waitFor(() -> text(pay, R.id.ev_pay_amount_tv).startsWith("支付定金"), 10000));
        pay.findViewById(R.id.ev_pay_tv).performClick();
        // With no payment client installed, the pay screen says the order is unpaid and starts
        // nothing.
        assertEquals("未安装微信客户端，订单未支付", toast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("待支付订金"), 10000));
        assertTrue(Screens.texts(main).contains("拉萨"));
        // Paying again from the order row reopens the same order, marked as a deposit.
        main.findViewById(R.id.pay_iv).performClick();
        Intent payAgain = next(2000);
        assertEquals(payIntent.getIntExtra("order_id", 0), payAgain.getIntExtra("order_id", -1));
        assertTrue(payAgain.getBooleanExtra("deposit", false));
        // The order number is the pay screen's text after the "订单号：" prefix.
        String orderNo = text(pay, R.id.ev_pay_order_tv).substring("订单号：".length());
        com.handmark.pulltorefresh.library.PullToRefreshListView orders =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.spell_plane_lv);
        clickRow(orders.getRefreshableView(), 0);
        // Kept as a controller so the screen can be closed later and its countdown checked.
        org.robolectric.android.controller.ActivityController<com.valribex.mobile.activity.SpellPlaneDetailsV2Activity> shown =
                Robolectric.buildActivity(com.valribex.mobile.activity.SpellPlaneDetailsV2Activity.class, next(2000)).setup();
        Activity details = shown.get();
        assertTrue(waitFor(() -> Screens.texts(details).contains("订单号：" + orderNo), 10000));
        closeStopsCountdown(shown);

        // Broadcast 1 on the pay screen is taken as paid and opens PaySuccessActivity for the same
        // order.
        BaseUtils.sendBroadcast(pay, 1);
        Intent success = next(5000);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(payIntent.getIntExtra("order_id", 0), success.getIntExtra("order_id", -1));

        // The server marks the order paid first. Broadcast 7 then makes the order list reload, so
        // the row shows the server's state.
        assertTrue(stubserver.StubServer.providerPaid(orderNo, "微信支付"));  // the provider's paid notice
        BaseUtils.sendBroadcast(main, 7);
        assertTrue(waitFor(() -> Screens.texts(main).contains("已支付订金") && !Screens.texts(main).contains("待支付订金"), 10000));
    }

    /**
     * 在线度假: home tile → recommended lines (/travel/get_travel_list) → line intro → the line has a
     * flight, so the flight pager → deposit application → PayActivity; the 度假 order list shows it and
     * opens its details.
     */
    @Test
    public void tourismApplicationShowsInOrders() throws Exception {
        // Tourism orders carry order type 3 and a four-hour flight; the medical run uses type 2.
        lineApplicationShowsInOrders("吴九", R.id.dujia_iv, "三亚海棠湾五日游", 3, at(5, "09:00"), at(9, "15:00"), "4");
    }

    /** 医疗救援: the same screens on the medical paths (/medical/...) and the 医疗 order list. */
    @Test
    public void medicalApplicationShowsInOrders() throws Exception {
        lineApplicationShowsInOrders("褚十四", R.id.yiliao_iv, "北京协和医院专家会诊", 2, at(2, "03:00"), at(5, "03:00"), "4");
    }

    /** The day so many days from today, at the time, as the screens show departures. */
    private static String at(int days, String time) {
        // LocalDate prints as yyyy-MM-dd, ten characters, followed by a space and the time. That
        // is why substring(0, 10) gives back the day.
        return java.time.LocalDate.now().plusDays(days) + " " + time;
    }

    private static void lineApplicationShowsInOrders(String user, int tile, String line, int orderType,
            String go, String back, String hours) throws Exception {
        MainActivity main = signedIn(user);
        RecommendedLineActivity lines = (RecommendedLineActivity) homeTile(main, tile);
        com.handmark.pulltorefresh.library.PullToRefreshListView ptr =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) lines.findViewById(R.id.recommend_lv);
        assertTrue(waitFor(() -> Screens.texts(lines).contains(line), 10000));
        clickRow(ptr.getRefreshableView(), 0);
        Intent introIntent = next(2000);
        assertEquals(ScheduleIntroActivity.class.getName(), introIntent.getComponent().getClassName());
        Activity intro = Screens.launch(introIntent);
        intro.findViewById(R.id.com_iv).performClick();
        Intent flightsIntent = next(10000);
        assertEquals(MedicalTourismFlightActivity.class.getName(), flightsIntent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MedicalTourismFlightActivity> shownFlights =
                Robolectric.buildActivity(MedicalTourismFlightActivity.class, flightsIntent).setup();
        assertTrue(waitFor(() -> shownFlights.get().findViewById(R.id.pin_iv) != null, 10000));
        // recreate returns a new activity. Its pager page must bring the flight back without help
        // from the first instance.
        Activity flights = shownFlights.recreate().get();  // recreated (a rotation): the pager's page comes back with its flight
        assertTrue(waitFor(() -> flights.findViewById(R.id.pin_iv) != null, 10000));
        assertEquals(go, text(flights, R.id.go_time_tv));
        assertEquals(back, text(flights, R.id.back_time_tv));
        assertEquals("飞行时间：" + hours + "小时", text(flights, R.id.fly_time_tv));
        flights.findViewById(R.id.launch_spell_iv).performClick();
        Activity apply = Screens.launch(next(2000));
        // The application screen shows only the day, the first ten characters of the departure.
        assertEquals(go.substring(0, 10), text(apply, R.id.go_time_tv));
        assertEquals(back.substring(0, 10), text(apply, R.id.back_time_tv));
        ((CheckBox) flights.findViewById(R.id.service_cb)).setChecked(true);
        flights.findViewById(R.id.pin_iv).performClick();
        Intent payIntent = next(10000);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(orderType, payIntent.getIntExtra("extra:order_type", 0));
        PayActivity pay = (PayActivity) Screens.launch(payIntent);
        assertTrue(waitFor(() -> text(pay, R.id.ev_pay_order_tv).startsWith("订单号："), 10000));

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("待支付订金"), 10000));
        // The one order list with data rows, here the 度假 or 医疗 one.
        ListView tourism = filledOrderList(main);
        clickRow(tourism, 0);
        org.robolectric.android.controller.ActivityController<com.valribex.mobile.activity.MedicalTourismDetailsActivity> shown =
                Robolectric.buildActivity(com.valribex.mobile.activity.MedicalTourismDetailsActivity.class, next(2000)).setup();
        Activity details = shown.get();
        // The details show the same "订单号：…" text as the pay screen.
        assertTrue(waitFor(() -> Screens.texts(details).contains(text(pay, R.id.ev_pay_order_tv)), 10000));
        assertTrue(Screens.texts(details).contains(go));
        assertTrue(Screens.texts(details).contains("飞行时间：" + hours + "小时"));
        closeStopsCountdown(shown);

        ((CheckBox) apply.findViewById(R.id.service_cb)).setChecked(true);
        apply.findViewById(R.id.pin_iv).performClick();
        Intent applied = next(10000);
        assertEquals(PayActivity.class.getName(), applied.getComponent().getClassName());
        assertEquals(orderType, applied.getIntExtra("extra:order_type", 0));
    }

    /**
     * 医疗救援 on a full flight: 马上订座 with a passenger makes a seat order (选座支付); 选座 in the 医疗
     * order list and in the order's details opens its flights again; cancelled from the row, it stays
     * cancelled when the rows are drawn again.
     */
    @Test
    public void medicalSeatOrderChoosesSeatsAgainFromListAndDetails() throws Exception {
        MainActivity main = signedIn("卫十五");
        RecommendedLineActivity lines = (RecommendedLineActivity) homeTile(main, R.id.yiliao_iv);
        assertTrue(waitFor(() -> Screens.texts(lines).contains("北京协和医院专家会诊"), 10000));
        clickRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) lines.findViewById(R.id.recommend_lv)).getRefreshableView(), 0);
        Screens.launch(next(2000)).findViewById(R.id.com_iv).performClick();
        Activity flights = Screens.launch(next(10000));
        assertTrue(waitFor(() -> flights.findViewById(R.id.buy_seat_iv) != null, 10000));
        flights.findViewById(R.id.buy_seat_iv).performClick();
        Activity take = Screens.launch(next(2000));
        addAndPickPassenger(take, "卫小五", "110101199001011236");
        take.findViewById(R.id.take_position_iv).performClick();
        assertEquals(SeatWebActivity.class.getName(), next(10000).getComponent().getClassName());

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("选座支付"), 10000));
        ListView medical = filledOrderList(main);
        // The list's 选座 button is found on the only order row.
        medical.findViewById(R.id.take_position_iv).performClick();
        Activity fromList = Screens.launch(next(2000));
        assertTrue(waitFor(() -> fromList.findViewById(R.id.buy_seat_iv) != null, 10000));
        clickRow(medical, 0);
        Activity details = Screens.launch(next(2000));
        assertTrue(waitFor(() -> Screens.texts(details).contains("选座支付"), 10000));
        details.findViewById(R.id.take_position_iv).performClick();
        Activity fromDetails = Screens.launch(next(2000));
        assertTrue(waitFor(() -> fromDetails.findViewById(R.id.buy_seat_iv) != null, 10000));

        medical.findViewById(R.id.cancel_iv).performClick();
        java.util.function.Supplier<android.app.AlertDialog> latest = org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog;
        // Waits for the confirm dialog whose message is exactly this question, not just any latest
        // dialog.
        assertTrue(waitFor(() -> latest.get() != null && "确定要取消此订单？".equals(String.valueOf(shadowOf(latest.get()).getMessage())), 10000));
        latest.get().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(main).contains("已取消"), 10000));
        // Once the rows are rebuilt from the adapter, the order must still read 已取消.
        redraw(medical);
        assertTrue(!Screens.texts(main).contains("选座支付"));
    }

    /** The order tab's list that has rows (the tab shows one list a kind). */
    private static ListView filledOrderList(Activity main) {
        ListView filled = null;
        java.util.ArrayList<View> lists = new java.util.ArrayList<>();
        collect(main.getWindow().getDecorView(), R.id.spell_plane_lv, lists);
        for (View v : lists) {
            ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
            // More entries than header and footer rows means the list holds data. The last such
            // list wins, and null comes back when none does.
            if (lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()) {
                filled = lv;
            }
        }
        return filled;
    }

    /** On the seat screen: 添加乘客 → a new passenger in the list → picked and handed back. */
    private static void addAndPickPassenger(Activity take, String name, String number) throws Exception {
        take.findViewById(R.id.add_passenger_tv).performClick();
        Intent listIntent = next(2000);
        Activity list = Screens.launch(listIntent);
        list.findViewById(R.id.add_passenger_iv).performClick();
        // The new passenger is added from the list screen that the seat screen opened.
        addPassenger(list, next(2000), name, number);
        assertTrue(waitFor(() -> Screens.texts(list).contains(name), 10000));
        ((View) find(list.findViewById(R.id.passenger_lv), "选择").getParent()).performClick();
        list.findViewById(R.id.complete_iv).performClick();
        // The chosen passengers go back to the seat screen in the list's result intent.
        shadowOf(take).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    private static void collect(View root, int id, java.util.List<View> out) {
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }

    /**
     * 包机: home tile → one leg (cities from the picker list, the date picker's answer), contact → submitted →
     * 等待联系 in the charter orders; once the operator quotes it (等待确认), the list's confirm.
     */
    @Test
    public void charterRequestShowsInOrders() throws Exception {
        MainActivity main = signedIn("郑十");
        AirCharterV2Activity charter = (AirCharterV2Activity) homeTile(main, R.id.baoji_iv);
        charter.findViewById(R.id.confirm_iv).performClick();
        assertEquals("请选择航班1的出发城市", toast());
        ListView legs = (ListView) charter.findViewById(R.id.air_charter_lv);
        charter.findViewById(R.id.add_charter_layout).performClick();
        // A new leg takes a moment to show, and the list holds one row per leg.
        assertTrue(waitFor(() -> legs.getChildCount() == 2, 2000));
        legs.getChildAt(1).findViewById(R.id.add_iv).performClick();
        legs.getChildAt(1).findViewById(R.id.add_charter_layout).performClick();
        assertTrue(waitFor(() -> legs.getChildCount() == 3, 2000));
        // After the middle leg is deleted, the row now at index 1 shows "1".
        legs.getChildAt(1).findViewById(R.id.delete_charter_layout).performClick();
        assertTrue(waitFor(() -> legs.getChildCount() == 2, 2000));
        assertEquals("1", ((TextView) legs.getChildAt(1).findViewById(R.id.count_tv)).getText().toString());
        legs.getChildAt(1).findViewById(R.id.delete_charter_layout).performClick();
        chooseCity(charter, charter.findViewById(R.id.start_city_tv), "重庆");
        chooseCity(charter, charter.findViewById(R.id.arrival_city_tv), "西安");
        charter.findViewById(R.id.flight_time_layout).performClick();
        Intent dateIntent = next(2000);
        Screens.launch(dateIntent);
        // The date screen is launched but answered by hand: five days from now, under "date".
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 5);
        shadowOf(charter).receiveResult(dateIntent, Activity.RESULT_OK, new Intent().putExtra("date", day.getTime()));
        charter.findViewById(R.id.confirm_iv).performClick();
        assertEquals("请选择联系偏好", toast());
        ((CheckBox) charter.findViewById(R.id.phone_cb)).setChecked(true);
        ((CheckBox) charter.findViewById(R.id.email_cb)).setChecked(true);
        charter.findViewById(R.id.confirm_iv).performClick();
        Intent confirm = next(10000);
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getIntExtra("order_id", 0) > 0);

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("等待联系"), 10000));
        com.handmark.pulltorefresh.library.PullToRefreshListView orders =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.chartered_plane_lv);
        // With both phone and email checked, the first order after the header rows has
        // contact_type "1,3".
        assertEquals("1,3", ((com.valribex.mobile.bean.OrderBean) orders.getRefreshableView().getItemAtPosition(orders.getRefreshableView().getHeaderViewsCount())).order.contact_type);
        clickRow(orders.getRefreshableView(), 0);
        Activity details = Screens.launch(next(2000));
        assertTrue(waitFor(() -> Screens.texts(details).contains("重庆"), 10000));
        assertTrue(Screens.texts(details).contains("西安"));

        // Quoted on the server; broadcast 8 then makes the charter list reload and show 等待确认.
        assertTrue(stubserver.StubServer.charterQuoted(String.valueOf(confirm.getIntExtra("order_id", 0))));
        BaseUtils.sendBroadcast(main, 8);
        assertTrue(waitFor(() -> Screens.texts(main).contains("等待确认"), 10000));
        clickRow(orders.getRefreshableView(), 0);
        Activity quoted = Screens.launch(next(2000));
        // The total reads "¥63000", while the leg's own price reads "¥63000.0".
        assertTrue(waitFor(() -> Screens.texts(quoted).contains("包机总价格：¥63000"), 10000));
        assertTrue(Screens.texts(quoted).contains("¥63000.0"));  // the leg's price
        orders.findViewById(R.id.confirm_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(main).contains("包机已经确认"), 10000));
        // Redrawn from the adapter, the confirmed state must hold.
        redraw(orders.getRefreshableView());
        assertTrue(Screens.texts(main).contains("包机已经确认") && !Screens.texts(main).contains("等待确认"));
    }

    /** A quoted charter (等待确认) cancelled from its screen: the screen shows 取消包机 and no longer offers 取消. */
    @Test
    public void quotedCharterCancelledFromItsScreen() throws Exception {
        MainActivity main = signedIn("王十六");
        AirCharterV2Activity charter = (AirCharterV2Activity) homeTile(main, R.id.baoji_iv);
        chooseCity(charter, charter.findViewById(R.id.start_city_tv), "重庆");
        chooseCity(charter, charter.findViewById(R.id.arrival_city_tv), "西安");
        charter.findViewById(R.id.flight_time_layout).performClick();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 5);
        shadowOf(charter).receiveResult(next(2000), Activity.RESULT_OK, new Intent().putExtra("date", day.getTime()));
        ((CheckBox) charter.findViewById(R.id.phone_cb)).setChecked(true);
        charter.findViewById(R.id.confirm_iv).performClick();
        assertTrue(stubserver.StubServer.charterQuoted(String.valueOf(next(10000).getIntExtra("order_id", 0))));

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("等待确认"), 10000));
        clickRow(((PullToRefreshListView) main.findViewById(R.id.chartered_plane_lv)).getRefreshableView(), 0);
        Activity quoted = Screens.launch(next(2000));
        assertTrue(waitFor(() -> Screens.texts(quoted).contains("等待确认"), 10000));
        quoted.findViewById(R.id.cancel_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(quoted).contains("取消包机"), 10000));
        // Once the charter is cancelled, the cancel button is gone.
        assertEquals(View.GONE, quoted.findViewById(R.id.cancel_iv).getVisibility());
    }

    /**
     * 飞机挂售: 飞机买卖 tile → 挂售飞机 → a photo (album pick, crop, /other/upload_img), the plane's
     * figures, delivery month (the date picker's answer), contact → submitted → 挂售中 in the order tab's
     * plane list, and listed among the new planes for sale; its details show the photo (full screen on a
     * tap); cancelled there, it leaves the sale list.
     */
    @Test
    public void planeListingShowsInOrdersAndForSale() throws Exception {
        // External storage is reported mounted before the photo steps.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MainActivity main = signedIn("钱十一");
        TransactionPlaneActivity trade = (TransactionPlaneActivity) homeTile(main, R.id.fjmm_iv);
        trade.findViewById(R.id.plane_hang_sell_iv).performClick();
        PlaneHangSellActivity sell = (PlaneHangSellActivity) Screens.launch(next(2000));
        sell.findViewById(R.id.hang_sell_iv).performClick();
        // Before anything else, the listing is refused for lacking a picture.
        assertEquals("请选择图片", toast());

        sell.findViewById(R.id.upload_iv).performClick();
        pick("从相册选择");
        Intent album = next(2000);
        java.io.File photo = new java.io.File(sell.getCacheDir(), "plane.jpg");
        // A real JPEG file, 60 by 40, so the album pick has something to read.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(sell).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = next(2000);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop writes to the file named in EXTRA_OUTPUT. With no crop app, the test copies the
        // photo there itself and answers with no data.
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File cropped = new java.io.File(output.getPath());
        cropped.getParentFile().mkdirs();
        java.nio.file.Files.copy(photo.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(sell).receiveResult(crop, Activity.RESULT_OK, null);
        java.lang.reflect.Field images = PlaneHangSellActivity.class.getDeclaredField("imageList");
        images.setAccessible(true);
        // imageList is private, and it gains the picture once the upload is answered.
        assertTrue(waitFor(() -> {
            try {
                return !((java.util.List<?>) images.get(sell)).isEmpty();
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 10000));

        type(sell, R.id.manufacturer_et, "庞巴迪");
        type(sell, R.id.type_et, "挑战者650");
        type(sell, R.id.passenger_vol_et, "12");
        sell.findViewById(R.id.delivery_time_tv).performClick();
        Intent dateIntent = next(2000);
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, 2);
        shadowOf(sell).receiveResult(dateIntent, Activity.RESULT_OK, new Intent().putExtra("date", month.getTime()));
        // Every one of the plane's figures gets "10".
        int[] numbers = {R.id.flight_time_et, R.id.cycle_count_et, R.id.highest_cruise_degree_et, R.id.largest_cruise_degrees_et,
                R.id.max_range_et, R.id.cabin_height_et, R.id.cabin_length_et, R.id.luggage_vol_et, R.id.plane_length_et,
                R.id.plane_height_et, R.id.cabin_width_et, R.id.plane_span_et};
        for (int id : numbers) {
            type(sell, id, "10");
        }
        type(sell, R.id.location_et, "天津");
        type(sell, R.id.contact_name_et, "钱十一");
        type(sell, R.id.contact_tel_et, "13900000011");
        type(sell, R.id.contact_email_et, "qian@example.com");
        sell.findViewById(R.id.hang_sell_iv).performClick();
        Intent confirm = next(10000);
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        int planeId = confirm.getIntExtra("plane_id", 0);
        assertTrue(planeId > 0);

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("挂售中"), 10000));
        assertTrue(Screens.texts(main).contains("机型：挑战者650"));

        // A fresh trade screen loads the sale list from the server again.
        TransactionPlaneActivity again = (TransactionPlaneActivity) Screens.launch(
                new Intent(main, TransactionPlaneActivity.class));
        assertTrue(waitFor(() -> Screens.texts(again).contains("庞巴迪 挑战者650"), 10000));

        com.handmark.pulltorefresh.library.PullToRefreshListView mine =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.transaction_lv);
        clickRow(mine.getRefreshableView(), 0);
        Activity details = Screens.launch(next(2000));
        assertTrue(waitFor(() -> Screens.texts(details).contains("订单状态：挂售中"), 10000));
        android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager) details.findViewById(R.id.pager);
        // The idle lets the pager build its first page before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        photos.getChildAt(0).performClick();
        Activity viewer = Screens.launch(next(2000));
        // With one photo, the viewer reads "1/1".
        assertTrue(Screens.texts(viewer).contains("1/1"));
        details.findViewById(R.id.cancel_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(details).contains("订单状态：取消售卖"), 10000));
        assertTrue(waitFor(() -> Screens.texts(main).contains("已取消挂售") && !Screens.texts(main).contains("挂售中"), 10000));
        TransactionPlaneActivity after = (TransactionPlaneActivity) Screens.launch(
                new Intent(main, TransactionPlaneActivity.class));
        // Waits for any listing to show, so the list has loaded before this one is checked to be
        // gone.
        assertTrue(waitFor(() -> Screens.texts(after).contains("座位数："), 10000));
        assertTrue(!Screens.texts(after).contains("挑战者650"));
    }

    /**
     * 拼团包机 on a day with a flight (广州→北京 in ten days): the flight pager, a deposit application
     * for one of its flights; then cancelled from the order list's row (a plain confirmation for an
     * unpaid deposit), and the server keeps it cancelled.
     */
    @Test
    public void groupFlightPagerApplyThenCancelFromList() throws Exception {
        MainActivity main = signedIn("冯十二");
        SpellPlaneActivity search = (SpellPlaneActivity) homeTile(main, R.id.pinpan_iv);
        chooseCity(search, search.findViewById(R.id.go_start_tv), "广州");
        chooseCity(search, search.findViewById(R.id.go_arrival_tv), "北京");
        // Choosing the arrival city as the start is refused, and the start stays 广州.
        chooseCity(search, search.findViewById(R.id.go_start_tv), "北京");
        assertEquals("出发与到达城市不可以选择同样的城市", toast());
        search.findViewById(R.id.spell_plane_iv).performClick();
        Intent flightsIntent = next(10000);
        assertEquals(SpellPlaneFlightActivity.class.getName(), flightsIntent.getComponent().getClassName());
        assertEquals("广州", flightsIntent.getStringExtra("from_city_name"));
        Activity flights = Screens.launch(flightsIntent);
        assertTrue(waitFor(() -> flights.findViewById(R.id.pin_iv) != null, 10000));
        // The flight leaves ten days from today at 21:00.
        assertEquals("起飞时间：" + at(10, "21:00"), text(flights, R.id.go_time_tv));
        assertEquals("飞行时间：3小时", text(flights, R.id.fly_time_tv));
        ((CheckBox) flights.findViewById(R.id.service_cb)).setChecked(true);
        flights.findViewById(R.id.pin_iv).performClick();
        Intent payIntent = next(10000);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("待支付订金"), 10000));
        assertTrue(Screens.texts(main).contains("广州"));
        // The only order row's cancel button.
        main.findViewById(R.id.cancel_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(main).contains("已取消"), 10000));
        redraw(((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.spell_plane_lv)).getRefreshableView());
        assertTrue(!Screens.texts(main).contains("待支付订金"));

        // Broadcast 7 reloads the list from the server, which must keep the order cancelled.
        BaseUtils.sendBroadcast(main, 7);
        assertTrue(waitFor(() -> !Screens.texts(main).contains("待支付订金") && Screens.texts(main).contains("已取消"), 10000));
    }

    /**
     * The version board: an older install (versionCode 1 under the server's app_v 2) gets
     * TopDialogActivity from MainActivity's start, and 立即更新 opens the download; the latest build
     * gets 已是最新版本 when it asks.
     */
    @Test
    public void versionBoardForAnOlderInstall() throws Exception {
        // The installed package's versionCode is changed in place before MainActivity starts. 1 is
        // below the server's app_v 2, so the board opens.
        android.content.pm.PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 1;
        MainActivity main = start();
        Intent boardIntent = next(10000);
        assertEquals(TopDialogActivity.class.getName(), boardIntent.getComponent().getClassName());
        Activity board = Screens.launch(boardIntent);
        assertTrue(Screens.texts(board).contains("发现新版本 1.1"));
        find(board.getWindow().getDecorView(), "立即更新").performClick();
        Intent download = next(2000);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://img.example/download/planetrade.apk", download.getDataString());

        // Now equal to app_v, so asking again finds nothing newer.
        installed.versionCode = 2;
        // Asked again: the answer is the about_last_version toast, and no screen is started.
        MainActivity.checkVersion(true);
        assertTrue(waitFor(() -> main.getString(R.string.about_last_version).equals(toast()), 10000));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    /**
     * 拼团包机 with full payment (广州→北京 in ten days): the search needs its cities, the flight page its
     * contact, the seat screen a passenger (added from the passenger list); the seat order raises the
     * order tab's badge (broadcast 11); the seat page loads for the order, and its answer must hold a
     * seat for each passenger before the seats go to the server and PayActivity shows the order.
     */
    @Test
    public void seatSelectionToPay() throws Exception {
        MainActivity main = signedIn("陈十三");
        assertEquals(View.GONE, main.findViewById(R.id.msg_count_bv).getVisibility());
        SpellPlaneActivity search = (SpellPlaneActivity) homeTile(main, R.id.pinpan_iv);
        search.findViewById(R.id.spell_plane_iv).performClick();
        assertEquals("请选择出发城市", toast());
        chooseCity(search, search.findViewById(R.id.go_start_tv), "广州");
        chooseCity(search, search.findViewById(R.id.go_arrival_tv), "北京");
        search.findViewById(R.id.spell_plane_iv).performClick();
        Activity flights = Screens.launch(next(10000));
        assertTrue(waitFor(() -> flights.findViewById(R.id.buy_seat_iv) != null, 10000));
        assertEquals(View.VISIBLE, flights.findViewById(R.id.buy_seat_iv).getVisibility());
        // An empty contact is refused before the seat screen opens.
        type(flights, R.id.contact_et, "");
        flights.findViewById(R.id.buy_seat_iv).performClick();
        assertEquals("请输入联系人", toast());
        type(flights, R.id.contact_et, "陈十三");
        flights.findViewById(R.id.add_iv).performClick();
        flights.findViewById(R.id.buy_seat_iv).performClick();
        Intent takeIntent = next(2000);
        assertEquals(SpellPlaneTakePositionV2Activity.class.getName(), takeIntent.getComponent().getClassName());
        // After one tap on add_iv, the seat screen is asked for 3 passengers. The seat checks
        // below go by the passengers picked, not by this number.
        assertEquals(3, takeIntent.getIntExtra("passenger_num", 0));
        Activity take = Screens.launch(takeIntent);
        assertEquals("起飞时间：" + at(10, "21:00"), text(take, R.id.go_time_tv));
        take.findViewById(R.id.take_position_iv).performClick();
        assertEquals("请选择乘客", toast());
        addAndPickPassenger(take, "陈小三", "110101199001011235");
        assertEquals("总乘客人数：1人", text(take, R.id.total_passenger_tv));
        // The picked passenger's delete button appears once the list is drawn.
        assertTrue(waitFor(() -> take.findViewById(R.id.ev_passenger_delete_tv) != null, 2000));
        take.findViewById(R.id.ev_passenger_delete_tv).performClick();
        assertEquals("总乘客人数：0人", text(take, R.id.total_passenger_tv));
        take.findViewById(R.id.add_passenger_tv).performClick();
        Intent againIntent = next(2000);
        Activity again = Screens.launch(againIntent);
        assertTrue(waitFor(() -> Screens.texts(again).contains("陈小三"), 10000));
        ((View) find(again.findViewById(R.id.passenger_lv), "选择").getParent()).performClick();
        again.findViewById(R.id.complete_iv).performClick();
        shadowOf(take).receiveResult(againIntent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        take.findViewById(R.id.take_position_iv).performClick();
        Intent seatIntent = next(10000);
        assertEquals(SeatWebActivity.class.getName(), seatIntent.getComponent().getClassName());
        // The new user's first seat order raises the order tab's badge to 1.
        assertTrue(waitFor(() -> main.findViewById(R.id.msg_count_bv).getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", text(main, R.id.msg_count_bv));

        SeatWebActivity seat = (SeatWebActivity) Screens.launch(seatIntent);
        int orderId = seatIntent.getIntExtra("order_id", 0);
        FlightBean flight = (FlightBean) seatIntent.getSerializableExtra("flightBean");
        // The seat page is loaded with the order's id, the flight's id and order_type=1.
        assertEquals("https://api.seat-booking.example/seat/index?order_id=" + orderId + "&flight_id=" + flight.flight_id
                + "&order_type=1", shadowOf((android.webkit.WebView) seat.findViewById(R.id.seat_wv)).getLastLoadedUrl());
        // seat.test takes the page's answer as a JSON array of seats, and an empty one is refused.
        seat.test("[]");
        assertEquals("您还没有选择座位", toast());
        // Two seats for one picked passenger is 2 − 1 = 1 too many, so the message says "多选了1个".
        seat.test("[{\"seat_id\":" + flight.seat_info.get(0).seat_id + "},{\"seat_id\":" + flight.seat_info.get(1).seat_id + "}]");
        assertEquals("您多选了1个座位，请重新选择", toast());
        // One seat for one passenger goes to the server, and PayActivity opens for the same order.
        seat.test("[{\"seat_id\":" + flight.seat_info.get(1).seat_id + "}]");
        Intent payIntent = next(10000);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(orderId, payIntent.getIntExtra("order_id", 0));
        PayActivity pay = (PayActivity) Screens.launch(payIntent);
        assertTrue(waitFor(() -> text(pay, R.id.ev_pay_amount_tv).startsWith("支付金额：￥"), 10000));

        openOrders(main);
        assertTrue(waitFor(() -> Screens.texts(main).contains("选座支付"), 10000));
        main.findViewById(R.id.cancel_iv).performClick();
        java.util.function.Supplier<android.app.AlertDialog> latest = org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog;
        assertTrue(waitFor(() -> latest.get() != null && "确定要取消此订单？".equals(String.valueOf(shadowOf(latest.get()).getMessage())), 10000));
        latest.get().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> Screens.texts(main).contains("已取消"), 10000));
        redraw(((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.spell_plane_lv)).getRefreshableView());
        assertTrue(!Screens.texts(main).contains("选座支付"));

        // The flights near the route and day, as SeatWebActivity's 航班不存在 dialog opens them: a row opens that day's flights.
        Activity near = Screens.launch(new Intent(main, com.valribex.mobile.activity.AdjacentAlightsActivity.class)
                .putExtra("from_city_id", flight.from_city.city_id).putExtra("to_city_id", flight.to_city.city_id)
                .putExtra("go_time", flight.go_time).putExtra("go_day", flight.go_day));
        ListView nearList = (ListView) near.findViewById(R.id.spell_recommend_lv);
        assertTrue(waitFor(() -> nearList.getAdapter().getCount() > 0, 10000));
        nearList.performItemClick(null, 0, 0);
        Activity nearFlights = Screens.launch(next(2000));
        assertTrue(waitFor(() -> nearFlights.findViewById(R.id.buy_seat_iv) != null, 10000));
    }
}
