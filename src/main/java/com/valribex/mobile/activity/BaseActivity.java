/*
 * Gives every screen a shared lifecycle. The final onCreate plays the chosen enter animation,
 * attaches the swipe-back helper, builds the layout through the subclass hooks getContentViewId,
 * getTitleContent and initView, registers the activity with BaseAppManager and listens for local
 * broadcasts. With isNeedTitle true, the subclass layout sits under a common title bar whose left
 * and right buttons call onLeftAction and onRightAction; otherwise it becomes the whole content
 * view. finish and onDestroy undo the registration, and onDestroy also dismisses the loading
 * dialog and unregisters the receiver. It also offers subclasses helpers for progress dialogs,
 * starting activities, swipe-back control and analytics page tracking.
 */
package com.valribex.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.swipbackhelper.SwipeBackActivityBase;
import com.valribex.mobile.swipbackhelper.SwipeBackActivityHelper;
import com.valribex.mobile.swipbackhelper.SwipeBackLayout;
import com.valribex.mobile.swipbackhelper.Utils;
import com.umeng.analytics.MobclickAgent;
import com.bravafen.library.activity.BaseUtils;
import com.bravafen.library.utils.BaseAppManager;

public abstract class BaseActivity extends FragmentActivity implements
        SwipeBackActivityBase {
    public static final String BASE_TAG = "BaseActivity";

    /**
     * Selects which animation pair onCreate and finish pass to overridePendingTransition; the same
     * pair is used on entry and exit.
     */
    public static enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    private LinearLayout mRootLayout;

    TextView mTitleTv;
    private TextView mLeftTv;
    private TextView mRightTv;

    /**
     * Created in onCreate before any layout is set; findViewById and the swipe-back methods rely
     * on it.
     */
    public SwipeBackActivityHelper mHelper;

    protected abstract boolean toggleOverridePendingTransition();

    protected abstract TransitionMode getOverridePendingTransitionMode();

    protected abstract void initView(View contentView);

    protected abstract int getContentViewId();

    protected String getTitleContent() {
        return null;
    }

    protected abstract void doOnDestory();

    public Context mContext;

    private ProgressDialog mLoadingDialog;

    private Intent mIntent = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        if (toggleOverridePendingTransition()) {
            switch (getOverridePendingTransitionMode()) {
                case LEFT:
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.top_in, R.anim.top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }

        super.onCreate(savedInstanceState);

        mHelper = new SwipeBackActivityHelper(this);
        // onActivityCreate runs for every screen, but mHelper.onPostCreate is called only when the
        // title layout is used.
        mHelper.onActivityCreate();

        mContext = this;

        // With the title bar, base_activity is set first so the title views exist before the
        // subclass initView runs. Without it the subclass layout is the whole content and the
        // title fields stay null, which is why the title helpers check isNeedTitle.
        if (isNeedTitle()) {
            setContentView(R.layout.base_activity);

            initView();
        } else {
            View root = LayoutInflater.from(this).inflate(getContentViewId(),
                    null);
            setContentView(root);
            initView(root);
        }
        BaseAppManager.getInstance().addActivity(this);


        registerReceiver();
    }

    /**
     * 注册广播
     */
    protected void registerReceiver() {
        try {
            PackageInfo pis = getPackageManager().getPackageInfo(getPackageName(), 0);
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(pis.packageName + ".broadcast");
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, myIntentFilter);
        } catch (Exception e) {
            Log.e(BASE_TAG, e.getMessage());
        }
    }

    /**
     * 发送广播
     */
    protected void sendBroadcast(final int code) {
        // Takes an int code; calling sendBroadcast with an Intent instead reaches
        // Context.sendBroadcast.
        BaseUtils.sendBroadcast(this, code);
    }

    /**
     * 接收广播事件
     */
    protected void onReceiveBroadcast(int code) {
    }

    /**
     * Checks the action again, then reads the int under "intent"; Bundle.getInt gives 0 when the
     * key is absent, so a missing code reaches onReceiveBroadcast as 0. The field is set to null
     * in onDestroy after unregistering.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                PackageInfo pis = getPackageManager().getPackageInfo(getPackageName(), 0);
                String action = intent.getAction();
                if (action.equals(pis.packageName + ".broadcast")) {
                    Bundle bundle = intent.getExtras();
                    bundle.getInt("intent");
                    Integer i = bundle.getInt("intent");
                    if (null != i) {
                        onReceiveBroadcast(i);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(BASE_TAG, e.getMessage());
            }
        }
    };

    /**
     * Looks in the activity's own views first and falls back to the swipe-back helper's views when
     * nothing is found.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            v = mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public void finish() {
        super.finish();
        BaseAppManager.getInstance().removeActivity(this);

        // Set after super.finish so the animation applies to this closing transition.
        if (toggleOverridePendingTransition()) {
            switch (getOverridePendingTransitionMode()) {
                case LEFT:
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.top_in, R.anim.top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Completes helper setup only for titled screens, matching the layout built in onCreate.
        if (isNeedTitle()) {
            mHelper.onPostCreate();
        }
    }

    /**
     * 初始化界面
     */


    private void initView() {
        // root_layout comes from base_activity; the subclass layout is inflated with no parent, so
        // it gets MATCH_PARENT params explicitly before being added below the title.
        mRootLayout = (LinearLayout) findViewById(R.id.root_layout);

        initTitleLayout();

        View child = LayoutInflater.from(this).inflate(getContentViewId(), null);

        child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mRootLayout.addView(child);

        initView(child);
    }

    private void initTitleLayout() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mTitleTv.setText(getTitleContent());

        mLeftTv = (TextView) findViewById(R.id.left_tv);
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftAction();
            }
        });

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightAction();
            }
        });
    }

    /**
     * Does nothing by default; override it to handle the right title button.
     */
    protected void onRightAction() {
        if (!isNeedTitle()) {
            return;
        }
    }

    /**
     * Default action of the left title button; subclasses can override it to run something before
     * or instead of finish.
     */
    protected void onLeftAction() {
        if (isNeedTitle()) {
            finish();
        }
    }

    /**
     * 设置左Button
     */
    protected final void initLeftActionView(String info, int leftResId) {
        // initLeftActionView("", R.drawable.ic_back) leaves the button visible with no text and
        // the icon on its left; empty text with resId 0 hides it. Skipped entirely without the
        // title bar, where mLeftTv is null.
        if (isNeedTitle()) {
            mLeftTv.setVisibility(TextUtils.isEmpty(info) && (leftResId <= 0) ? View.GONE : View.VISIBLE);
            mLeftTv.setText(TextUtils.isEmpty(info) ? "" : info);
            if (leftResId > 0) {
                mLeftTv.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(leftResId), null, null, null);
            }
        }
    }

    /**
     * 设置右Button
     */
    protected final void initRightActionView(String info, int rightResId) {
        if (isNeedTitle()) {
            mRightTv.setVisibility(TextUtils.isEmpty(info) && (rightResId <= 0) ? View.GONE : View.VISIBLE);
            mRightTv.setText(TextUtils.isEmpty(info) ? "" : info);
            if (rightResId > 0) {
                // The icon goes to the right of the text, mirroring the left button.
                mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(rightResId), null);
            }
        }
    }


    @Override
    protected final void onDestroy() {
        // The dialog is dismissed and doOnDestory runs before super.onDestroy; the receiver is
        // then unregistered and the field cleared, so a later pass skips the unregister.
        dismissProgressDialog();
        doOnDestory();
        BaseAppManager.getInstance().removeActivity(this);
        super.onDestroy();
        if (broadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.e(BASE_TAG, e.getMessage());
            } finally {
                broadcastReceiver = null;
            }
        }
    }

    /**
     * 是否显示系统级别的应用标题栏
     * 有时不需要显示,默认为显示(true)
     */
    protected boolean isNeedTitle() {
        return true;
    }

    /**
     * 显示加载中Dialog
     */
    protected void showProgressDialog() {
        showProgressDialog("加载中，请稍后...");
    }

