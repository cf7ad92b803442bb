/*
 * A settings screen that shows the installed version name and sends every row tap through one
 * click handler, which opens the question list, web pages, the store listing, cache clearing, an
 * update check or a logout prompt. Logout asks the server first, then deletes the stored user,
 * clears the shared AppConfig.currentUser and finishes with result 1212 for the caller. The update
 * check sends the installed versionCode; on a positive answer a dialog downloads an APK into the
 * private cache, accepts it only if its package name and signatures match this app, and hands it
 * to the system installer. Cache clearing runs on a worker thread and reports the summed size on
 * the UI thread.
 */
package com.valribex.mobile.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.ExitParams;
import com.valribex.mobile.usercenter.http.ExitResponse;
import com.valribex.mobile.usercenter.http.VersionUpdateParams;
import com.valribex.mobile.usercenter.http.VersionUpdateResponse;
import com.valribex.mobile.utils.AppConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.xutils.http.RequestParams;

@org.xutils.view.annotation.ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.version_value)
    private TextView versionView;

    @ViewInject(R.id.clear_cache_container)
    private RelativeLayout clearCacheContainer;   // 清除缓存
    @ViewInject(R.id.evaluate_container)
    private RelativeLayout evaluateContainer;     // 评价应用
    @ViewInject(R.id.question_container)
    private RelativeLayout questionContainer;     // 常见问题
    @ViewInject(R.id.version_container)
    private RelativeLayout versionContainer;      // 版本更新
    @ViewInject(R.id.about_container)
    private RelativeLayout aboutContainer;        // 关于
    @ViewInject(R.id.service_secret_container)
    private RelativeLayout serviceSecretContainer;// 乘客须知
    @ViewInject(R.id.contact_us_container)
    private RelativeLayout contactUsContainer;    // 联系我们

    @ViewInject(R.id.exit)
    private Button exitButton;


    @ViewInject(R.id.title_bottom_line)
    private View titleBottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected fields are used straight after this call, so the view injection they depend
        // on must have run by the time it returns.
        super.onCreate(savedInstanceState);
        titleBottomLine.setVisibility(View.GONE);
        titleView.setText("设置");

        /** 初始化版本号     **/
        try {
            // If the package lookup fails, the version label keeps whatever text the layout gives
            // it.
            versionView.setText(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this);
        evaluateContainer.setOnClickListener(this);
        clearCacheContainer.setOnClickListener(this);
        questionContainer.setOnClickListener(this);
        versionContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        serviceSecretContainer.setOnClickListener(this);
        contactUsContainer.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // Ids without a case fall through and do nothing, so a new row needs both a listener in
        // onCreate and a case here.
        switch (view.getId()) {
            case R.id.left: //返回
                finish();
                break;
            case R.id.exit://退出
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定要退出登录？");
                // A null listener means "cancel" only closes the dialog; logout runs only from the
                // positive button.
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                });
                builder.show();

                break;
            //常见问题
            case R.id.question_container:
                Intent intent = new Intent(this, CommonQuestionActivity.class);
                startActivity(intent);
                break;
            //乘客须知
            case R.id.service_secret_container:
                // The three web rows differ only in title and page address; each passes the
                // address as the "data" extra to the same web activity.
                String content = "http://admin.portal.example/Common/Home/DetailPreview?id=afa05a3d-7452-417b-abb0-79f598f265d4";

                intent = new Intent(this, WebViewHTMLActivity.class);
                intent.putExtra("title", "乘客须知");
                intent.putExtra("isXY", true);
                intent.putExtra("data", content);
                startActivity(intent);
                break;
            //评价应用
            case R.id.evaluate_container:
                // The market: URI is built from this app's own package name, so it opens this
                // app's store listing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent gotoStore = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the store in its own task instead of stacking it
                // on this screen.
                gotoStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gotoStore);
                break;
            //清除缓存
            case R.id.clear_cache_container:
                clearCache();
                break;
            //版本更新
            case R.id.version_container:
                checkVersionUpdate();
                break;
            //联系我们
            case R.id.contact_us_container:
                content = "http://admin.portal.example/Common/Home/DetailPreview?id=e9bc4026-b702-4d55-b7ec-31bf4fdc0e43";
                intent = new Intent(this, WebViewHTMLActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("isXY", true);
                intent.putExtra("data", content);
                startActivity(intent);
                break;
            //关于
            case R.id.about_container:
                content = "http://admin.portal.example/Common/Home/DetailPreview?id=bf9c2732-86a6-46a3-bb56-d8bbb2078d0c";
                intent = new Intent(this, WebViewHTMLActivity.class);
                intent.putExtra("title", "关于");
                intent.putExtra("isXY", true);
                intent.putExtra("data", content);
                startActivity(intent);
                break;
        }
    }

    /**
     * The server must confirm before any local state changes; when it refuses or the request
     * fails, the screen stays open and the user stays signed in locally.
     */
    private void logout() {
        User user = AppConfig.currentUser;
        ExitParams params = new ExitParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        x.http().get(this, params, new Callback.CommonCallback<ExitResponse>() {
            @Override
            public void onSuccess(ExitResponse exitResponse) {
                if (exitResponse.successed) {
                    DbManager db = x.getDb(AppConfig.DB_CONFIG);
                    try {
                        // The stored row is deleted before the shared field is nulled; if delete
                        // throws, the catch falls through, so the result is still set and the
                        // screen finishes, but AppConfig.currentUser keeps its value.
                        db.delete(AppConfig.currentUser);
                        AppConfig.currentUser = null;// 清除当前用户对象
                    } catch (DbException ex) {
                        ex.printStackTrace();
                    }
                    // 1212 matches the request code UserCenterFragment uses when it opens this
                    // screen, and that fragment reacts only when both codes are 1212.
                    SettingsActivity.this.setResult(1212);
                    finish();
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

            }
        });
    }

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // The dialog is dismissed in onFinished, which runs after success and error alike.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在检查版本更新...");

        VersionUpdateParams params = new VersionUpdateParams();
        try {
            // If the lookup fails, params.version keeps its default and the request is still sent.
            params.version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        x.http().get(this, params, new Callback.CommonCallback<VersionUpdateResponse>() {
            @Override
            public void onSuccess(VersionUpdateResponse versionUpdateResponse) {
                if (versionUpdateResponse.successed) {
                    // Only Is_update equal to 1 offers a download; any other value is reported as
                    // already up to date.
                    if (versionUpdateResponse.Is_update == 1) {
                        showUpdateDialog(versionUpdateResponse.Download_url);
                    } else {
                        showToast("当前版本已经是最新版本！");
                    }
                } else {
                    showToast("检查版本更新失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("检查版本更新失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 显示升级的对话框
     */
    private void showUpdateDialog(final String downloadUrl) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.TransparentDialog).create();
        View view = getLayoutInflater().inflate(R.layout.version_update_dialog_layout, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams(downloadUrl);
                // Auto-resume lets the download continue a partial file, and auto-rename lets the
                // library adjust the saved file name; the file then reaches onSuccess.
                requestParams.setAutoResume(true);
                requestParams.setAutoRename(true);
                // The APK goes into the app-private cache directory, which is why the installer
                // needs a FileProvider URI and a read grant.
                requestParams.setSaveFilePath(getCacheDir().getPath() + "/update.apk");
                x.http().get(requestParams, new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // A null file or one failing the signature check gets the same failure
                        // toast as a download error, and nothing is installed.
                        if (file == null || !isSignedAsThisApp(file)) {
                            showToast("下载新版本失败！");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The installer reads the private file through the app's FileProvider.
                            intent.setDataAndType(FileProvider.getUriForFile(SettingsActivity.this,
                                    getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        showToast("下载新版本失败！");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // The dialog closes right after the download starts; the outcome appears later as
                // a toast or the installer.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * Parses the downloaded archive with its signatures and rejects it if it can't be parsed,
     * names another package or carries no signatures. It then compares the arrays with
     * Arrays.equals, which needs the same length, order and equal elements: installed [A] with
     * archive [A] passes, archive [A, B] fails. A failing lookup of the installed package also
     * returns false.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // File deletion runs off the UI thread; the progress dialog stays up until the worker
        // posts back.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在清除缓存...");
        Thread clearCacheThread = new Thread() {
            @Override
            public void run() {
                super.run();
                long cacheLength = 0;
                // 清除xutils缓存
                cacheLength += x.image().clearCacheFiles();
                // 清除外部缓存目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The external cache is measured before it is deleted, since measuring
                    // afterwards would give zero.
                    cacheLength += org.xutils.common.util.FileUtil.getFileOrDirSize(getExternalCacheDir());
                    // Only the contents go; the cache directory itself remains for later use.
                    deleteFiles(getExternalCacheDir());
                }

                final long cacheSize = cacheLength;
                // Dialogs and views may only be touched on the main thread, so the result is
                // posted there.
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this, R.style.TransparentDialog).create();
                        View view = getLayoutInflater().inflate(R.layout.clear_cache_layout, null);
                        TextView content = (TextView) view.findViewById(R.id.content);
                        String size = formatFileSize(cacheSize);
                        content.setText(getString(R.string.clear_cache_size, size));
                        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.setContentView(view);
                    }
                });
            }
        };
        clearCacheThread.start();
    }

    /**
     * Picks the unit by integer log base 1024 and keeps at most one decimal. Example: 1536 gives
     * log ratio 1.06, group 1, 1536/1024 = 1.5, so "1.5 kB"; 1023 stays in group 0 as "1,023 B";
     * 1048576 gives "1 MB". Zero or negative input returns "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Recursion runs before f.delete() so each subfolder is already empty, because File.delete
     * cannot remove a folder that still holds files.
     */
    private static void deleteFiles(File file) {
        // Deletes the folder's content, nested folders too; the folder itself stays.
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        File[] files = file.listFiles();
        for (File f : files) {
            deleteFiles(f);
            f.delete();
        }
    }
}
