/*
 * Robolectric tests for the common-info screens reached from the account tab: passengers with
 * their certificates, addresses with a region picker and invoice titles, plus the picker screens
 * other flows open to choose one. Each test signs up a fresh user through the app's own HTTP
 * parameter classes rather than the UI, sets it as AppConfig.currentUser, then drives screens by
 * tapping views and launching the Intent each tap starts. A child screen's result is handed back
 * with returnResult, so its parent reacts as it would on return. List contents are read by
 * building every adapter row and collecting the text of each TextView inside. Waits are asserted
 * Screens.idleUntil calls, so a missing server reply fails after its timeout.
 */
package com.valribex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.usercenter.commoninfo.address.http.AddressResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.InvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.GetCaptchaParams;
import com.valribex.mobile.usercenter.http.GetCaptchaResponse;
import com.valribex.mobile.usercenter.http.RegistParams;
import com.valribex.mobile.usercenter.http.RegistResponse;
import com.valribex.mobile.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Common info: passengers with certificates, addresses, invoice titles and their pickers. */
@RunWith(RobolectricTestRunner.class)
public class CommonInfoTest {
    /**
     * Seeded from the clock modulo 900000, so each run starts from a different number;
     * incrementAndGet then gives distinct numbers within a run, for example a seed of 123456
     * yields 123457 next and phone "13900123457".
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));
    /**
     * The Robolectric application, used to build intents for screens launched directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Each test signs in as a freshly registered "139" user; the user is set directly, with no
        // login screen involved.
        AppConfig.currentUser = signUp("139");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void passengerWithTwoCertificatesShowsInList() throws Exception {
        // fromAccountTab opens main on tab 4, taps the common-info row and launches what it
        // starts.
        Activity info = fromAccountTab(R.id.common_info_container);
        addPassenger(info, "张三");
        // The list reloads after the form returns, so the row text is polled.
        assertTrue(Screens.idleUntil(() -> rows(info).contains("张三"), 5000));
        String row = rows(info);
        // Each certificate shows as its type and number separated by one space.
        assertTrue(row, row.contains("身份证 110101199003071234") && row.contains("护照 E12345678"));
    }

    @Test
    public void passengerEditsRenameAndChangeCertificateThenDeletes() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        addPassenger(info, "李四");
        assertTrue(Screens.idleUntil(() -> rows(info).contains("李四"), 5000));
        // tap the row: the form loads the passenger (1040)
        Activity form = open(info, () -> clickRow(info, 0));
        // The name field fills only after that load.
        assertTrue(Screens.idleUntil(() -> "李四".equals(text(form, R.id.name)), 5000));
        // edit the ID card: 1100 loads it, 1104 saves the new number
        ViewGroup certs = form.findViewById(R.id.certificateList);
        // Tapping the first certificate row starts the certificate screen.
        Intent started = click(certs.getChildAt(0));
        // Built through a controller rather than Screens.launch, so the test can take it through
        // stop and restart below.
        org.robolectric.android.controller.ActivityController<? extends Activity> certScreen = org.robolectric.Robolectric
                .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        Activity cert = certScreen.get();
        // The number field is filled by the load.
        assertTrue(Screens.idleUntil(() -> "110101199003071234".equals(text(cert, R.id.num)), 5000));
        type(cert, R.id.num, "11010119900307123X");
        certScreen.pause().stop().restart().resume();  // the user leaves the screen and comes back
        idle(1000);
        // The typed number must survive the restart instead of being overwritten by a fresh load.
        assertEquals("11010119900307123X", text(cert, R.id.num));
        cert.findViewById(R.id.save).performClick();
        // Save succeeds and finishes the screen.
        assertTrue(Screens.idleUntil(cert::isFinishing, 5000));
        // The form receives the edited certificate through its result.
        returnResult(form, started, cert);
        // delete the passport (1043) after confirming
        View passportRow = certs.getChildAt(1);
        passportRow.findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the confirmation's click run before the row count is polled.
        idle(100);
        // Only the ID card row remains.
        assertTrue(Screens.idleUntil(() -> certs.getChildCount() == 1, 5000));
        type(form, R.id.name, "李四光");
        form.findViewById(R.id.save).performClick();  // 1044
        assertTrue(Screens.idleUntil(form::isFinishing, 5000));
        // The form was started by info, so its own launching intent is the request handed back.
        returnResult(info, form.getIntent(), form);
        assertTrue(Screens.idleUntil(() -> rows(info).contains("李四光"), 5000));
        // The edited ID number shows in the list, and the deleted passport is gone.
        assertTrue(rows(info).contains("身份证 11010119900307123X"));
        assertFalse(rows(info).contains("护照"));
        // swipe delete (1045)
        rowView(info, 0).findViewById(R.id.delete).performClick();
        // The delete is confirmed by the row's text disappearing after the reload.
        assertTrue(Screens.idleUntil(() -> !rows(info).contains("李四光"), 5000));
    }

    @Test
    public void seatOrderPicksPassengerWithOneCertificate() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        addPassenger(info, "王五");
        // PassengerActivity is launched directly, the way a seat order would open it to pick a
        // traveller.
        Activity pick = Screens.launch(new Intent(app, Class.forName(PKG + "usercenter.commoninfo.pasenger.PassengerActivity")));
        ListView list = pick.findViewById(R.id.list);
        // Exactly one passenger, the one just added.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        // A row built from the adapter holds the passenger's certificates as children of
        // certificatelist, here two.
        ViewGroup certs = list.getAdapter().getView(0, null, list).findViewById(R.id.certificatelist);
        assertEquals(2, certs.getChildCount());
        // Tapping the second certificate picks the passenger with that certificate alone.
        certs.getChildAt(1).performClick();
        // The pick is returned at once, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picked passenger is in the serializable "data" extra, its certificate list cut down
        // to the one tapped.
        PassengerResponse.Passenger p = (PassengerResponse.Passenger) shadowOf(pick).getResultIntent().getSerializableExtra("data");
        assertEquals("王五", p.Real_name);
        assertEquals(1, p.Certificatelist.size());
        assertEquals("护照", p.Certificatelist.get(0).Certificate_type);
    }

    @Test
    public void addressAddedThroughRegionPickerEditsDeletesAndIsPicked() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        ((TabLayout) info.findViewById(R.id.tabs)).getTabAt(1).select();
        // The idle lets the address tab's fragment become visible before the right button is
        // tapped.
        idle(200);
        // The title bar's right button adds an entry to whichever tab is showing.
        Intent started = click(info.findViewById(R.id.right));
        Activity form = Screens.launch(started);
        type(form, R.id.name, "赵六");
        type(form, R.id.phone, "13912345678");
        // 所在地区 through AreaActivity: province, city, district
        Intent areaIntent = click(form.findViewById(R.id.city_container));
        Activity area = Screens.launch(areaIntent);
        pickRow(area, R.id.name, "河北省");
        pickRow(area, R.id.name, "石家庄市");
        pickRow(area, R.id.name, "长安区");
        returnResult(form, areaIntent, area);
        // The area screen's result fills city_text with the three parts separated by spaces.
        assertEquals("河北省 石家庄市 长安区", text(form, R.id.city_text));
        type(form, R.id.detail_address, "中山东路1号");
        type(form, R.id.post_code, "050000");
        // With region, name, phone, address and post code filled, save is enabled.
        assertTrue(form.findViewById(R.id.save).isEnabled());
        form.findViewById(R.id.save).performClick();  // 1048 over https
        assertTrue(Screens.idleUntil(form::isFinishing, 5000));
        returnResult(info, started, form);
        // In the list the region and street are joined without spaces, followed by a space and the
        // post code.
        assertTrue(Screens.idleUntil(() -> rows(info).contains("河北省石家庄市长安区中山东路1号 050000"), 5000));
        // edit: 1047 loads, 1049 saves
        Activity edit = open(info, () -> clickRow(info, 0));
        // The edit form fills its fields from a server load first.
        assertTrue(Screens.idleUntil(() -> "赵六".equals(text(edit, R.id.name)), 5000));
        type(edit, R.id.detail_address, "中山西路2号");
        edit.findViewById(R.id.save).performClick();
        assertTrue(Screens.idleUntil(edit::isFinishing, 5000));
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());  // back: the list reloads (1046)
        // a tap before the reload's reply has landed still opens the row
        Activity reopened = open(info, () -> clickRow(info, 0));
        // The reopened form loads the address even though the list's reload may not have landed
        // yet.
        assertTrue(Screens.idleUntil(() -> "赵六".equals(text(reopened, R.id.name)), 5000));
        // Then the list shows the edited street.
        assertTrue(Screens.idleUntil(() -> rows(info).contains("中山西路2号"), 5000));
        // the order's address picker (AddressActivity) returns it with result 101
        Activity picker = Screens.launch(new Intent(app, Class.forName(PKG + "usercenter.AddressActivity")));
        ListView list = picker.findViewById(R.id.list);
        // Polls until the adapter is set and holds the one address.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        // The click uses a freshly built row at position 0, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(101, shadowOf(picker).getResultCode());
        // The result's "data" extra carries the picked address.
        assertEquals("赵六", ((AddressResponse.Address) shadowOf(picker).getResultIntent().getSerializableExtra("data")).Contacts);
        // swipe delete (1050)
        rowView(info, 0).findViewById(R.id.delete).performClick();
        assertTrue(Screens.idleUntil(() -> !rows(info).contains("赵六"), 5000));
    }

    @Test
    public void invoiceTitleAddedEditedPickedAndDeleted() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        ((TabLayout) info.findViewById(R.id.tabs)).getTabAt(2).select();
        // The idle lets the invoice tab's fragment become visible before the right button is
        // tapped.
        idle(200);
        Intent started = click(info.findViewById(R.id.right));
        Activity form = Screens.launch(started);
        // Only the title is filled, and that is enough to save.
        type(form, R.id.officer, "星航科技有限公司");
        form.findViewById(R.id.save).performClick();  // 1052
        assertTrue(Screens.idleUntil(form::isFinishing, 5000));
        returnResult(info, started, form);
        assertTrue(Screens.idleUntil(() -> rows(info).contains("星航科技有限公司"), 5000));
        Activity edit = open(info, () -> clickRow(info, 0));  // 1105
        assertTrue(Screens.idleUntil(() -> "星航科技有限公司".equals(text(edit, R.id.officer)), 5000));
        type(edit, R.id.officer, "星航国际有限公司");
        edit.findViewById(R.id.save).performClick();  // 1053
        assertTrue(Screens.idleUntil(edit::isFinishing, 5000));
        returnResult(info, edit.getIntent(), edit);
        assertTrue(Screens.idleUntil(() -> rows(info).contains("星航国际有限公司"), 5000));
        // The invoice picker, named InvioceActivity as it stands.
        Activity picker = Screens.launch(new Intent(app, Class.forName(PKG + "usercenter.InvioceActivity")));
        ListView list = picker.findViewById(R.id.list);
        // Waits for the adapter and its one title.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The result intent carries the picked invoice under "data".
        Intent data = shadowOf(picker).getResultIntent();
        assertNotNull(data);
        assertEquals("星航国际有限公司", ((InvoiceResponse.Invoice) data.getSerializableExtra("data")).Invoice_name);
        rowView(info, 0).findViewById(R.id.delete).performClick();  // 1054
        assertTrue(Screens.idleUntil(() -> !rows(info).contains("星航国际有限公司"), 5000));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void passengerFormWantsNameAndACertificate() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        Activity form = Screens.launch(click(info.findViewById(R.id.right)));
        type(form, R.id.phone, "13912345678");
        assertFalse(form.findViewById(R.id.save).isEnabled());   // no certificate yet
        // performClick reaches the handler even while the button is disabled; with the name left
        // empty, it answers with the name prompt.
        form.findViewById(R.id.save).performClick();
        assertEquals("输入姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificateFormWantsANumberAndTheServerChecksIt() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        Activity form = Screens.launch(click(info.findViewById(R.id.right)));
        // The certificate screen for an ID card, chosen from the type picker.
        Activity cert = Screens.launch(pickCertType(form, "身份证"));
        type(cert, R.id.signing_organization, "北京市公安局东城分局");
        pickDate(cert, R.id.validity_period_container, 2030, 0, 1);
        pickDate(cert, R.id.signing_date_container, 2010, 0, 1);
        assertFalse(cert.findViewById(R.id.save).isEnabled());   // empty number
        // A non-empty number is enough to enable save; the number's form is only rejected after
        // the save request.
        type(cert, R.id.num, "12345");
        assertTrue(cert.findViewById(R.id.save).isEnabled());
        cert.findViewById(R.id.save).performClick();
        // The rejection comes as a toast after the reply, and the screen stays open.
        assertTrue(Screens.idleUntil(() -> "请输入正确的身份证号码".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(cert.isFinishing());
    }

    @Test
    public void addressFormWantsARegion() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        ((TabLayout) info.findViewById(R.id.tabs)).getTabAt(1).select();
        // Every field but the region is filled.
        Activity form = Screens.launch(click(info.findViewById(R.id.right)));
        type(form, R.id.name, "赵六");
        type(form, R.id.phone, "13912345678");
        type(form, R.id.detail_address, "东长安街1号");
        type(form, R.id.post_code, "100010");
        // Save stays disabled without a region.
        assertFalse(form.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void aTokenTakenOverElsewhereSignsOutOnSave() throws Exception {
        Activity info = fromAccountTab(R.id.common_info_container);
        Activity form = Screens.launch(click(info.findViewById(R.id.right)));
        // The certificate type chosen here is "其他证件".
        Activity cert = Screens.launch(pickCertType(form, "其他证件"));
        // Filling the birth field is enough to enable save for this type.
        type(cert, R.id.birth, "X1234567");
        // Replacing the in-memory token with one the server never issued makes the next request
        // look like one from a session taken over elsewhere.
        AppConfig.currentUser.User_token = "taken-over";
        assertTrue(cert.findViewById(R.id.save).isEnabled());
        cert.findViewById(R.id.save).performClick();  // 1042 answers Result 3
        // Result 3 signs the user out, which shows as AppConfig.currentUser becoming null.
        assertTrue(Screens.idleUntil(() -> AppConfig.currentUser == null, 5000));
        // The screen does not finish after the sign-out.
        assertFalse(cert.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    static final String PKG = "com.valribex.mobile.";

    /** A new user registered through the app's own calls (1002, 1001); the phone starts with prefix. */
    static User signUp(String prefix) {
        // No invitation code.
        return signUp(prefix, null);
    }

