/*
 * Robolectric tests that drive the app's account screens the way a user would. They tap views, set
 * field text and launch each Intent a screen starts through Screens, while StubServer answers the
 * app's requests and keeps the last SMS captcha it issued per phone, so a test can type it back.
 * Most tests build on register and login, which go through the real registration and login screens
 * and then check both AppConfig.currentUser and the User row saved through the xUtils database.
 * Waits are Screens.idleUntil calls whose result is asserted, so a reply that never comes fails
 * the test after its timeout. The get helper sends requests straight to the server to act as a
 * second device or a friend's phone, and each test registers its own phone number, so no two tests
 * register the same one.
 */
package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Account tab, login, registration, password, profile, settings and invite. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Relative class names are appended to this prefix, so the trailing dot is required: PKG +
     * "usercenter.LoginActivity" gives "com.valribex.mobile.usercenter.LoginActivity", the form
     * compared against started components.
     */
    private static final String PKG = "com.valribex.mobile.";
    /**
     * The Robolectric application shared by the test and the app; it grants permissions, feeds the
     * content resolver a picked image, gives access to the clipboard and holds the installed
     * version code the settings test lowers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // StubServer must be running before any screen sends a request.
        StubServer.start();
        Screens.idleUntil(() -> false, 500); // late replies to earlier tests land before the reset
        AppConfig.currentUser = null; // a new process: nobody is signed in yet
        // READ_PHONE_STATE is granted for every test here; camera and storage are granted only
        // inside the avatar test, right before the camera path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * JUnit runs this after every test, failing ones included, so the trailing idle happens either
     * way.
     */
    @After
    public void tearDown() {
        Screens.idleUntil(() -> false, 1000); // replies still on their way land in this test
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registerThenLoginShowsNameOnAccountTab() throws Exception {
        // StartActivity first, then the main screen it starts; see openApp.
        Activity main = openApp();
        // With nobody signed in, selecting tab 4 starts the login screen, so tab returns it here
        // rather than null.
        Activity login = tab(main, 4);
        // An empty invitation code; register leaves the test back on the login screen with the new
        // phone saved.
        register(login, "13800000001", "secret1", "");
        // login returns the Intent that launched the login screen; handing it to main as the
        // request lets main react as if the login screen it started had just finished.
        Intent toMain = login(login, "13800000001", "secret1");
        // The login screen's own result code is relayed, so main is tested against whatever code
        // login actually set.
        shadowOf(main).receiveResult(toMain, shadowOf(login).getResultCode(), null);
        // The account tab shows "用户" followed by the last four digits of the phone, here "0001"
        // from "13800000001".
        assertTrue(Screens.idleUntil(() -> Screens.texts(main).contains("用户0001"), 5000));
        // The saved row is polled separately, since the database write may land after the tab has
        // refreshed.
        assertTrue(Screens.idleUntil(() -> "13800000001".equals(savedPhone()), 5000));
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        // The login screen is launched on its own, without the main screen behind it.
        Activity login = launch("usercenter.LoginActivity");
        register(login, "13800000002", "secret2", "");
        type(login, R.id.phone_edt, "13800000002");
        type(login, R.id.mm_edt, "secret9");
        // The ids read backwards: reg_txt carries the sign-in label and reg_xy_txt the register
        // label; asserting both texts catches a layout that swaps them, and login_iv must be
        // absent from this layout.
        assertEquals("登录", ((TextView) login.findViewById(R.id.reg_txt)).getText().toString());
        assertEquals("注册", ((TextView) login.findViewById(R.id.reg_xy_txt)).getText().toString());
        assertNull(login.findViewById(R.id.login_iv));
        // Only the password differs from the registered one.
        click(login, R.id.reg_txt);
        // The refusal arrives as a toast after the server answers, so it is polled rather than
        // read once.
        assertTrue(Screens.idleUntil(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused login must leave the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneKeepsLoginOffAndServerRefusesCaptcha() throws Exception {
        Activity login = launch("usercenter.LoginActivity");
        // Only the password is filled; with the phone empty the sign-in button must stay disabled.
        type(login, R.id.mm_edt, "secret3");
        assertFalse(login.findViewById(R.id.reg_txt).isEnabled());
        // The register link still works with the phone empty.
        click(login, R.id.reg_xy_txt);
        Activity reg = Screens.launch(Screens.nextStarted(3000));
        assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.yzm_txt)).getText().toString());
        // Asking for a captcha with the phone field empty must end in the phone-number toast.
        click(reg, R.id.yzm_txt);
        assertTrue(Screens.idleUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void wrongCaptchaFailsRegistration() throws Exception {
        Activity login = launch("usercenter.LoginActivity");
        click(login, R.id.reg_xy_txt);
        Activity reg = Screens.launch(Screens.nextStarted(3000));
        type(reg, R.id.phone_edt, "13800000004");
        click(reg, R.id.yzm_txt);
        // Waits until StubServer has issued a code for this phone before reading it.
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha("13800000004") != null, 5000));
        // Picks a code certain to differ from the issued one: if the server sent "111111" the test
        // types "222222", otherwise "111111".
        String wrong = StubServer.lastCaptcha("13800000004").equals("111111") ? "222222" : "111111";
        type(reg, R.id.yzm_edt, wrong);
        type(reg, R.id.mm_edt, "secret4");
        click(reg, R.id.reg_txt);
        assertTrue(Screens.idleUntil(() -> "注册失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The failed registration keeps the form open and leaves nobody signed in.
        assertFalse(reg.isFinishing());
        assertNull(AppConfig.currentUser);
    }

    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        Activity login = launch("usercenter.LoginActivity");
        // The account must exist before its password can be reset.
        register(login, "13800000005", "secret5", "");
        click(login, R.id.wj_password);
        Activity wjmm = Screens.launch(Screens.nextStarted(3000));
        type(wjmm, R.id.phone_edt, "13800000005");
        click(wjmm, R.id.yzm_txt);
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha("13800000005") != null, 5000));
        // The captcha is read back from StubServer, as the user would read it from the SMS.
        type(wjmm, R.id.yzm_edt, StubServer.lastCaptcha("13800000005"));
        type(wjmm, R.id.mm_edt, "newpass5");
        click(wjmm, R.id.reg_txt);
        // The reset screen finishes on success; the toast is checked only after that.
        assertTrue(Screens.idleUntil(wjmm::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // login asserts success, so signing in with the new password proves the server stored it.
        login(login, "13800000005", "newpass5");
    }

    @Test
    public void thirdPartyLoginBindsPhone() throws Exception {
        // Cast to LoginActivity so the test can call its third-party callback directly.
        LoginActivity login = (LoginActivity) launch("usercenter.LoginActivity");
        click(login, R.id.login_qq);
        // the Umeng stand-in has no QQ to ask: it answers cancelled and nothing opens
        assertNull(Screens.nextStarted(500));
        // what the SDK hands over once QQ authorizes (the stand-in cannot): the profile
        Map<String, String> profile = new HashMap<>();
        // The uid is what the second sign-in below is matched on; the name is later asserted as
        // the signed-in user's name.
        profile.put("uid", "qq-openid-6");
        profile.put("name", "云端旅人");
        profile.put("iconurl", "http://img.example/qq/6.png");
        // Calls the callback with the fetched profile as the SDK would, which for an account with
        // no bound phone starts the bind screen.
        login.onComplete(SHARE_MEDIA.QQ, UMAuthListener.ACTION_GET_PROFILE, profile);
        Intent toBind = Screens.nextStarted(5000); // 1004 answers 4: no phone bound yet
        Activity bind = Screens.launch(toBind);
        type(bind, R.id.phone, "13800000006");
        // The bind screen requests its own captcha for the typed phone.
        click(bind, R.id.get_verify_code);
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha("13800000006") != null, 5000));
        type(bind, R.id.verify_code, StubServer.lastCaptcha("13800000006"));
        type(bind, R.id.pwd, "secret6");
        click(bind, R.id.bind);
        // Binding is done once the bind_ok_content view is shown.
        assertTrue(Screens.idleUntil(() -> bind.findViewById(R.id.bind_ok_content).isShown(), 5000));
        User user = AppConfig.currentUser; // set by the same reply that shows the done state
        click(bind, R.id.ok);
        // The bind screen's result is relayed to the login screen, which then finishes with
        // RESULT_OK.
        shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());  // MainActivity then shows the account tab
        assertNotNull(user);
        // The name comes from the third-party profile, not the phone-based default.
        assertEquals("云端旅人", user.User_name);
        // the same QQ account now signs in directly (a new session)
        String bound = user.User_token;
        LoginActivity again = (LoginActivity) launch("usercenter.LoginActivity");
        // The same profile again: with a phone now bound, no bind screen opens and the login
        // screen finishes on its own.
        again.onComplete(SHARE_MEDIA.QQ, UMAuthListener.ACTION_GET_PROFILE, profile);
        assertTrue(Screens.idleUntil(again::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The bound phone comes back with the signed-in user.
        assertEquals("13800000006", AppConfig.currentUser.Moblie_number);
        // A different token shows a new session rather than a reused one.
        assertFalse(bound.equals(AppConfig.currentUser.User_token));
    }

    @Test
    public void loggedInElsewhereLogsOutToLogin() throws Exception {
        // Registered, signed in, with the account tab showing.
        Activity main = signedInAccountTab("13800000007", "secret7");
        // the same account signs in on another device
        String other = get("http://appservice.example/api?code=1005&moblie_number=13800000007&password=secret7");
        // The reply is the assertion message, so a refusal shows what the server said.
        assertTrue(other, other.contains("\"Result\":1"));
        // Leaving tab 4 and coming back makes the account tab ask the server again.
        tab(main, 0);
        tab(main, 4); // the account tab asks again (1009): Result 3
        // The sign-out shows first as AppConfig.currentUser becoming null.
        assertTrue(Screens.idleUntil(() -> AppConfig.currentUser == null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("其他设备"));
        // The dialog's negative button is the one that leads to the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(PKG + "usercenter.LoginActivity", Screens.nextStarted(3000).getComponent().getClassName());
        // The saved User row is cleared too, so the next start is signed out.
        assertTrue(Screens.idleUntil(() -> savedPhone() == null, 5000));
    }

    @Test
    public void accountMenuOpensItsScreens() throws Exception {
        Activity main = signedInAccountTab("13800000008", "secret8");
        // Each pair is a view id name on the account tab and the relative class name of the screen
        // a tap on it must start.
        String[][] menu = {{"wallet_container", "usercenter.mywallet.MyWalletActivity"},
                {"order_container", "usercenter.order.OrderActivity"},
                {"invited_container", "usercenter.InviteActivity"},
                {"my_created_container", "usercenter.mycreated.MyCreatedActivity"},
                {"my_activity_container", "usercenter.myactivity.MyActivityActivity"},
                {"common_info_container", "usercenter.commoninfo.CommonInfoActivity"},
                {"header", "usercenter.userdata.UserDataActivity"},
                {"settings", "usercenter.SettingsActivity"},
                {"member_center_container", "usercenter.member.MemberActivity"}}; // 1085: cardstate 0
        for (String[] item : menu) {
            // Ids are looked up by name at run time, so the table can hold plain strings.
            click(main, main.getResources().getIdentifier(item[0], "id", main.getPackageName()));
            Intent next = Screens.nextStarted(5000);
            // The id name is the assertion message, so a row that starts nothing is named in the
            // failure.
            assertNotNull(item[0], next);
            assertEquals(PKG + item[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void profileEditsShowOnProfile() throws Exception {
        Activity main = signedInAccountTab("13800000009", "secret9");
        click(main, R.id.header);
        Intent toData = Screens.nextStarted(3000);
        // Built through an ActivityController rather than Screens.launch, so the test keeps the
        // controller and can pause and resume this screen after the edits.
        org.robolectric.android.controller.ActivityController<? extends Activity> profile = Robolectric.buildActivity(
                Class.forName(toData.getComponent().getClassName()).asSubclass(Activity.class), toData).setup();
        Activity data = profile.get();
        // The default name "用户0009" comes from the last four digits of "13800000009".
        assertTrue(Screens.texts(data), Screens.texts(data).contains("用户0009"));

        click(data, R.id.name_container); // 1011
        // Each edit opens its own screen, saves and finishes; the profile screen underneath is not
        // refreshed until it is resumed.
        Activity name = Screens.launch(Screens.nextStarted(3000));
        type(name, R.id.name, "飞行家");
        click(name, R.id.save);
        assertTrue(Screens.idleUntil(name::isFinishing, 5000));

        click(data, R.id.gender_container); // 1012
        Activity gender = Screens.launch(Screens.nextStarted(3000));
        ListView genders = gender.findViewById(R.id.list);
        // Picks the second row of the gender list; the check after resume expects it to read "女".
        genders.performItemClick(genders.getChildAt(1), 1, 0);
        click(gender, R.id.save);
        assertTrue(Screens.idleUntil(gender::isFinishing, 5000));

        click(data, R.id.birthday_container); // 1013
        Activity birthday = Screens.launch(Screens.nextStarted(3000));
        click(birthday, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the date reads "1990-05-20".
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen date is shown on the screen before it is saved.
        assertTrue(Screens.idleUntil(() -> Screens.texts(birthday).contains("1990-05-20"), 3000));
        click(birthday, R.id.save);
        assertTrue(Screens.idleUntil(birthday::isFinishing, 5000));

        // Resuming is what refreshes the profile texts with the three edits.
        profile.pause().resume(); // back on the profile screen
        String shown = Screens.texts(data);
        assertTrue(shown, shown.contains("飞行家") && shown.contains("女") && shown.contains("1990-05-20"));
        // Switching away and back reloads tab 4, which must now show the new name.
        tab(main, 0);
        tab(main, 4);
        assertTrue(Screens.idleUntil(() -> Screens.texts(main).contains("飞行家"), 5000));
        // the server keeps them (1009)
        String info = get("http://appservice.example/api?code=1009&user_id=" + AppConfig.currentUser.User_id
                + "&user_token=" + AppConfig.currentUser.User_token);
        // The direct 1009 reply must carry the new name and birthday, so the server, not only the
        // screens, holds them.
        assertTrue(info, info.contains("飞行家") && info.contains("1990-05-20"));
    }

    @Test
    public void avatarFromGalleryIsUploaded() throws Exception {
        Activity main = signedInAccountTab("13800000010", "secret10");
        click(main, R.id.header);
        Activity data = Screens.launch(Screens.nextStarted(3000));
        click(data, R.id.header);
        // The avatar chooser is the latest alert dialog.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1); // 从相册选择
        // A gallery pick starts an ACTION_PICK intent; the test answers it itself.
        Intent pick = Screens.nextStarted(3000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content Uri works; the next line makes the resolver return PNG bytes for it.
        Uri picked = Uri.parse("content://media/internal/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, pngStream());
        // Delivers the pick as RESULT_OK with the Uri as data, which starts the upload.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(Screens.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 1009 now names the uploaded file as the avatar
        String info = get("http://appservice.example/api?code=1009&user_id=" + AppConfig.currentUser.User_id
                + "&user_token=" + AppConfig.currentUser.User_token);
        // The uploaded file's path contains "/upload/".
        assertTrue(info, info.contains("/upload/"));

        // 相机拍摄, once the user has allowed the camera and storage, after signing in again (a new token)
        login(launch("usercenter.LoginActivity"), "13800000010", "secret10");
        // main is still the screen from before; tapping its header opens a fresh profile screen.
        click(main, R.id.header);
        Activity again = Screens.launch(Screens.nextStarted(3000));
        // Camera and storage are granted before the tap, so the camera choice starts the capture
        // intent directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(again, R.id.header);
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shoot = Screens.nextStarted(3000);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // Clears earlier toasts; otherwise the success toast from the gallery upload would satisfy
        // the wait below at once.
        ShadowToast.reset();
        // A 60x40 bitmap under "data", the extra in which a capture intent returns its thumbnail.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(again).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(Screens.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        Activity main = signedInAccountTab("13800000011", "secret11");
        click(main, R.id.header);
        Activity data = Screens.launch(Screens.nextStarted(3000));
        click(data, R.id.change_pwd_container);
        Activity pwd = Screens.launch(Screens.nextStarted(3000));
        // The phone is typed again on this screen, and the captcha is sent to it.
        type(pwd, R.id.phone, "13800000011");
        click(pwd, R.id.getcheckcode); // 1002 type 2
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha("13800000011") != null, 5000));
        type(pwd, R.id.checkcode, StubServer.lastCaptcha("13800000011"));
        type(pwd, R.id.new_password, "changed11");
        // Success finishes the screen.
        click(pwd, R.id.save); // 1006
        assertTrue(Screens.idleUntil(pwd::isFinishing, 5000));
        // Signing in with the new password shows the change reached the server.
        login(launch("usercenter.LoginActivity"), "13800000011", "changed11");
    }

    @Test
    public void settingsPagesCacheAndVersion() throws Exception {
        Activity main = signedInAccountTab("13800000012", "secret12");
        click(main, R.id.settings);
        Activity settings = Screens.launch(Screens.nextStarted(3000));

        click(settings, R.id.question_container); // 1099
        Activity faq = Screens.launch(Screens.nextStarted(3000));
        // The question list loads from the server, so its text is polled.
        assertTrue(Screens.idleUntil(() -> Screens.texts(faq).contains("什么是公务机拼机？"), 5000));
        click(faq, R.id.suggest);
        assertEquals(PKG + "usercenter.SuggestActivity", Screens.nextStarted(3000).getComponent().getClassName());

        // Each of these rows must open WebViewHTMLActivity with a data extra containing
        // "DetailPreview".
        int[] pages = {R.id.service_secret_container, R.id.contact_us_container, R.id.about_container};
        for (int page : pages) {
            click(settings, page);
            Intent web = Screens.nextStarted(3000);
            assertEquals(PKG + "home.pfj.WebViewHTMLActivity", web.getComponent().getClassName());
            assertTrue(web.getStringExtra("data").contains("DetailPreview"));
        }

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with its storage
        // Two files of 2048 bytes, one at the top of the external cache dir and one in a
        // subfolder, 4096 bytes in all; the dialog's size text must contain "4 kB".
        java.nio.file.Files.write(new java.io.File(settings.getExternalCacheDir(), "old.tmp").toPath(), new byte[2048]);
        java.io.File folder = new java.io.File(settings.getExternalCacheDir(), "img");
        folder.mkdirs();
        java.nio.file.Files.write(new java.io.File(folder, "a.tmp").toPath(), new byte[2048]);
        // The dialog with a content view shows the freed size once clearing is done.
        click(settings, R.id.clear_cache_container);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null, 5000));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("4 kB"));
        // Both the loose file and the folder must be gone.
        assertFalse(new java.io.File(settings.getExternalCacheDir(), "old.tmp").exists());
        assertFalse(folder.exists());  // the folder it counted goes too

        click(settings, R.id.version_container); // 1016
        // With the installed version code unchanged, the server reports no update.
        assertTrue(Screens.idleUntil(() -> "当前版本已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // an older install is offered the download; the server replacement has no build of this app to send
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        click(settings, R.id.version_container);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.download) != null, 5000));
        // The download must fail, which shows as its toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        assertTrue(Screens.idleUntil(() -> "下载新版本失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void logoutReturnsToHomeTab() throws Exception {
        Activity main = signedInAccountTab("13800000013", "secret13");
        click(main, R.id.settings);
        Intent toSettings = Screens.nextStarted(3000);
        Activity settings = Screens.launch(toSettings);
        // Exit asks for confirmation first.
        click(settings, R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(settings::isFinishing, 5000)); // 1007
        // The settings screen's result goes back to main, which switches tabs in response.
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 0 is selected after sign-out.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNull(AppConfig.currentUser);
        // The saved row is cleared as well as the in-memory user.
        assertNull(savedPhone());
    }

    @Test
    public void inviteShowsCodeAndInvitedFriends() throws Exception {
        Activity main = signedInAccountTab("13800000014", "secret14");
        // The signed-in user's invitation code, which the friend registers with.
        String code = AppConfig.currentUser.User_share_code;
        // a friend registers on their own phone with that code
        get("http://appservice.example/api?code=1002&type=1&moblie_number=13800000015");
        // Registers the friend with that captcha and the inviter's code.
        String friend = get("http://appservice.example/api?code=1001&moblie_number=13800000015&password=secret15"
                + "&checkcode=" + StubServer.lastCaptcha("13800000015") + "&invitation_code=" + code);
        assertTrue(friend, friend.contains("\"Result\":1"));
        click(main, R.id.invited_container); // 1030
        Activity invite = Screens.launch(Screens.nextStarted(3000));
        assertTrue(Screens.idleUntil(() -> Screens.texts(invite).contains(code), 5000));
        // One friend registered with the code, so the count reads "1".
        assertEquals("1", ((TextView) invite.findViewById(R.id.count)).getText().toString());
        // Both reward lines are checked by their exact text.
        assertTrue(Screens.texts(invite), Screens.texts(invite).contains("共获得100积分奖励")
                && Screens.texts(invite).contains("立得100积分奖励"));
        // Copying must put exactly the code on the clipboard as its first item.
        click(invite, R.id.copy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(invite, R.id.invite);
        Dialog share = ShadowDialog.getLatestDialog();
        // The dialog's type is checked by simple class name.
        assertEquals("ShareDialog", share.getClass().getSimpleName());
        assertTrue(share.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    private Activity launch(String name) throws Exception {
        // Starts a screen by relative class name, for example "StartActivity" becomes PKG +
        // "StartActivity".
        return Screens.launch(new Intent().setClassName(app, PKG + name));
    }

    /** The launcher, then the main screen it opens. */
    private Activity openApp() throws Exception {
        launch("StartActivity");
        // StartActivity has 5 seconds to start the next screen; a null means it never did.
        Intent main = Screens.nextStarted(5000);
        assertNotNull(main);
        return Screens.launch(main);
    }

    /** Taps a tab; returns the login screen when the tab asks for one, else null. */
    private Activity tab(Activity main, int pos) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(pos).select();
        // A tab that needs no login starts nothing, so only 300 ms is spent before returning null.
        Intent next = Screens.nextStarted(300);
        return next == null ? null : Screens.launch(next);
    }

    /** A user registered through the app, signed in from the account tab, which then shows. */
    private Activity signedInAccountTab(String phone, String pwd) throws Exception {
        Activity main = openApp();
        Activity login = tab(main, 4);
        register(login, phone, pwd, "");
        Intent back = login(login, phone, pwd);
        // RESULT_OK is passed here, unlike the first register test, which relays the login
        // screen's own code.
        shadowOf(main).receiveResult(back, Activity.RESULT_OK, null);
        // phone.substring(7) keeps the digits after the seventh, for example "0012" from
        // "13800000012", the suffix of the default name.
        assertTrue(Screens.idleUntil(() -> Screens.texts(main).contains("用户" + phone.substring(7)), 5000));
        return main;
    }

    /** 注册账号 on the login screen: phone, SMS code (1002 type 1), password, invitation code (1001). */
    private void register(Activity login, String phone, String pwd, String invitation) throws Exception {
        // reg_xy_txt is the register link on the login screen.
        click(login, R.id.reg_xy_txt);
        Activity reg = Screens.launch(Screens.nextStarted(3000));
        type(reg, R.id.phone_edt, phone);
        click(reg, R.id.yzm_txt);
        // The captcha is read only after StubServer has recorded it.
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha(phone) != null, 5000));
        type(reg, R.id.yzm_edt, StubServer.lastCaptcha(phone));
        type(reg, R.id.mm_edt, pwd);
        // Typed even when empty, so an empty string means no invitation.
        type(reg, R.id.yqm_edt, invitation);
        click(reg, R.id.reg_txt);
        // The registration screen finishes on success, returning to the login screen passed in.
        assertTrue(Screens.idleUntil(reg::isFinishing, 5000));
        // The toast is read after the screen finishes, by which time it has been shown.
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.idleUntil(() -> phone.equals(savedPhone()), 5000)); // saved in aviation.db
    }

    /** Phone and password on the login screen (1005); returns the intent that started it. */
    private Intent login(Activity login, String phone, String pwd) {
        type(login, R.id.phone_edt, phone);
        type(login, R.id.mm_edt, pwd);
        click(login, R.id.reg_txt);
        // Success finishes the login screen.
        assertTrue(Screens.idleUntil(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, AppConfig.currentUser.Moblie_number);
        // Captured before the wait, so the saved row is compared against this session's token.
        String token = AppConfig.currentUser.User_token;
        assertTrue(Screens.idleUntil(() -> token.equals(saved().User_token), 5000)); // saved in aviation.db
        // The launching intent is what callers hand to receiveResult as the request.
        return login.getIntent();
    }

    /** The User saved in aviation.db (an empty one when none is). */
    private static User saved() {
        try {
            // The first User stored under the app's database config, or null when there is none.
            User u = x.getDb(AppConfig.DB_CONFIG).findFirst(User.class);
            // An empty User instead of null lets callers read fields without checks; its phone and
            // token are then null.
            return u == null ? new User() : u;
        } catch (Exception e) {
            // Any read failure is treated as nothing saved.
            return new User();
        }
    }

    private static String savedPhone() {
        // Null when no user is saved, which is what the logout tests expect.
        return saved().Moblie_number;
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still see the change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The id's resource name is the failure message, so a view missing from this screen is
        // named.
        assertNotNull(a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // A wait whose condition already holds and whose limit is 0, run after every tap.
        Screens.idleUntil(() -> true, 0);
    }

    private static InputStream pngStream() {
        // A 40x40 image filled with one opaque color, so the bytes form a valid PNG.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** A request from outside the app (another device). */
    private static String get(String url) throws Exception {
        // A plain HttpURLConnection outside the app's HTTP stack, as another device would send it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Reading the stream sends the request; an error status makes getInputStream throw, which
        // fails the test.
        try (InputStream in = c.getInputStream()) {
            // Decoded as UTF-8, so Chinese names in the reply compare correctly.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
