/*
 * Robolectric tests for MainActivity's message tab (index 1) and article feed tab (index 2), run
 * against a stub server. setUp logs out and grants READ_PHONE_STATE. Message tests register and
 * log in through the tab with HomeTabsTest helpers, then open boxes, lists, details and settings
 * by following started intents. They check the UI and also the server's counts, fetched with a
 * direct request, to see that reads, deletes and clears were recorded. Feed tests lay out
 * RecyclerViews by hand, because row views and view holders exist only after layout.
 */
package com.valribex.mobile;

import static com.valribex.mobile.HomeTabsTest.call;
import static com.valribex.mobile.HomeTabsTest.clickTab;
import static com.valribex.mobile.HomeTabsTest.idle;
import static com.valribex.mobile.HomeTabsTest.login;
import static com.valribex.mobile.HomeTabsTest.register;
import static com.valribex.mobile.HomeTabsTest.savedUser;
import static com.valribex.mobile.HomeTabsTest.shows;
import static com.valribex.mobile.HomeTabsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.valribex.mobile.message.MessageListActivity;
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

import stubserver.StubServer;

/** Messages (tab 1: boxes, list, detail, settings) and the article feed (tab 2). */
@RunWith(RobolectricTestRunner.class)
public class MessagesFeedTest {

    /**
     * Runs before every test: the server is started and the user logged out, so each test chooses
     * whether to log in.
     */
    @Before
    public void setUp() {
        StubServer.start();
        AppConfig.currentUser = null;
        // The permission is granted before any activity is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Logged in through the message tab; returns MainActivity's controller showing the four boxes. */
    private ActivityController<MainActivity> messagesTab() throws Exception {
        // register returns the phone number of the new account, and login signs it in through the
        // message tab.
        String phone = register();
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 1);
        login(c, phone);
        // The 个人消息 label is taken as the sign that the four boxes are shown.
        assertTrue(Screens.idleUntil(() -> shows(c.get(), "个人消息"), 5000));
        return c;
    }

    /**
     * Fetches the logged-in user's message counts with a direct request using the saved id and
     * token.
     */
    private static String counts() throws Exception {
        User u = savedUser();
        // The reply holds JSON with escaped quotes. Unescaping them lets tests look for plain text
        // such as "Personmsg_total":"0".
        return call("code=1075&user_id=" + u.User_id + "&user_token=" + u.User_token).replace("\\\"", "\"");
    }

