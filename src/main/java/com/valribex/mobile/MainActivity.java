/*
 * Main tabbed screen: onCreate reuses fragments found by tag after recreation, builds five tabs
 * routed to switchTab, and opens a detail or web screen named by a push payload or a StartResultVO
 * in the launch intent. switchTab shows one fragment in contentPanel, creating it on first use;
 * tabs 1, 3 and 4 need AppConfig.currentUser, else LoginActivity opens and pendingTab is replayed
 * in onActivityResult. Tab 3 logs into the helpdesk chat and opens ChatActivity instead. Each
 * onResume requests a red-packet offer and the unread count with the first stored user's id and
 * token, or empty strings.
 */
package com.valribex.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.customerservice.CustomerServiceFragment;
import com.valribex.mobile.home.ChatActivity;
import com.valribex.mobile.home.HomeFragment;
import com.valribex.mobile.home.bj.BJDetailActivity;
import com.valribex.mobile.home.http.ReceiveRedPacketResponse;
import com.valribex.mobile.home.http.GetRedPacketParams;
import com.valribex.mobile.home.http.RedPacketParams;
import com.valribex.mobile.home.http.RedPacketResponse;
import com.valribex.mobile.home.http.StartResultVO;
import com.valribex.mobile.home.kzbs.KZBSDetailActivity;
import com.valribex.mobile.home.pfj.PFJDetilActivity;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.message.MessageDetilActivity;
import com.valribex.mobile.message.MessageFragment;
import com.valribex.mobile.message.http.MessageCountParams;
import com.valribex.mobile.message.http.MessageCountResponse;
import com.valribex.mobile.message.http.MessageListVO;
import com.valribex.mobile.sxj.SXJFragment;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.UserCenterFragment;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.mywallet.MyTicketsActivity;
import com.valribex.mobile.utils.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private UserCenterFragment userCenterFragment;
    /**
     * Count badge inside the message tab's custom view; set by setupTabView while onCreate adds
     * the tabs, and updated by loadMessageCount.
     */
    private TextView msgCountView;
    private FragmentManager fragmentManager;
    private SXJFragment shareCategoryFragment;
    private CustomerServiceFragment customerServiceFragment;

    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    /**
     * Tab most recently asked for in switchTab, kept so onActivityResult can open it after a
     * successful login.
     */
    private int pendingTab;
    /**
     * Used for both LoginActivity and ChatActivity, so results from either arrive in the same
     * onActivityResult branches.
     */
    private static final int REQUEST_CODE_LOGIN = 0x101;
    /**
     * Position of the fragment tab last shown; -1 means none yet, so the first switchTab(0) passes
     * the equality check. The service tab never becomes current.
     */
    private int currentTab = -1;
    /**
     * Created at most once per activity instance and never set back to null, so after it is
     * dismissed no second red-packet dialog appears until the activity is recreated.
     */
    RedPacketDialog redPacketDialog;
    /**
     * Built with the activity on the main thread; the helpdesk login error callback posts to it so
     * the toast and the tab change run on that thread, whichever thread the SDK calls back on.
     */
    Handler loginFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MainActivity.this , "客服登录失败！",Toast.LENGTH_SHORT).show();
            // currentTab was not changed by the service tab, so this moves the selection back to
            // the last fragment tab; switchTab then sees an equal position and does nothing.
            tabLayout.getTabAt(currentTab).select();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores fragments added under these tags; finding
        // them here keeps switchTab from adding duplicates.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("tab_home");
        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("tab_message");
        shareCategoryFragment = (SXJFragment) fragmentManager.findFragmentByTag("tab_share_category");
        userCenterFragment = (UserCenterFragment) fragmentManager.findFragmentByTag("tab_user");

        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // The listener is set before the tabs are added because TabLayout selects the first tab
        // added, which fires onTabSelected(0) and loads the home fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                switchTab(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.addTab(createTab(tabLayout, R.drawable.home_selector, R.string.tab_home));
        tabLayout.addTab(createTab(tabLayout, R.drawable.message_selector, R.string.tab_message));
        tabLayout.addTab(createTab(tabLayout, R.drawable.sharecategory_selector, R.string.tab_share_category));
        tabLayout.addTab(createTab(tabLayout, R.drawable.service_selector, R.string.tab_service));
        tabLayout.addTab(createTab(tabLayout, R.drawable.user_selector, R.string.tab_user));

        // Open the screen referenced by a push message payload
        String extra = getIntent().getStringExtra("extras");
        if(!TextUtils.isEmpty(extra)){
            try {
                Intent intent = new Intent();
                JSONObject jsobj = new JSONObject(extra);
                // Msgtype "1" to "3" open MessageDetilActivity with a MessageListVO and that type;
                // "4" opens WebViewHTMLActivity with Msgcontent as data and a fixed title; "5" to
                // "7" pass Msgcontent as the id to three detail screens; "8" passes the share
                // fields to WebViewHTMLActivity. Any other type opens nothing.
                if("1".equals(jsobj.getString("Msgtype"))){
                    MessageListVO messageListVO = new MessageListVO();
                    messageListVO.Msgtitle = jsobj.getString("Msgtitle");
                    messageListVO.Msgid = jsobj.getString("Msgid");
                    messageListVO.Msgcontent = jsobj.getString("Msgcontent");
                    messageListVO.Creat_time = jsobj.getString("Create_time");
                    intent.putExtra("data",messageListVO);
                    intent.putExtra("type", 1);
                    intent.putExtra("position", 0);
                    intent.setClass(MainActivity.this, MessageDetilActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The second setFlags call replaces the first, so the intent carries NEW_TASK
                    // together with CLEAR_TOP.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("2".equals(jsobj.getString("Msgtype"))){
                    MessageListVO messageListVO = new MessageListVO();
                    messageListVO.Msgtitle = jsobj.getString("Msgtitle");
                    messageListVO.Msgid = jsobj.getString("Msgid");
                    messageListVO.Msgcontent = jsobj.getString("Msgcontent");
                    messageListVO.Creat_time = jsobj.getString("Create_time");
                    intent.putExtra("data",messageListVO);
                    intent.putExtra("type", 2);
                    intent.putExtra("position", 0);
                    intent.setClass(MainActivity.this, MessageDetilActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("3".equals(jsobj.getString("Msgtype"))){
                    MessageListVO messageListVO = new MessageListVO();
                    messageListVO.Msgtitle = jsobj.getString("Msgtitle");
                    messageListVO.Msgid = jsobj.getString("Msgid");
                    messageListVO.Msgcontent = jsobj.getString("Msgcontent");
                    messageListVO.Creat_time = jsobj.getString("Create_time");
                    intent.putExtra("data",messageListVO);
                    intent.putExtra("type", 3);
                    intent.putExtra("position", 0);
                    intent.setClass(MainActivity.this, MessageDetilActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("4".equals(jsobj.getString("Msgtype"))){
                    MessageListVO messageListVO = new MessageListVO();
                    messageListVO.Msgtitle = jsobj.getString("Msgtitle");
                    messageListVO.Msgid = jsobj.getString("Msgid");
                    messageListVO.Msgcontent = jsobj.getString("Msgcontent");
                    messageListVO.Creat_time = jsobj.getString("Create_time");
                    intent.putExtra("data", jsobj.getString("Msgcontent"));
                    intent.putExtra("title", "系统消息");
                    intent.putExtra("position", 0);
                    intent.putExtra("Msgid", jsobj.getString("Msgid"));
                    intent.setClass(MainActivity.this, WebViewHTMLActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if("5".equals(jsobj.getString("Msgtype"))){
                    intent.setClass(MainActivity.this, PFJDetilActivity.class);
                    intent.putExtra("shareing_id", jsobj.getString("Msgcontent"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("6".equals(jsobj.getString("Msgtype"))){
                    intent.setClass(MainActivity.this, KZBSDetailActivity.class);
                    intent.putExtra("airbus_id", jsobj.getString("Msgcontent"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("7".equals(jsobj.getString("Msgtype"))){
                    intent.setClass(MainActivity.this, BJDetailActivity.class);
                    intent.putExtra("charter_id", jsobj.getString("Msgcontent"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if("8".equals(jsobj.getString("Msgtype"))){
                    intent.putExtra("data", jsobj.getString("Msgcontent"));
                    intent.putExtra("ShareUrl", jsobj.getString("ShareUrl"));
                    intent.putExtra("title", jsobj.getString("ShareTitle"));
                    intent.putExtra("img", jsobj.getString("ShareImage"));
                    intent.putExtra("content", jsobj.getString("ShareContent"));
                    intent.setClass(MainActivity.this, WebViewHTMLActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // getString throws JSONException when a key is absent, and every branch reads its
                // keys before startActivity, so a payload missing any of them opens no screen; the
                // error is only logged and onCreate goes on.
                e.printStackTrace();
            }

        }
        // Types "2", "3" and "4" open PFJDetilActivity, BJDetailActivity and KZBSDetailActivity
        // with the id, "1" and "5" open the web view with the share fields, and a null extra or
        // any other type opens nothing. No task flags are set on these intents.
        StartResultVO startresultvo = (StartResultVO) getIntent().getSerializableExtra(
                "mStartResultVO");
        if (startresultvo != null) {
            if ("2".equals(startresultvo.type)) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PFJDetilActivity.class);
                intent.putExtra("shareing_id", startresultvo.id);
                startActivity(intent);
            } else if ("3".equals(startresultvo.type)) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, BJDetailActivity.class);
                intent.putExtra("charter_id", startresultvo.id);
                startActivity(intent);
            } else if ("4".equals(startresultvo.type)) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, KZBSDetailActivity.class);
                intent.putExtra("airbus_id", startresultvo.id);
                startActivity(intent);
            } else if ("5".equals(startresultvo.type) || "1".equals(startresultvo.type)) {
                Intent intent = new Intent();
                intent.putExtra("data", startresultvo.ShareUrl);
                intent.putExtra("title", startresultvo.ShareTitle);
                intent.putExtra("img", startresultvo.ShareImage);
                intent.putExtra("content", startresultvo.ShareContent);
                intent.setClass(MainActivity.this, WebViewHTMLActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the offer check and the unread badge refresh after
        // returning from login or any other screen.
        checkRedPacket();
        loadMessageCount();
    }

    private void checkRedPacket() {
        DbManager db = org.xutils.x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            // Only the first stored row is used below; a DbException leaves users null and the
            // request goes out with empty id and token.
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        RedPacketParams redPacketParams = new RedPacketParams();
        if (users != null && users.size() > 0) {
            redPacketParams.user_id = users.get(0).User_id;
            redPacketParams.user_token = users.get(0).User_token;
        } else {
            redPacketParams.user_id = "";
            redPacketParams.user_token = "";
        }

        Callback.CommonCallback<RedPacketResponse> redPacketCallback = new Callback.CommonCallback<RedPacketResponse>() {

            @Override
            public void onSuccess(RedPacketResponse resp) {
                handleRedPacket(resp);
            }

            public void handleRedPacket(RedPacketResponse resp){
                // A dialog appears only when Isshow is "1" and none was created before in this
                // activity; errors and cancellation are ignored silently.
                if ("1".equals(resp.data.Isshow) && redPacketDialog == null) {
                    redPacketDialog = new RedPacketDialog(MainActivity.this, resp);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };

        org.xutils.x.http().get(this, redPacketParams, redPacketCallback);

    }

    /**
     * Does nothing when pos equals currentTab. Each fragment case hides every existing fragment,
     * then shows the tab's fragment or adds a new one under the tag onCreate looks up, and
     * commits. A login gate returns before any change, leaving the transaction uncommitted and
     * currentTab as it was; e.g. logged out on tab 0, selecting tab 4 sets pendingTab to 4 and
     * opens LoginActivity, and a successful login then calls switchTab(4) with currentTab still 0.
     */
    private void switchTab(int pos) {
        if (currentTab != pos) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            switch (pos) {
                case 0:
                    pendingTab = 0;
                    hideAllFragments(ft);
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        ft.add(R.id.contentPanel, homeFragment, "tab_home");
                    } else {
                        ft.show(homeFragment);
                    }
                    ft.commit();
                    break;
                case 1:
                    pendingTab = 1;
                    if (AppConfig.currentUser == null) {
                        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        return;
                    }

                    hideAllFragments(ft);
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        ft.add(R.id.contentPanel, messageFragment, "tab_message");
                    } else {
                        ft.show(messageFragment);
                    }
                    ft.commit();
                    break;
                case 2:
                    pendingTab = 2;
                    hideAllFragments(ft);
                    if (shareCategoryFragment == null) {
                        shareCategoryFragment = new SXJFragment();
                        ft.add(R.id.contentPanel, shareCategoryFragment, "tab_share_category");
                    } else {
                        ft.show(shareCategoryFragment);
                    }
                    ft.commit();
                    break;
                case 3:
                    pendingTab = 3;
                    if (AppConfig.currentUser == null) {
                        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        return;
                    }
                    // The service tab opens a chat screen instead of a fragment and returns
                    // without setting currentTab, so the previous fragment stays visible; a failed
                    // helpdesk login selects that tab again, so selecting this tab again retries.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openCustomerService();
                        }
                    });

                    return;
                case 4:
                    pendingTab = 4;
                    if (AppConfig.currentUser == null) {
                        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        return;
                    }
                    hideAllFragments(ft);
                    if (userCenterFragment == null) {
                        userCenterFragment = new UserCenterFragment();
                        ft.add(R.id.contentPanel, userCenterFragment, "tab_user");
                    } else {
                        // show() triggers no lifecycle callback for a hidden fragment, so the user
                        // center is reset and its onResume called directly each time it is shown
                        // again.
                        userCenterFragment.resetReturnFlag();
                        userCenterFragment.onResume();
                        ft.show(userCenterFragment);
                    }
                    ft.commit();

                    break;
            }

            currentTab = pos;
        }
    }

    /**
     * Selecting through the TabLayout runs the listener and therefore switchTab, so the login
     * gates apply; getTabAt returns null for an out-of-range position.
     */
    public void selectTab(int pos) {
        tabLayout.getTabAt(pos).select();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the remembered tab is replayed; since currentTab did not
        // change, the equality check in switchTab passes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            switchTab(pendingTab);
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // Any other result for this code, such as a cancelled login or a closed chat,
            // reselects currentTab, which only moves the indicator back since switchTab ignores an
            // equal position. A chat that returns RESULT_OK takes the branch above and replays
            // pendingTab.
            tabLayout.getTabAt(currentTab).select();
        }
    }
    private void openCustomerService() {

        // The progress dialog is dismissed on every path: right away when no user is set,
        // otherwise in either login callback.
        final ProgressDialog pd = ProgressDialog.show(this, null, "正在进入客服...");
        final User user = AppConfig.currentUser;
        if(user == null){
            startActivity(new Intent(this, LoginActivity.class));
            pd.dismiss();
        }else{
            //调用sdk登录方法登录聊天服务器
            ChatClient.getInstance().login(user.Username, user.Password, new com.hyphenate.helpdesk.callback.Callback() {
                // On a successful helpdesk sign-in with the stored username and password the chat
                // screen opens; on error the handler shows a toast and reselects the previous tab.
                @Override
                public void onSuccess() {
                    startChat();
                    pd.dismiss();
                }

                @Override
                public void onError(int code, String error) {
                    loginFailHandler.sendEmptyMessage(0);
                    pd.dismiss();
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }
    private void startChat() {
        //启动会话界面
        startActivityForResult(new IntentBuilder(this).setTargetClass(ChatActivity.class)
                .setServiceIMNumber("YOUR_IM_SERVICE_NUMBER")
                .setShowUserNick(true)
                .build(), REQUEST_CODE_LOGIN);
    }

    /**
     * Fragments still null were never added, so only existing ones are hidden; this runs inside
     * the caller's transaction, which commits it.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        if (shareCategoryFragment != null) {
            ft.hide(shareCategoryFragment);
        }
        if (customerServiceFragment != null) {
            ft.hide(customerServiceFragment);
        }

        if (userCenterFragment != null) {
            ft.hide(userCenterFragment);
        }
    }

    private TabLayout.Tab createTab(TabLayout layout, int icon, int title) {
        TabLayout.Tab tab = layout.newTab();
        // The message tab is recognised by its icon resource and gets a layout holding the count
        // badge; the others share tab_layout.
        if (icon == R.drawable.message_selector) {
            tab.setCustomView(R.layout.tab_layout_msg);
        } else {
            tab.setCustomView(R.layout.tab_layout);
        }

        View view = tab.getCustomView();
        setupTabView(view, icon, title);
        return tab;
    }

    private void setupTabView(View view, int icon, int title) {
        if (icon == R.drawable.message_selector) {
            // This is the only place msgCountView is set, so the count handler relies on onCreate
            // having added the message tab.
            msgCountView = (TextView) view.findViewById(R.id.txt_count2);
        }
        view.findViewById(R.id.icon).setBackgroundResource(icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
    }

    private void loadMessageCount() {
        DbManager db = org.xutils.x.getDb(AppConfig.DB_CONFIG);
        List<User> users = null;
        try {
            users = db.selector(User.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        MessageCountParams req = new MessageCountParams();
        if (users != null && users.size() > 0) {
            // Besides filling the request, this makes the first stored user current, which the
            // login gates in switchTab and the red-packet button read; with no stored user,
            // currentUser keeps its previous value.
            AppConfig.currentUser = users.get(0);
            req.user_id = users.get(0).User_id;
            req.user_token = users.get(0).User_token;
        }else{
            req.user_id = "";
            req.user_token = "";
        }

        Callback.CommonCallback<MessageCountResponse> callback = new Callback.CommonCallback<MessageCountResponse>() {

            @Override
            public void onSuccess(MessageCountResponse resp) {
                handleMessageCount(resp);
            }

            public void handleMessageCount(MessageCountResponse resp){
                if (resp.successed) {

                    if (messageFragment != null) {
                        // The message fragment gets the counts only if it has already been
                        // created.
                        messageFragment.showCounts(resp);
                    }

                    // Msg_total is parsed only to decide visibility, while the badge shows the
                    // server's text as is; e.g. "3" shows 3, and "0" hides the badge with
                    // INVISIBLE, which keeps its space in the tab.
                    int count = Integer.parseInt(resp.Msg_total);
                    if (count > 0) {
                        msgCountView.setVisibility(View.VISIBLE);
                        msgCountView.setText(resp.Msg_total);
                    } else {
                        msgCountView.setVisibility(View.INVISIBLE);
                    }
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        };

        org.xutils.x.http().get(this, req, callback);
    }

    /**
     * Red-packet offer dialog shown as soon as it is built: it loads the offer image with Glide,
     * closes on the close button, and on the claim button receives the packet or sends the user to
     * log in.
     */
    class RedPacketDialog {
        Context context;
        ImageView redImage;
        AlertDialog dialog;

        public RedPacketDialog(Context context, final RedPacketResponse resp) {

            this.context = context;
            // show() comes before setting the window content because AlertDialog installs its own
            // layout when first shown, which would replace content set on the window earlier.
            dialog = new AlertDialog.Builder(context, R.style.dialog).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_redpacket);
            redImage = (ImageView) window.findViewById(R.id.red_img);

            Button button = (Button) window.findViewById(R.id.redpacket_btn);
            TextView btnClose = (TextView) window.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            // Glide keeps the original downloaded image in its disk cache.
            Glide.with(MainActivity.this).load(resp.data.Imageurl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(redImage);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no current user, the first stored user is loaded; if none exists the
                    // login screen opens and the dialog stays up, and a DbException is only
                    // logged.
                    if (AppConfig.currentUser == null) {
                        DbManager db = org.xutils.x.getDb(AppConfig.DB_CONFIG);
                        try {
                            AppConfig.currentUser = db.findFirst(User.class);
                            if (AppConfig.currentUser == null) {
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            }else{
                                receiveRedPacket(resp);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();

                        }
                    }else{
                        receiveRedPacket(resp);
                    }
                }
            });

        }
        private void receiveRedPacket(RedPacketResponse resp){
            GetRedPacketParams req = new GetRedPacketParams();
            // Both paths in the claim listener reach this only with AppConfig.currentUser set.
            req.user_id = AppConfig.currentUser.User_id;
            req.user_token = AppConfig.currentUser.User_token;
            req.redpacket_id = resp.data.Redpacket_id;

            Callback.CommonCallback<ReceiveRedPacketResponse> callback = new Callback.CommonCallback<ReceiveRedPacketResponse>() {

                @Override
                public void onSuccess(ReceiveRedPacketResponse resp) {
                    handleRedPacketResult(resp);
                }

                public void handleRedPacketResult(ReceiveRedPacketResponse resp){
                    // Either server answer closes the dialog: success opens MyTicketsActivity,
                    // failure shows the server's msg.
                    if (resp.successed) {
                        dismissDialog();
                        Intent intent = new Intent(MainActivity.this, MyTicketsActivity.class);
                        startActivity(intent);
                    } else {
                        dismissDialog();
                        Toast.makeText(MainActivity.this, resp.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network error leaves the dialog open, so the claim button can be tapped
                    // again.
                    ex.printStackTrace();
                    Toast.makeText(MainActivity.this, "红包领取失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            };

            org.xutils.x.http().get(MainActivity.this, req, callback);
        }
        public void dismissDialog() {
            // The outer redPacketDialog field is not cleared here.
            dialog.dismiss();
        }
    }

}
