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
import com.valribex.mobile.bean.UserBean;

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
        stubserver.StubServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Runs the main looper with the clock moving (animations, delays) until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** The next started screen, with the clock moving. */
    private static Intent next(long timeoutMs) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Splash → device registration + config → guide (first run) → main with the home tab. */
    @Test
    public void splashRegistersDeviceAndOpensGuideThenMain() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = next(10000);
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity g = Screens.launch(guide);
        g.findViewById(R.id.ev_guide_start_tv).performClick();
        Intent main = next(2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity m = Screens.launch(main);
        waitFor(() -> Screens.texts(m).contains("蓝天出行"), 5000);
        System.out.println(Screens.texts(m));
        assertTrue(Screens.texts(m).contains("蓝天出行"));
    }

    private static int seq;

    private static String newPhone() {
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
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity g = Screens.launch(next(10000));
        g.findViewById(R.id.ev_guide_start_tv).performClick();
        return (MainActivity) Screens.launch(next(2000));
    }

    /** Person tab → 注册: phone, SMS code, terms, avatar (the crop screen's answer), name, password → MainActivity. */
    private static void register(MainActivity main, String phone, String name, String pwd) throws Exception {
        main.findViewById(R.id.person_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.register_iv).performClick();
        Activity reg = Screens.launch(next(2000));
        type(reg, R.id.phone_et, phone);
        reg.findViewById(R.id.verification_code_tv).performClick();
        assertTrue(waitFor(() -> text(reg, R.id.verification_code_tv).endsWith("秒"), 10000));
        type(reg, R.id.verification_code_et, stubserver.StubServer.lastCaptcha(phone));
        ((CheckBox) reg.findViewById(R.id.service_cb)).setChecked(true);
        reg.findViewById(R.id.next_iv).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.confirm_layout).getVisibility());
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(reg).callOnActivityResult(2, Activity.RESULT_OK, crop);
        type(reg, R.id.true_name_et, name);
        type(reg, R.id.pwd_et, pwd);
        type(reg, R.id.pwd_again_et, pwd);
        reg.findViewById(R.id.confirm_iv).performClick();
        Intent home = next(10000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** A user registered through the app, signed in (as registering leaves it). */
    private static MainActivity signedIn(String name) throws Exception {
        MainActivity main = start();
        register(main, newPhone(), name, "abc12345");
        return main;
    }

    /** Register through the app, log out, log in again with the AES-encrypted password: the person tab shows the name. */
    @Test
    public void registerLogoutAndLogin() throws Exception {
        MainActivity main = start();
        String phone = newPhone();
        register(main, phone, "李雷", "abc12345");
        assertEquals(phone, UserBean.getInstance(main).mobile);
        main.findViewById(R.id.login_out_iv).performClick();
        assertTrue(waitFor(() -> UserBean.getInstance(main) == null, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());

        main.findViewById(R.id.login_iv).performClick();
        Intent loginIntent = next(2000);
        Activity login = Screens.launch(loginIntent);
        type(login, R.id.phone_et, phone);
        type(login, R.id.pwd_et, "abc12345");
        login.findViewById(R.id.login_iv).performClick();
        assertTrue(waitFor(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        waitFor(() -> text(main, R.id.name_tv).equals("李雷"), 5000);
        assertEquals("李雷", text(main, R.id.name_tv));
    }

    /** Login with a wrong password: the server refuses (2004), the screen stays and nobody is signed in. */
    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        MainActivity main = start();
        String phone = newPhone();
        register(main, phone, "韩梅梅", "abc12345");
        main.findViewById(R.id.login_out_iv).performClick();
        assertTrue(waitFor(() -> UserBean.getInstance(main) == null, 10000));
        main.findViewById(R.id.login_iv).performClick();
        Activity login = Screens.launch(next(2000));
        type(login, R.id.phone_et, phone);
        login.findViewById(R.id.login_iv).performClick();
        assertEquals("请输入密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(login, R.id.pwd_et, "wrong999");
        login.findViewById(R.id.login_iv).performClick();
        assertTrue(waitFor(() -> "密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!login.isFinishing());
        assertTrue(UserBean.getInstance(login) == null);
    }

    /** The first view under root showing exactly this text (visible or not). */
    private static View find(View root, String text) {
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
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of a pull-to-refresh list (its header rows come first). */
    private static void clickRow(ListView lv, int row) {
        int pos = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 我的消息: the messages the server holds for a new user, one opened (marked read on the server). */
    @Test
    public void messagesListAndRead() throws Exception {
        MainActivity main = signedIn("王五");
        main.findViewById(R.id.msg_tv).performClick();
        MyMsgActivity list = (MyMsgActivity) Screens.launch(next(2000));
        com.handmark.pulltorefresh.library.PullToRefreshListView ptr =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.msg_lv);
        boolean ok = waitFor(() -> Screens.texts(list).contains("欢迎加入"), 10000);
        System.out.println("MSG: " + Screens.texts(list) + " toast=" + toast());
        assertTrue(ok);
        assertTrue(Screens.texts(list).contains("未读"));
        clickRow(ptr.getRefreshableView(), 0);
        MsgDetailsActivity details = (MsgDetailsActivity) Screens.launch(next(2000));
        assertTrue(text(details, R.id.content_tv).length() > 0);
        assertTrue(waitFor(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK, 10000));
        assertTrue(waitFor(() -> Screens.texts(list).contains("已读"), 10000));
    }

    /** 常用乘客: add a passenger through the form (sheets, validity dialogs), see it listed, delete it. */
    @Test
    public void passengersAddListDelete() throws Exception {
        MainActivity main = signedIn("赵六");
        main.findViewById(R.id.common_info_tv).performClick();
        PassengerManageActivity manage = (PassengerManageActivity) Screens.launch(next(2000));
        manage.findViewById(R.id.add_passenger_iv).performClick();
        Intent addIntent = next(2000);
        PassengerAddActivity add = (PassengerAddActivity) Screens.launch(addIntent);
        type(add, R.id.name_et, "赵小六");
        add.findViewById(R.id.sex_tv).performClick();
        pick("男");
        add.findViewById(R.id.credentials_type_tv).performClick();
        pick("身份证");
        type(add, R.id.credentials_no_et, "110101199001011234");
        add.findViewById(R.id.credentials_valid_time_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.tel_et, "13800000001");
        add.findViewById(R.id.complete_iv).performClick();
        boolean ok = waitFor(add::isFinishing, 10000);
        System.out.println("PAS: " + Screens.texts(add) + " toast=" + toast() + " next=" + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " " + ShadowToast.shownToastCount());
        assertTrue(ok);
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> Screens.texts(manage).contains("赵小六"), 10000));
        assertTrue(Screens.texts(manage).contains("身份证：110101199001011234"));

        find(manage.findViewById(R.id.passenger_lv), "删除").performClick();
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
        assertEquals("请输入证件号", toast());
        assertTrue(!add.isFinishing());
    }
}