    /** The same, invited by the holder of the invitation code. */
    static User signUp(String prefix, String invitation) {
        // The phone is the prefix plus the next counter value as eight digits: % 100000000 keeps
        // it to eight digits and "%08d" pads it, so prefix "139" and value 42 give "13900000042".
        String phone = prefix + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        GetCaptchaParams captcha = new GetCaptchaParams();
        captcha.moblie_number = phone;
        captcha.type = "1";
        // An empty client IP.
        captcha.client_ip = "";
        // A one-element array lets the anonymous callbacks store their outcome, a response or the
        // Throwable, where the waiting code can read it.
        Object[] reply = new Object[1];
        // Requests a registration captcha (type "1") through xUtils with the app's own parameter
        // class, so the server sees the same request form the app sends.
        x.http().get(RuntimeEnvironment.getApplication(), captcha, new Callback.CommonCallback<GetCaptchaResponse>() {
            @Override public void onSuccess(GetCaptchaResponse result) { reply[0] = result; }
            @Override public void onError(Throwable ex, boolean isOnCallback) { reply[0] = ex; }
            @Override public void onCancelled(Callback.CancelledException cex) { reply[0] = cex; }
            @Override public void onFinished() { }
        });
        // Any outcome ends the wait; only the registration's outcome is checked.
        assertTrue(Screens.idleUntil(() -> reply[0] != null, 5000));
        RegistParams regist = new RegistParams();
        regist.moblie_number = phone;
        // The code StubServer recorded for this phone.
        regist.checkcode = StubServer.lastCaptcha(phone);
        regist.password = "secret1";
        // Fixed device fields; these tests do not check the phone IMEI or OS version.
        regist.phone_imei = "0";
        regist.os_version = "9";
        regist.invitation_code = invitation;
        // Cleared so the next wait sees the registration's reply, not the captcha's.
        reply[0] = null;
        x.http().get(RuntimeEnvironment.getApplication(), regist, new Callback.CommonCallback<RegistResponse>() {
            @Override public void onSuccess(RegistResponse result) { reply[0] = result; }
            @Override public void onError(Throwable ex, boolean isOnCallback) { reply[0] = ex; }
            @Override public void onCancelled(Callback.CancelledException cex) { reply[0] = cex; }
            @Override public void onFinished() { }
        });
        assertTrue(Screens.idleUntil(() -> reply[0] != null, 5000));
        // The failure message is the server's msg, or the exception when the call itself failed.
        assertTrue(String.valueOf(reply[0] instanceof RegistResponse ? ((RegistResponse) reply[0]).msg : reply[0]),
                reply[0] instanceof RegistResponse && ((RegistResponse) reply[0]).successed);
        // The registered user comes back in the reply.
        return ((RegistResponse) reply[0]).user;
    }

