/*
 * The user-center tab, which draws the signed-in user's name, age, avatar, banner, member badge
 * and sex icon from the shared AppConfig.currentUser and sends most taps to the login screen when
 * no user is set. When the host activity is created it loads the first stored User from the local
 * database if memory holds none. Each onResume either opens login for result or redraws from the
 * cached user, asks the server for fresh profile data, saves it and redraws again. The hasReturned
 * flag, set in onActivityResult, stops onResume from reopening login right after the login or
 * settings screen comes back.
 */
package com.valribex.mobile.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.MainActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.CommonInfoActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.GetUserInfoParams;
import com.valribex.mobile.usercenter.http.GetUserInfoResponse;
import com.valribex.mobile.usercenter.member.MemberActivity;
import com.valribex.mobile.usercenter.member.MemberDoneActivity;
import com.valribex.mobile.usercenter.member.MemberHandlingActivity;
import com.valribex.mobile.usercenter.member.http.CheckMemberParams;
import com.valribex.mobile.usercenter.member.http.CheckMemberResponse;
import com.valribex.mobile.usercenter.myactivity.MyActivityActivity;
import com.valribex.mobile.usercenter.mycreated.MyCreatedActivity;
import com.valribex.mobile.usercenter.mywallet.MyWalletActivity;
import com.valribex.mobile.usercenter.order.OrderActivity;
import com.valribex.mobile.usercenter.userdata.UserDataActivity;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;
import com.valribex.mobile.views.CircleTransform;
import com.bumptech.glide.Glide;

import org.xutils.view.annotation.ViewInject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