    /** The row of the adapter position, laid out. */
    private static View row(RecyclerView rv, int pos) {
        // The row must be scrolled into range and the list measured and laid out. Otherwise
        // findViewHolderForAdapterPosition returns null and .itemView throws.
        rv.scrollToPosition(pos);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The date (txt1) of the article row shown highest in the laid-out list. */
    private static String topDate(RecyclerView rv) {
        // The list is laid out into a fixed 1000 by 5000 area so that its children get positions.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View top = rv.getChildAt(0);
        // Picks the child with the smallest top edge rather than child 0, since child order need
        // not match screen order. With tops 300, 0 and 150, the child at 0 wins.
        for (int i = 1; i < rv.getChildCount(); i++) {
            top = rv.getChildAt(i).getTop() < top.getTop() ? rv.getChildAt(i) : top;
        }
        return ((TextView) top.findViewById(R.id.txt1)).getText().toString();
    }

    private static void confirm() {
        // The latest dialog must be an AppCompat AlertDialog, or this cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void messageShowsInItsBoxIsReadWhenOpenedAndGoneOnceDeleted() throws Exception {
        ActivityController<MainActivity> c = messagesTab();
        TextView personal = c.get().findViewById(R.id.txt_count1);
        // After sign-up the personal box holds one message, so its badge shows "1".
        assertTrue(Screens.idleUntil(() -> personal.getVisibility() == View.VISIBLE && "1".equals(personal.getText().toString()), 5000));
        c.get().findViewById(R.id.lyout1).performClick();
        Intent listIntent = Screens.nextStarted(1000);
        // The personal box opens the list with type 1.
        assertEquals(1, listIntent.getIntExtra("type", 0));
        // The list is built with its own controller so it can later be stopped and restarted to
        // trigger a reload.
        ActivityController<MessageListActivity> lc = Robolectric.buildActivity(MessageListActivity.class, listIntent).setup();
        ListView list = lc.get().findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        assertTrue(shows(lc.get(), "欢迎加入"));
        // The scroll listener is called directly with an idle state, as if the user reached the
        // end. Page 2 is empty, which gives the no-more-data toast.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Screens.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));  // at the end: page 2
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The list is paused and stopped, as when the detail covers it, so restart() below is a
        // valid lifecycle step.
        lc.pause().stop();
        Activity detail = Screens.launch(Screens.nextStarted(1000));
        assertTrue(shows(detail, "感谢您注册成为我们的用户"));
        // 1078 marks it read: the box count goes away when the tab shows again
        assertTrue(Screens.idleUntil(() -> {
            try {
                return counts().contains("\"Personmsg_total\":\"0\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // Pausing and resuming MainActivity makes the tab show again, so it fetches fresh counts.
        c.pause();
        c.resume();
        assertTrue(Screens.idleUntil(() -> personal.getVisibility() != View.VISIBLE, 5000));
        // 1081 deletes it: the list reloads empty on return
        detail.findViewById(R.id.delete_txt).performClick();
        confirm();
        assertTrue(Screens.idleUntil(detail::isFinishing, 5000));
        // Restarting the stopped list makes it reload from the server.
        lc.restart().resume();
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 0, 5000));
        // The user's total drops to 3 once the single personal message is deleted.
        assertTrue(counts().contains("\"Msg_total\":\"3\""));
    }

    @Test
    public void systemMessageOpensAsAWebPage() throws Exception {
        ActivityController<MainActivity> c = messagesTab();
        c.get().findViewById(R.id.lyout4).performClick();
        // The fourth box holds the system messages, which the stub server returns as two entries.
        Activity list = Screens.launch(Screens.nextStarted(1000));
        ListView lv = list.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> lv.getAdapter().getCount() == 2, 5000));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent web = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.pfj.WebViewHTMLActivity", web.getComponent().getClassName());
        // A system message opens as a web page: the address comes in the "data" extra and the
        // message id in "Msgid".
        assertTrue(web.getStringExtra("data").startsWith("http://admin.example/notice/"));
        assertTrue(web.getStringExtra("Msgid") != null);
    }

    @Test
    public void settingsKeepASwitchTurnPushOffAndClearAllMessages() throws Exception {
        ActivityController<MainActivity> c = messagesTab();
        // The settings page opens from the message tab's new_bj_txt view.
        c.get().findViewById(R.id.new_bj_txt).performClick();
        Intent settingsIntent = Screens.nextStarted(1000);
        Activity settings = Screens.launch(settingsIntent);
        // The labels are collected in view order, one per line, so this also checks their order.
        assertTrue(Screens.texts(settings).contains("个人消息\n航班快讯\n账单消息\n系统消息\n消息推送\n清空消息"));
        SwitchButton flight = settings.findViewById(R.id.mSwitchButton2);
        // The flight switch is turned on once the stored settings arrive.
        assertTrue(Screens.idleUntil(flight::isChecked, 5000));
        flight.setChecked(false);
        idle(500);
        // Relaunching the same intent loads the settings again, showing that the change was saved.
        Activity again = Screens.launch(settingsIntent);
        SwitchButton flight2 = again.findViewById(R.id.mSwitchButton2);
        SwitchButton personal2 = again.findViewById(R.id.mSwitchButton1);
        assertTrue(Screens.idleUntil(personal2::isChecked, 5000));
        // Only the flight switch changed. The personal switch is still on.
        assertFalse(flight2.isChecked());
        // push off, on the device only (JPush)
        SwitchButton push = again.findViewById(R.id.mSwitchButton5);
        // Push is switched on and then off. The one-second idle between the two lets the first
        // change finish.
        push.setChecked(true);
        idle(1000);
        push.setChecked(false);
        // The stop runs asynchronously, so each poll idles the looper again before asking the push
        // library.
        assertTrue(Screens.idleUntil(() -> {
            idle(100);
            return cn.jpush.android.api.JPushInterface.isPushStopped(again.getApplicationContext());
        }, 3000));
        // 1080 clears every message of the user
        again.findViewById(R.id.delete_txt).performClick();
        // Clearing also asks for confirmation before anything is sent.
        confirm();
        assertTrue(Screens.idleUntil(again::isFinishing, 5000));
        // Clearing removes every message of the user, so the total reads 0.
        assertTrue(counts().contains("\"Msg_total\":\"0\""));
    }

    @Test
    public void feedShowsSubjectsAndArticlesThatOpenAsWebPages() throws Exception {
        // The feed is opened without logging in.
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 2);
        RecyclerView heads = c.get().findViewById(R.id.recycler_head);
        RecyclerView articles = c.get().findViewById(R.id.recycler);
        // Both lists are filled: four subject heads, and at least one article.
        assertTrue(Screens.idleUntil(() -> heads.getAdapter().getItemCount() == 4 && articles.getAdapter().getItemCount() > 0, 5000));
        // The newest article is dated yesterday, so it must sit highest once the list is laid out.
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(), topDate(articles));  // the newest article on top
        row(articles, 0).performClick();
        // Laying out the head list puts its first subject's name into the view tree, so shows can
        // find it.
        row(heads, 0);
        assertTrue(shows(c.get(), "公务机百科"));
        Intent web = Screens.nextStarted(1000);
        assertEquals("com.valribex.mobile.home.pfj.WebViewHTMLActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("data").startsWith("http://admin.example/article/"));
        assertTrue(web.getStringExtra("title").length() > 0);
        // a subject opens its own list (1095)
        row(heads, 1).performClick();
        Intent subject = Screens.nextStarted(1000);
        assertEquals("2", subject.getStringExtra("subject_id"));
        Activity list = Screens.launch(subject);
        RecyclerView rows = list.findViewById(R.id.re_ListView);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 8, 5000));
        assertTrue(shows(list, "飞去远方"));
        // The newest article in this subject is dated 28 days ago.
        assertEquals(java.time.LocalDate.now().minusDays(28).toString(), topDate(rows));
    }

    @Test
    public void likeChangesTheArticleOnlyForALoggedInUser() throws Exception {
        ActivityController<MainActivity> c = start();
        clickTab(c.get(), 2);
        RecyclerView articles = c.get().findViewById(R.id.recycler);
        assertTrue(Screens.idleUntil(() -> articles.getAdapter().getItemCount() > 0, 5000));
        // txt2 of the first article holds its like count, which is read before liking.
        String before = ((TextView) row(articles, 0).findViewById(R.id.txt2)).getText().toString();
        // no user: the server refuses (1055), nothing changes
        row(articles, 0).findViewById(R.id.zan_lyout).performClick();
        // With a condition that never holds, this simply idles the looper for one second.
        Screens.idleUntil(() -> false, 1000);
        assertEquals(before, ((TextView) row(articles, 0).findViewById(R.id.txt2)).getText().toString());
        // logged in: the like is counted
        clickTab(c.get(), 1);
        login(c, register());
        clickTab(c.get(), 2);
        row(articles, 0).findViewById(R.id.zan_lyout).performClick();
        // The count must go up by exactly one: "12" before means "13" is expected.
        String liked = String.valueOf(Integer.parseInt(before) + 1);
        assertTrue(Screens.idleUntil(() -> liked.equals(((TextView) row(articles, 0).findViewById(R.id.txt2)).getText().toString()), 5000));
    }
}
