/*
 * Robolectric tests that drive the member-card and wallet screens against a stub server. setUp
 * starts the server and signs up a new user into AppConfig.currentUser before every test, so each
 * test starts logged in. Tests click views and follow the intents those clicks start. They then
 * poll the main looper until a server reply shows in the UI or a toast appears. Any payment that
 * needs WeChat ends at a toast, so an order is marked paid only by the test's own
 * StubServer.providerPaid call, using the order number from the detail intent. The tests expect a
 * new user's wallet to show 10,000.
 */
package com.valribex.mobile;

import static com.valribex.mobile.CommonInfoTest.click;
import static com.valribex.mobile.CommonInfoTest.fromAccountTab;
import static com.valribex.mobile.CommonInfoTest.idle;
import static com.valribex.mobile.CommonInfoTest.rows;
import static com.valribex.mobile.CommonInfoTest.text;
import static com.valribex.mobile.CommonInfoTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.http.MyTicketsResponse;
import com.valribex.mobile.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Member card and wallet. */
@RunWith(RobolectricTestRunner.class)
public class MemberWalletTest {
    /**
     * Activity class names are built from this prefix, both for string comparisons and for
     * Class.forName. The trailing dot lets sub-package paths be appended directly.
     */
    private static final String PKG = "com.valribex.mobile.";
    /**
     * Used as the context for explicit intents that open activities directly, without going
     * through the account tab.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. The server is started first, then the signed-up user is made
     * current, so each test begins with a fresh, logged-in account.
     */
    @Before
    public void setUp() {
        StubServer.start();
        AppConfig.currentUser = CommonInfoTest.signUp("137");
    }

    // ------------------------------------------------------------------ member card