@org.xutils.view.annotation.ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.header)
    private ImageView headerImage;
    @ViewInject(R.id.settings)
    private FrameLayout settingsButton;
    @ViewInject(R.id.name)
    private TextView nameView;
    @ViewInject(R.id.wallet_container)
    private LinearLayout walletContainer;//我的钱包
    @ViewInject(R.id.order_container)
    private LinearLayout orderContainer; //预订单
    @ViewInject(R.id.invited_container)
    private RelativeLayout invitedContainer;//邀请有礼
    @ViewInject(R.id.member_center_container)
    private RelativeLayout memberCenterContainer; //会员中心
    @ViewInject(R.id.my_created_container)
    private RelativeLayout myCreatedContainer; //我发起的
    @ViewInject(R.id.my_activity_container)
    private RelativeLayout myActivityContainer; //我参加的
    @ViewInject(R.id.common_info_container)
    private RelativeLayout commonInfoContainer; //常用信息

    @ViewInject(R.id.bg)
    private ImageView backgroundImage;
    @ViewInject(R.id.vip)
    private ImageView vipBadge;


    /**
     * While false, an onResume with no user opens login; it turns true on the two handled results
     * and only resetReturnFlag sets it back.
     */
    private boolean hasReturned = false;

    /**
     * Public, so other code can re-arm the automatic login prompt after a return has disarmed it.
     */
    public void resetReturnFlag() {

        this.hasReturned = false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerImage.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        walletContainer.setOnClickListener(this);
        orderContainer.setOnClickListener(this);
        invitedContainer.setOnClickListener(this);
        memberCenterContainer.setOnClickListener(this);
        myCreatedContainer.setOnClickListener(this);
        myActivityContainer.setOnClickListener(this);
        commonInfoContainer.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database is read only when memory holds no user; if no row is found, currentUser
        // stays null and onResume prompts for login.
        if (AppConfig.currentUser == null) {
            DbManager db = x.getDb(AppConfig.DB_CONFIG);
            try {
                AppConfig.currentUser = db.findFirst(User.class);
            } catch (DbException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, which is also what an activity returns when it sets no
        // result, so any return from the login screen started with request 0 lands here.
        if (requestCode == 0 && resultCode == 0) { //==>> 从登陆界面返回时
            this.hasReturned = true;
        } else if (requestCode == 1212 && resultCode == 1212) { //==>> 退出返回时
            hasReturned = true;
            ((MainActivity) getActivity()).selectTab(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("zhangsan", "--------onResume");
        User user = AppConfig.currentUser;
        if (user == null) {
            // onActivityResult runs before onResume, so after login returns the flag is already
            // set and login is not opened again in a loop.
            if (!hasReturned) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        } else {
            // Draws the cached data first so the screen isn't blank while the profile request is
            // running.
            refreshUserInfo();
            /** 更新用户信息 **/
            GetUserInfoParams params = new GetUserInfoParams();
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            x.http().get(getActivity(), params, new Callback.CommonCallback<GetUserInfoResponse>() {
                @Override
                public void onSuccess(GetUserInfoResponse getUserInfoResponse) {
                    if (getUserInfoResponse.successed) {
                        User temp = AppConfig.currentUser;
                        // The user can be cleared while the request is in flight, so the response
                        // is dropped rather than written to a null object.
                        if (temp == null) return;
                        temp.User_name = getUserInfoResponse.Name;
                        temp.User_avatar = getUserInfoResponse.Head_portrait_thumbnail;
                        temp.Moblie_number = getUserInfoResponse.Moblie_number;
                        temp.Age = getUserInfoResponse.Age;
                        temp.Sex = getUserInfoResponse.Sex;
                        temp.Bannerurl = getUserInfoResponse.Bannerurl;
                        temp.Birthday = getUserInfoResponse.Birthday;
                        // The updated fields are persisted through CommonUtils.saveCurrentUser
                        // before onFinished redraws from them.
                        CommonUtils.saveCurrentUser(); //保存用户数据
                    } else{
                        // Only the logged-in-on-another-device failure acts; other failures leave
                        // the cached data as it is.
                        if (getUserInfoResponse.isLoginedOnOtherDevice) {
                            CommonUtils.logoutAndShowMessage(getActivity(), getUserInfoResponse.msg);
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error and cancel, so the screen is redrawn
                    // even when the request fails.
                    if (AppConfig.currentUser != null) refreshUserInfo(); // null after a Result 3 logout
                }
            });
        }
    }

    /**
     * Requires a non-null currentUser. The avatar is circle-cropped through Glide with a default
     * image on error, and the banner is loaded through the xUtils image loader with
     * AppConfig.AVATAR_OPTIONS.
     */
    private void refreshUserInfo() {
        User user = AppConfig.currentUser;
        nameView.setText(getString(R.string.user_center_name_with_age, user.User_name, user.Age));
        /** 渲染图片 **/
        Glide.with(getActivity()).load(user.User_avatar).error(R.mipmap.default_image_yuan).transform(new CircleTransform(com.umeng.socialize.utils.ContextUtil.getContext())).into(headerImage);

        x.image().bind(backgroundImage, user.Bannerurl, AppConfig.AVATAR_OPTIONS);

        // INVISIBLE rather than GONE keeps the badge's space, so the layout doesn't shift between
        // members and non-members.
        if (user.Ismember) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.INVISIBLE);
        }

        // Only Sex equal to 1 picks the male icon; any other value, including unset, gets the
        // female icon.
        int resId = user.Sex == 1 ? R.mipmap.personal_center_male : R.mipmap.personal_center_female;

        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's bounds as they are, so they must be set first
        // or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        nameView.setCompoundDrawables(drawable, null, null, null);

    }


    /**
     * Shows a progress dialog, asks the server for the card state and opens the matching member
     * screen; onFinished closes the dialog after any outcome.
     */
    private void checkMemberCard() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在检查会员卡信息...");
        User user = AppConfig.currentUser;
        CheckMemberParams params = new CheckMemberParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        x.http().get(getActivity(), params, new Callback.CommonCallback<CheckMemberResponse>() {
            @Override
            public void onSuccess(CheckMemberResponse checkMemberResponse) {
                // The other-device check comes before successed, so that response logs out even
                // when successed is also set.
                if (checkMemberResponse.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(getActivity(), checkMemberResponse.msg);
                } else {
                    if (checkMemberResponse.successed) {
                        // Card states 0, 1 and 2 each open their own screen; any other value opens
                        // nothing and shows no message.
                        if (checkMemberResponse.cardstate == 0) { //未注册
                            startActivity(new Intent(getActivity(), MemberActivity.class));
                        } else if (checkMemberResponse.cardstate == 1) {//审核中
                            startActivity(new Intent(getActivity(), MemberHandlingActivity.class));
                        } else if (checkMemberResponse.cardstate == 2) {//已注册
                            startActivity(new Intent(getActivity(), MemberDoneActivity.class));
                        }
                    } else {
                        showToast("获取会员卡信息失败！");
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("获取会员卡信息失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Login opened from a tap uses plain startActivity, so it never reaches
            // onActivityResult and leaves hasReturned unchanged.
            case R.id.header: //头像
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), UserDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.settings: //设置
                intent = new Intent(getActivity(), SettingsActivity.class);
                // Settings opens whether or not a user is set, with request 1212 so a logout there
                // reaches onActivityResult.
                startActivityForResult(intent, 1212);
                break;
            case R.id.wallet_container: //我的钱包
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.order_container: //预订单
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.member_center_container: //会员中心
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    checkMemberCard();
                }
                break;
            case R.id.invited_container: //邀请有礼
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), InviteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_created_container: //我发起的
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyCreatedActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_activity_container: //我参加的
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyActivityActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.common_info_container: //常用信息
                if (AppConfig.currentUser == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), CommonInfoActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
