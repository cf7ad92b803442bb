/*
 * Shows the signed-in user's invitation code, invited-friend count and points rewards, fetched by
 * one GET request in onCreate while a progress dialog is shown. A successful response is kept in
 * inviteResponse, and the help, copy and share actions read from it. While it is still null, those
 * actions show a failure toast instead. The header is restyled to a transparent bar with a white
 * title, a close icon and no bottom line.
 */
package com.valribex.mobile.usercenter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.InviteParams;
import com.valribex.mobile.usercenter.http.InviteResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_invite)
public class InviteActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
    @ViewInject(R.id.title_layout)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.count)
    private TextView countView;
    @ViewInject(R.id.reward)
    private TextView rewardView;
    @ViewInject(R.id.reward1)
    private TextView reward1View;
    @ViewInject(R.id.invite_code)
    private TextView inviteCodeView;
    @ViewInject(R.id.detail)
    private TextView detailView;
    @ViewInject(R.id.copy)
    private TextView copyView;
    @ViewInject(R.id.title_bottom_line)
    private View titleBottomLine;
    @ViewInject(R.id.invite)
    private Button inviteButton;

    private InviteResponse inviteResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("邀请好友");
        backButton.setImageResource(R.mipmap.invite_close);
        titleBottomLine.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        detailView.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        loadInviteInfo();
    }

    private void loadInviteInfo() {
        final ProgressDialog dialog = ProgressDialog.show(this,null,"正在获取邀请信息...");
        // Needs a signed-in user, because currentUser is dereferenced for the id and token
        // parameters.
        User user = AppConfig.currentUser;
        InviteParams params = new InviteParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((InviteResponse) o);
            }

            public void handleResponse(InviteResponse response) {
                // A login-elsewhere response only shows the server message here. Success fills the
                // code, the friend count and both reward lines, which are built by joining the
                // point numbers into fixed text.
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    // Stored before the views are filled so the click handlers can use it. A
                    // failed load leaves it null, and those handlers then show a toast.
                    inviteResponse = response;
                    inviteCodeView.setText(response.ShareCode);
                    countView.setText(String.valueOf(response.FriendsNum));
                    rewardView.setText("共获得" + response.IntegralTotal + "积分奖励");
                    reward1View.setText("成功邀请好友加入，立得" + response.Integral + "积分奖励");
                }
                else showToast("获取邀请信息失败！");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("获取邀请信息失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog once the request ends, whatever its outcome.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.detail:
                if (inviteResponse != null) {
                    // Passes the help page content as the data extra, with a fixed title, to the
                    // web view screen.
                    Intent intent = new Intent(InviteActivity.this, WebViewHTMLActivity.class);
                    intent.putExtra("title", "如何分享");
                    intent.putExtra("data", inviteResponse.ShareHelpweb);
                    startActivity(intent);
                } else showToast("获取邀请信息失败");
                break;
            case R.id.copy:
                if (inviteResponse != null) {
                    showToast("邀请码已复制");
                    // The toast shows before the copy. The clip holds only the share code and uses
                    // the toast text as its label.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("邀请码已复制", inviteResponse.ShareCode);
                    clipboardManager.setPrimaryClip(clip);
                } else showToast("获取邀请信息失败");
                break;
            case R.id.invite:
                if (inviteResponse != null) {
                    // the share link carries the inviting user's id
                    new ShareDialog(this, inviteResponse.ShareTitle,
                            inviteResponse.ShareContent,
                            inviteResponse.ShareUrl + "?identification=" + AppConfig.currentUser.User_id,
                            inviteResponse.ShareImage).show();
                } else showToast("获取邀请信息失败");
                break;
        }
    }

    /**
     * The share callbacks are empty, so share results don't change this screen.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