    @Test
    public void memberApplicationMovesFromNoneToHandlingToPaid() throws Exception {
        // The intro is opened with its background animation cleared (see memberIntro), so the
        // waits below can idle the looper to completion.
        Activity member = memberIntro();  // 1085: cardstate 0
        assertTrue(member.findViewById(R.id.bg).getLayoutParams().width
                >= member.getResources().getDisplayMetrics().widthPixels);  // the background covers the screen
        // The intro's handle button opens the screen whose WebView shows the membership rights.
        Activity apply = CommonInfoTest.open(member, () -> member.findViewById(R.id.handle).performClick());
        WebView rights = apply.findViewById(R.id.webview);
        // Only checks that some URL was loaded into the WebView. The address itself is not
        // checked.
        assertTrue(Screens.idleUntil(() -> shadowOf(rights).getLastLoadedUrl() != null, 5000));  // 1091
        Activity handle = CommonInfoTest.open(apply, () -> apply.findViewById(R.id.handle).performClick());
        // The pay button stays disabled until the form is filled in.
        assertFalse(handle.findViewById(R.id.pay).isEnabled());
        type(handle, R.id.name, "钱七");
        type(handle, R.id.id, "110101198001011234");
        type(handle, R.id.phone, "13712345678");
        type(handle, R.id.address, "北京市东城区");
        // The returned intent carries the "Order_number" extra, which is used later to report this
        // order as paid.
        Intent detailIntent = click(handle.findViewById(R.id.pay));  // 1083 creates the order
        Activity detail = Screens.launch(detailIntent);
        assertTrue(Screens.texts(detail).contains("订金：20,000元"));
        detail.findViewById(R.id.weixin_container).performClick();
        detail.findViewById(R.id.pay).performClick();  // PFJPay: WeChat is not installed here
        assertTrue(Screens.idleUntil(() -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The WeChat attempt fails without closing the screen, so the balance option can then be
        // tried on the same detail screen.
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.balance_container).performClick();
        detail.findViewById(R.id.pay).performClick();  // 1106: the wallet's 10,000 is short of the deposit
        assertTrue(Screens.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A second visit to the member center now reaches the screen for an application in
        // progress. It no longer reaches the intro.
        Activity handling = fromAccountTab(R.id.member_center_container);  // cardstate 1
        assertTrue(Screens.idleUntil(() -> "钱七".equals(text(handling, R.id.name)), 5000));  // 1084
        // Before payment the surplus reads 100000.
        assertEquals("100000", text(handling, R.id.surplus_amount));
        // the payment provider's notification, which only a test may send
        assertTrue(StubServer.providerPaid(detailIntent.getStringExtra("Order_number"), "微信支付"));
        Activity paid = fromAccountTab(R.id.member_center_container);
        // 100000 minus the 20,000 deposit gives the 80000 expected after payment.
        assertTrue(Screens.idleUntil(() -> "80000".equals(text(paid, R.id.surplus_amount)), 5000));
    }

    @Test
    public void bindingACardShowsIt() throws Exception {
        // Binding starts from the intro's authentic button rather than from the application flow.
        Activity member = memberIntro();
        Activity bind = CommonInfoTest.open(member, () -> member.findViewById(R.id.authentic).performClick());
        type(bind, R.id.name, "王建国");
        type(bind, R.id.num, "VIP88000001");
        type(bind, R.id.pwd, "123456");
        Intent done = click(bind.findViewById(R.id.bind));  // 1082
        // A successful bind starts MemberDoneActivity directly.
        assertEquals(PKG + "usercenter.member.MemberDoneActivity", done.getComponent().getClassName());
        // After binding, the member center opens the done screen itself instead of the intro.
        Activity card = fromAccountTab(R.id.member_center_container);  // cardstate 2
        assertEquals(PKG + "usercenter.member.MemberDoneActivity", card.getClass().getName());
        WebView web = card.findViewById(R.id.webview);
        assertTrue(Screens.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));  // 1086
    }

    @Test
    public void bindingWantsAllThreeFieldsAndTheRightPassword() throws Exception {
        // Launched directly, with no intro, to test the form's validation alone.
        Activity bind = Screens.launch(new Intent(app, Class.forName(PKG + "usercenter.member.MemberBindActivity")));
        type(bind, R.id.name, "王建国");
        type(bind, R.id.num, "VIP88000001");
        // With the password still empty the bind button stays disabled.
        assertFalse(bind.findViewById(R.id.bind).isEnabled());
        type(bind, R.id.pwd, "000000");
        // All three fields are filled, so the button enables even though the password is the wrong
        // one.
        assertTrue(bind.findViewById(R.id.bind).isEnabled());
        bind.findViewById(R.id.bind).performClick();
        assertTrue(Screens.idleUntil(() -> "绑定会员卡失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The rejected bind shows a toast and leaves the form open for another try.
        assertFalse(bind.isFinishing());
    }

    // ------------------------------------------------------------------ wallet

    @Test
    public void walletShowsBalanceAndRechargeStaysUnpaid() throws Exception {
        Activity wallet = fromAccountTab(R.id.wallet_container);
        // The balance is shown with a thousands separator.
        assertTrue(Screens.idleUntil(() -> "10,000".equals(text(wallet, R.id.money)), 5000));  // 1031
        Activity recharge = CommonInfoTest.open(wallet, () -> wallet.findViewById(R.id.recharge_container).performClick());
        // The amount field accepts plain digits only.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((android.widget.EditText) recharge.findViewById(R.id.recharge_money)).getInputType());
        type(recharge, R.id.recharge_money, "500");
        recharge.findViewById(R.id.weixin_container).performClick();
        recharge.findViewById(R.id.submit).performClick();  // 1108, then PFJPay
        assertTrue(Screens.idleUntil(() -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The failed WeChat payment keeps the recharge screen open.
        assertFalse(recharge.isFinishing());
        Activity again = fromAccountTab(R.id.wallet_container);
        // The recharge was never paid, so the balance is unchanged at 10,000.
        assertTrue(Screens.idleUntil(() -> "10,000".equals(text(again, R.id.money)), 5000));
    }

    @Test
    public void rechargeWantsAnAmount() throws Exception {
        // Launched directly, with the amount left empty.
        Activity recharge = Screens.launch(new Intent(app, Class.forName(PKG + "usercenter.mywallet.RechargeActivity")));
        recharge.findViewById(R.id.submit).performClick();
        // The toast is checked without idling, so the empty-amount check runs before any request
        // is sent.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsListWhatWasPaidAndFilterByType() throws Exception {
        Activity member = memberIntro();
        Activity apply = CommonInfoTest.open(member, () -> member.findViewById(R.id.handle).performClick());
        // The address is left empty here, yet the pay click still yields the detail intent.
        Activity handle = CommonInfoTest.open(apply, () -> apply.findViewById(R.id.handle).performClick());
        type(handle, R.id.name, "钱七");
        type(handle, R.id.id, "110101198001011234");
        type(handle, R.id.phone, "13712345678");
        Intent detail = click(handle.findViewById(R.id.pay));
        // The deposit is paid straight through the provider notification, without the detail
        // screen.
        assertTrue(StubServer.providerPaid(detail.getStringExtra("Order_number"), "微信支付"));

        Activity wallet = fromAccountTab(R.id.wallet_container);
        Activity bills = CommonInfoTest.open(wallet, () -> wallet.findViewById(R.id.my_bill_container).performClick());
        ListView list = bills.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows(list).contains("办理会员订金"), 5000));  // 1032
        // The deposit shows in the bill list as a negative amount of 20000.
        assertTrue(rows(list).contains("-20000"));
        ListView filter = bills.findViewById(R.id.filter_list);
        // The filter list is not laid out, so the row view is built with getView and passed to
        // performItemClick. Position 6 keeps only recharges, which hides the deposit row.
        filter.performItemClick(filter.getAdapter().getView(6, null, filter), 6, 0);  // 充值 only
        assertTrue(Screens.idleUntil(() -> !rows(list).contains("办理会员订金"), 5000));
        // Position 5 filters on the deposit type, which brings the deposit row back.
        filter.performItemClick(filter.getAdapter().getView(5, null, filter), 5, 0);  // 办理会员订金
        assertTrue(Screens.idleUntil(() -> rows(list).contains("办理会员订金"), 5000));
    }

    @Test
    public void redeemedCouponShowsInTicketsAndIsPickedOrUsed() throws Exception {
        User user = AppConfig.currentUser;
        // The award code is redeemed through a direct request with the current user's id and
        // token, bypassing any screen.
        HomeTabsTest.call("code=1116&user_id=" + user.User_id + "&user_token=" + user.User_token + "&awardCode=HELLO2018");
        Activity wallet = fromAccountTab(R.id.wallet_container);
        Activity tickets = CommonInfoTest.open(wallet, () -> wallet.findViewById(R.id.my_ticket_container).performClick());
        ListView list = tickets.findViewById(R.id.list);
        // The redeemed coupon shows its amount, 300, and its scene, 拼机.
        assertTrue(Screens.idleUntil(() -> rows(list).contains("300"), 5000));  // 1033
        assertTrue(rows(list).contains("拼机"));
        // In normal mode, tapping a ticket starts a screen where it can be used.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);  // "use": scene 1
        assertEquals(PKG + "home.pfj.PFJListActivity", Screens.nextStarted(2000).getComponent().getClassName());

        // picked for an order
        Activity pick = Screens.launch(new Intent(app, tickets.getClass()).putExtra("from", "order"));
        // The same ticket screen relaunched with from=order runs in pick mode. Tapping a row
        // returns the ticket instead of starting a screen.
        ListView pickList = pick.findViewById(R.id.list);
        // The redeemed coupon is the user's only ticket, so exactly one row is expected.
        assertTrue(Screens.idleUntil(() -> pickList.getAdapter().getCount() == 1, 5000));
        pickList.performItemClick(pickList.getAdapter().getView(0, null, pickList), 0, 0);
        // The result intent is read from the shadow; its "data" extra holds the serialized Ticket.
        MyTicketsResponse.Ticket t = (MyTicketsResponse.Ticket) shadowOf(pick).getResultIntent().getSerializableExtra("data");
        assertEquals("300", t.Coupon_sum);
    }

    @Test
    public void withdrawalIsCheckedThenLowersTheBalance() throws Exception {
        Activity wallet = fromAccountTab(R.id.wallet_container);
        assertTrue(Screens.idleUntil(() -> "10,000".equals(text(wallet, R.id.money)), 5000));
        Activity cash = CommonInfoTest.open(wallet, () -> wallet.findViewById(R.id.cash_container).performClick());
        // 20000 is more than the 10,000 balance.
        type(cash, R.id.wallet_cash_amount, "20000");
        cash.findViewById(R.id.submit).performClick();
        // Checked without idling, so the balance check runs locally before any request.
        assertEquals("提现金额超过可用余额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.wallet_cash_amount, ".");  // not a number: asked for the amount again
        cash.findViewById(R.id.submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.wallet_cash_amount, "100");
        type(cash, R.id.wallet_cash_realname, "钱七");
        type(cash, R.id.wallet_cash_bankname, "中国银行");
        type(cash, R.id.wallet_cash_card, "6217000010001234");
        cash.findViewById(R.id.wallet_cash_get_code).performClick();  // 1002
        String phone = AppConfig.currentUser.Moblie_number;
        // The captcha is not delivered anywhere. The stub server records it by phone number, and
        // the test reads it back and types it in.
        assertTrue(Screens.idleUntil(() -> StubServer.lastCaptcha(phone) != null, 5000));
        type(cash, R.id.wallet_cash_code, StubServer.lastCaptcha(phone));
        cash.findViewById(R.id.submit).performClick();  // 1108 with the bank card
        // A successful withdrawal closes the cash screen.
        assertTrue(Screens.idleUntil(cash::isFinishing, 5000));
        Activity again = fromAccountTab(R.id.wallet_container);
        // 10,000 minus the 100 withdrawn leaves 9,900.
        assertTrue(Screens.idleUntil(() -> "9,900".equals(text(again, R.id.money)), 5000));
        Activity bills = CommonInfoTest.open(again, () -> again.findViewById(R.id.my_bill_container).performClick());
        ListView list = bills.findViewById(R.id.list);
        // The withdrawal also appears as a 提现 row in the bills.
        assertTrue(Screens.idleUntil(() -> rows(list).contains("提现"), 5000));
    }

    @Test
    public void coinsScreenShowsTheInviteReward() throws Exception {
        User me = AppConfig.currentUser;
        // A second account is signed up with the first user's share code.
        CommonInfoTest.signUp("137", me.User_share_code);  // a friend registers with my code
        // Restores the first user as current, so the wallet opened below is the inviter's and not
        // the new friend's.
        AppConfig.currentUser = me;
        Activity wallet = fromAccountTab(R.id.wallet_container);
        assertTrue(Screens.texts(wallet).contains("全球币"));
        Activity gw = CommonInfoTest.open(wallet, () -> wallet.findViewById(R.id.gw_container).performClick());
        // One invited sign-up gives a coin total of 100.
        assertTrue(Screens.idleUntil(() -> "100".equals(text(gw, R.id.wallet_gw_total)), 5000));  // 1034
        ListView list = gw.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows(list).contains("邀请好友注册奖励\n+100"), 5000));  // 1035
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Opens the member intro from the account tab. MemberActivity pans its background endlessly
     * (two animations starting each other), which would keep the looper busy for ever once the
     * window shows: the animation it starts in onStart is cleared before that.
     */
    @SuppressWarnings("unchecked")
    private static Activity memberIntro() throws Exception {
        // Starts from the account tab's member center row.
        Activity main = CommonInfoTest.accountTab();
        main.findViewById(R.id.member_center_container).performClick();  // 1085
        // Only the started intent is taken. The activity is built by hand below so it can be
        // stopped between lifecycle steps.
        Intent next = Screens.nextStarted(5000);
        assertEquals(PKG + "usercenter.member.MemberActivity", next.getComponent().getClassName());
        // Only create and start run before the clear, because the window has not yet been shown at
        // that point.
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).create().start();
        c.get().findViewById(R.id.bg).clearAnimation();
        // The remaining lifecycle steps run in order. The activity returned is fully visible.
        return c.postCreate(null).resume().visible().get();
    }
}