    /** The app's main screen on the account tab (tab 4), the signed-in user's page shown. */
    static Activity accountTab() throws Exception {
        // MainActivity is launched directly, relying on AppConfig.currentUser already being set.
        Activity main = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), Class.forName(PKG + "MainActivity")));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Waits until the common-info row is both present and shown, meaning the signed-in page is
        // up.
        assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.common_info_container) != null
                && main.findViewById(R.id.common_info_container).isShown(), 5000));
        // Each pass waits up to 300 ms, and the loop ends at the first wait that finds nothing, so
        // the next nextStarted returns what the test's own tap starts.
        while (Screens.nextStarted(300) != null) { }  // what the tabs opened on their own
        return main;
    }

    /** Taps the given row of the account tab and opens what it starts. */
    static Activity fromAccountTab(int rowId) throws Exception {
        Activity main = accountTab();
        return open(main, () -> main.findViewById(rowId).performClick());
    }

    /**
     * Runs the action, then launches the screen it started within 5 seconds.
     */
    static Activity open(Activity from, Runnable action) throws Exception {
        action.run();
        Intent next = Screens.nextStarted(5000);
        // The last toast is in the failure message, since a refusal here would show as a toast.
        assertNotNull("nothing started; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        return Screens.launch(next);
    }

    /**
     * Like open, but returns the Intent without launching it, for callers that need it later to
     * hand back a result.
     */
    static Intent click(View v) {
        v.performClick();
        Intent next = Screens.nextStarted(5000);
        assertNotNull("nothing started; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    /** Hands the finished child's result to the parent that started it with the given intent. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        // The started intent identifies which request the result answers.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens.idleUntil(() -> true, 0);
    }

    /**
     * A condition that never holds makes this wait the full ms.
     */
    static void idle(long ms) {
        Screens.idleUntil(() -> false, ms);
    }

    /**
     * Cast to EditText, since every id passed is an input field.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible list of the selected tab of the common-info screen. */
    private static ListView visibleList(Activity info) {
        // If several fragments are visible the last one wins; with none, the result is null.
        ListView found = null;
        // Uses the support fragment manager, so the screen must be a FragmentActivity.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) info).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                found = f.getView().findViewById(R.id.list);
            }
        }
        return found;
    }

    static View rowView(Activity info, int position) {
        ListView list = visibleList(info);
        // A new row view is built each time, with no convertView, so its state comes fresh from
        // the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(Activity info, int position) {
        ListView list = visibleList(info);
        // The click goes to the list with a freshly built row, as a tap on that position would.
        list.performItemClick(rowView(info, position), position, 0);
    }

    /** The texts of every row of the visible list of the common-info screen. */
    static String rows(Activity info) {
        ListView list = visibleList(info);
        // An empty string while no list is visible, so polling callers simply keep waiting.
        return list == null ? "" : rows(list);
    }

    /** The texts of every row of the list, rows built through its adapter. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // The null check in the loop condition covers a list whose adapter is not set yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), sb);
        }
        return sb.toString();
    }

    /**
     * Depth-first, in view order: each TextView's text goes on its own line and ViewGroups are
     * descended into; EditTexts and Buttons count as TextViews.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Taps the row of a plain list screen whose text is name. */
    private static void pickRow(Activity a, int textId, String name) {
        ListView list = a.findViewById(R.id.list);
        // Rows are built and checked in order, and the first row whose text equals name is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        // With no such row, the test fails naming it.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Month is zero-based, as in DatePickerDialog.updateDate.
     */
    static void pickDate(Activity a, int containerId, int year, int month, int day) {
        a.findViewById(containerId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to a second for the dialog to close, without asserting that it did.
        Screens.idleUntil(() -> !d.isShowing(), 1000);
    }

    /** Chooses the option with this text in the latest OptionPicker dialog. */
    static void pickOption(String option) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Options are matched by the exact string form of each adapter item.
            if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                ((ShadowAlertDialog) shadowOf(d)).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(option + " not offered");
    }

    /**
     * Taps add-certificate, chooses the type in the option dialog and returns the intent of the
     * certificate screen it starts.
     */
    private static Intent pickCertType(Activity form, String type) {
        form.findViewById(R.id.addcertificate).performClick();
        pickOption(type);
        Intent next = Screens.nextStarted(3000);
        assertNotNull(next);
        return next;
    }

    /** 添加旅客 from the common-info screen with an ID card and a passport (nationality via 1056). */
    private void addPassenger(Activity info, String name) throws Exception {
        Intent started = click(info.findViewById(R.id.right));
        Activity form = Screens.launch(started);
        type(form, R.id.name, name);
        form.findViewById(R.id.gender_container).performClick();
        pickOption("男");
        // Month 2 is March, so the birthday is 7 March 1990.
        pickDate(form, R.id.birthday_container, 1990, 2, 7);
        type(form, R.id.first_name, "ZHANG");
        type(form, R.id.last_name, "SAN");
        type(form, R.id.phone, "13912345678");

        Intent idIntent = pickCertType(form, "身份证");
        Activity id = Screens.launch(idIntent);
        type(id, R.id.num, "110101199003071234");
        type(id, R.id.signing_organization, "北京市公安局东城分局");
        pickDate(id, R.id.validity_period_container, 2030, 0, 1);
        pickDate(id, R.id.signing_date_container, 2010, 0, 1);
        assertTrue(id.findViewById(R.id.save).isEnabled());
        id.findViewById(R.id.save).performClick();  // 1042
        assertTrue(Screens.idleUntil(id::isFinishing, 5000));
        // Handing the result to the form adds the ID card row.
        returnResult(form, idIntent, id);

        Intent ppIntent = pickCertType(form, "护照");
        Activity pp = Screens.launch(ppIntent);
        type(pp, R.id.num, "E12345678");
        // Month 5 is June.
        pickDate(pp, R.id.validity_period_container, 2028, 5, 1);
        pickDate(pp, R.id.signing_date_container, 2018, 5, 1);
        pp.findViewById(R.id.passport_type_container).performClick();
        pickOption("因私普通护照");
        // The nationality row starts a country list loaded from the server.
        Intent countryIntent = click(pp.findViewById(R.id.nationality_container));
        Activity country = Screens.launch(countryIntent);
        ListView countries = country.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> countries.getAdapter().getCount() > 0, 5000));  // 1056
        pickRow(country, R.id.country, "中国");
        // The chosen country fills the nationality field.
        returnResult(pp, countryIntent, country);
        assertEquals("中国", text(pp, R.id.nationality));
        assertTrue(pp.findViewById(R.id.save).isEnabled());
        pp.findViewById(R.id.save).performClick();
        assertTrue(Screens.idleUntil(pp::isFinishing, 5000));
        returnResult(form, ppIntent, pp);

        // Both certificates are rows of the form before it is saved.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.certificateList)).getChildCount());
        assertTrue(form.findViewById(R.id.save).isEnabled());
        form.findViewById(R.id.save).performClick();  // 1041
        assertTrue(Screens.idleUntil(form::isFinishing, 5000));
        returnResult(info, started, form);
    }
}