protected final void showProgressDialog(String msg) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        mLoadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
    } else {
        mLoadingDialog = new ProgressDialog(this);
    }
    // Each call builds a new dialog and replaces mLoadingDialog; the back key can cancel it, a
    // touch outside cannot.
    mLoadingDialog.setCancelable(true);
    mLoadingDialog.setIndeterminate(true);
    mLoadingDialog.setCanceledOnTouchOutside(false);
    mLoadingDialog.setMessage(msg);
    if (!mLoadingDialog.isShowing()) {
        mLoadingDialog.show();
    }
}

    protected final void dismissProgressDialog() {
        // Works when no dialog was shown; the reference is cleared either way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * activity跳转
     */
    public void startIntent(Class<?> object) {
        startIntent(this, object);
    }

    /**
     * activity跳转
     */
    public void startIntent(Context context, Class<?> object) {
        startIntent(context, object, null);
    }

    /**
     * activity跳转
     */
    public void startIntent(Context context, Class<?> object, Bundle bundle) {
        // Builds the intent for the target class, copies the bundle's extras when one is given,
        // and starts it from the given context.
        mIntent = new Intent(context, object);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        context.startActivity(mIntent);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        // convertActivityToTranslucent is called first, then the swipe layout scrolls the screen
        // away to finish it.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    protected void statisticsOnResume(Class<?> cls) {
        // Starts the page under the class's simple name and pairs it with MobclickAgent.onResume;
        // statisticsOnPause must be called with the same class to end the page.
        MobclickAgent.onPageStart(cls.getSimpleName());
        MobclickAgent.onResume(this);
    }

    protected void statisticsOnPause(Class<?> cls) {
        MobclickAgent.onPageEnd(cls.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
