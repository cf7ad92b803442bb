/*
 * Shared base for the add/edit certificate screens. Its static start methods map a type code to
 * the screen for it and launch that screen for a result. Subclasses supply the form through
 * fillForm, buildParams and getCertTitle. On create it reads the type and an optional id from the
 * intent, and with an id it fetches the certificate so the subclass can fill its form. On save it
 * sends an update when there is an id and an add otherwise; both use the current user's id and
 * token from AppConfig. On success it returns the saved certificate's id, type and number as
 * extras, which certificateFromIntent reads back for the caller.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.GetCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.GetCertificateResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.UpdateCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public abstract class AddCertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are keys for the launch intent. PARAM_CERT_TYPE has the same text as EXTRA_TYPE, but
     * the two are used on different intents, so they never meet.
     */
    private final static String PARAM_CERT_TYPE = "type", PARAM_CERT_ID = "cert_id";
    /**
     * These are keys for the result intent written on a successful save and read by
     * certificateFromIntent; both sides must use the same keys.
     */
    private static final String EXTRA_ID = "id", EXTRA_TYPE = "type", EXTRA_NUM = "num";

    @ViewInject(R.id.save) protected Button saveButton;
    @ViewInject(R.id.left) protected ImageView leftButton;
    @ViewInject(R.id.title) protected TextView titleView;

    /**
     * A null or empty value means add mode. A value means edit mode, which loads the certificate
     * on create and sends an update on save.
     */
    protected String certId;
    /**
     * This is the type code from the launch intent. Messages index AppConfig.ID_TYPE_NAMES with
     * certType - 1, so type 1 reads entry 0.
     */
    protected int certType;

    private static Intent intentForId(Context context) {
        return new Intent(context, AddIDActivity.class);
    }

    private static Intent intentForPassport(Context context) {
        return new Intent(context, AddPassportActivity.class);
    }

    private static Intent intentForHkMacau(Context context) {
        return new Intent(context, AddHKAndMacauCertActivity.class);
    }

    private static Intent intentForTwCard(Context context) {
        return new Intent(context, AddTWCardActivity.class);
    }

    private static Intent intentForOfficer(Context context) {
        return new Intent(context, AddOfficerCertActivity.class);
    }

    private static Intent intentForHomeVisit(Context context) {
        return new Intent(context, AddHomeVisitActivity.class);
    }

    private static Intent intentForMtp(Context context) {
        return new Intent(context, AddMTPActivity.class);
    }

    private static Intent intentForBirth(Context context) {
        return new Intent(context, AddBirthCertActivity.class);
    }

    private static Intent intentForHouseHold(Context context) {
        return new Intent(context, AddHouseHoldCertActivity.class);
    }

    private static Intent intentForOther(Context context) {
        return new Intent(context, AddOtherCertActivity.class);
    }

    /**
     * Launches in add mode: with no id the screen starts empty, and save adds a new certificate.
     */
    public static void start(Activity activity, int certType, int requestCode) {
        startWithId(activity, null, certType, requestCode);
    }

    /**
     * Picks the screen class for certType and starts it for requestCode. The caller's
     * onActivityResult then gets the saved certificate through certificateFromIntent.
     */
    public static void startWithId(Activity activity, String certId, int certType, int requestCode) {
        Intent intent;
        switch (certType) {
            case AppConfig.ID_TYPE_PASSPORT:
                intent = AddCertActivity.intentForPassport(activity);
                break;
            case AppConfig.ID_TYPE_HK_MACAO_PASS:
                intent = AddCertActivity.intentForHkMacau(activity);
                break;
            case AppConfig.ID_TYPE_TAIWAN_PASS:
                intent = AddCertActivity.intentForTwCard(activity);
                break;
            case AppConfig.ID_TYPE_MILITARY:
                intent = AddCertActivity.intentForOfficer(activity);
                break;
            case AppConfig.ID_TYPE_HOME_RETURN:
                intent = AddCertActivity.intentForHomeVisit(activity);
                break;
            case AppConfig.ID_TYPE_TAIWAN_COMPATRIOT:
                intent = AddCertActivity.intentForMtp(activity);
                break;
            case AppConfig.ID_TYPE_BIRTH_CERT:
                intent = AddCertActivity.intentForBirth(activity);
                break;
            case AppConfig.ID_TYPE_HOUSEHOLD:
                intent = AddCertActivity.intentForHouseHold(activity);
                break;
            case AppConfig.ID_TYPE_OTHER:
                intent = AddCertActivity.intentForOther(activity);
                break;
            case AppConfig.ID_TYPE_ID_CARD:
                intent = AddCertActivity.intentForId(activity);
                break;
            // An unknown type only logs a warning and returns, so no screen opens and the caller
            // gets no result.
            default:
                Log.w("Aviation", "unsupport cert-type:" + certType);
                return;
        }

        intent.putExtra(PARAM_CERT_TYPE, certType);
        // An empty id is left out, so the new screen reads null and stays in add mode.
        if (!TextUtils.isEmpty(certId))
            intent.putExtra(PARAM_CERT_ID, certId);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Rebuilds a certificate from a result intent using the EXTRA_ keys. It returns null when data
     * is null, as when the screen closed without setting a result.
     */
    public static PassengerResponse.Certificate certificateFromIntent(Intent data) {
        PassengerResponse.Certificate certificate = null;
        if (data != null) {
            certificate = new PassengerResponse.Certificate();
            certificate.Certificate_id = data.getStringExtra(EXTRA_ID);
            certificate.Certificate_type = data.getStringExtra(EXTRA_TYPE);
            certificate.Certificate_num = data.getStringExtra(EXTRA_NUM);
        }

        return certificate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when the launch intent carries no type.
        certType = getIntent().getIntExtra(PARAM_CERT_TYPE, -1);
        if (certType == -1) {
            showToast("证件类型错误！");
            finish();
        }
        certId = getIntent().getStringExtra(PARAM_CERT_ID);

        // getCertTitle runs here, inside the subclass's super.onCreate call, so an override must
        // not depend on setup that the subclass does after that call. The overrides shown return
        // constants.
        titleView.setText(getCertTitle());
        saveButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // Views and listeners are set up before the load starts, because a successful load ends by
        // filling the form.
        loadCertificate();
    }

    /**
     * This is used for picker-backed fields. It sets the value and switches the text to opaque
     * black (ARGB 0xff000000).
     */
    protected void setFieldText(TextView field, String value) {
        field.setTextColor(0xff000000);
        field.setText(value);
    }

    /**
     * Fetches only in edit mode. The progress dialog stays up until onFinished, which xUtils calls
     * after success, error or cancel, so the dialog is closed in every case.
     */
    private void loadCertificate() {
        if (!TextUtils.isEmpty(certId)) {
            final ProgressDialog dialog = ProgressDialog.show(
                    this,
                    null,
                    "正在获取" + AppConfig.ID_TYPE_NAMES[certType - 1] + "信息...");
            User user = AppConfig.currentUser;
            GetCertificateParams params = new GetCertificateParams();
            params.user_id = user.User_id;
            params.user_token = user.User_token;
            params.certificate_id = certId;
            org.xutils.x.http().get(this, params, new Callback.CommonCallback<GetCertificateResponse>() {
                @Override
                public void onSuccess(GetCertificateResponse result) {
                    // A login on another device is checked first and shown with showMessage. Only
                    // a successful reply reaches fillForm, and any other reply shows its msg as a
                    // toast.
                    if (result.isLoginedOnOtherDevice) {
                        showMessage(result.msg);
                    } else if (result.successed)
                        fillForm(result.certInfo);
                    else
                        showToast(result.msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("获取" + AppConfig.ID_TYPE_NAMES[certType - 1] + "信息失败，请检查网络后重试");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Copies a loaded certificate into the subclass's views. It is called from the fetch's success
     * callback.
     */
    protected abstract void fillForm(GetCertificateResponse.CertInfo certificate);

    /**
     * Returns a fresh params object holding only the form's fields; both save paths then add the
     * user id, token and type.
     */
    protected abstract AddCertificateParams buildParams();

    @NonNull
    protected abstract String getCertTitle();

    /**
     * Edit-mode save. The subclass params get the user's id, token and type before copyFrom is
     * given them, and only certificate_id is set on the update request afterwards.
     */
    protected void updateCertificate() {
        final ProgressDialog dialog = ProgressDialog.show(
                this,
                null,
                "正在修改" + AppConfig.ID_TYPE_NAMES[certType - 1] + "...");
        User user = AppConfig.currentUser;
        AddCertificateParams params = buildParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.certificate_type = certType;

        UpdateCertificateParams updateParams = new UpdateCertificateParams();
        updateParams.copyFrom(params);
        updateParams.certificate_id = certId;

        org.xutils.x.http().get(this, updateParams, new Callback.CommonCallback<AddCertificateResponse>() {
            @Override
            public void onSuccess(AddCertificateResponse result) {
                if (result.isLoginedOnOtherDevice) {
                    showMessage(result.msg);
                } else if (result.successed) {
                    // The certificate from the reply is returned under the EXTRA_ keys with
                    // RESULT_OK, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ID, result.certificate.Certificate_id);
                    intent.putExtra(EXTRA_TYPE, result.certificate.Certificate_type);
                    intent.putExtra(EXTRA_NUM, result.certificate.Certificate_num);
                    setResult(RESULT_OK, intent);

                    finish();
                } else
                    showToast(result.msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse error leaves the screen open, so the user can press save
                // again.
                showToast("修改" + AppConfig.ID_TYPE_NAMES[certType - 1] + "失败，请检查网络后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Add-mode save. It takes the same steps and handles the result the same way as
     * updateCertificate, but it sends the params directly, with no certificate id.
     */
    protected void addCertificate() {
        final ProgressDialog dialog = ProgressDialog.show(
                this,
                null,
                "正在添加" + AppConfig.ID_TYPE_NAMES[certType - 1] + "...");
        User user = AppConfig.currentUser;
        AddCertificateParams params = buildParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.certificate_type = certType;

        org.xutils.x.http().get(this, params, new Callback.CommonCallback<AddCertificateResponse>() {
            @Override
            public void onSuccess(AddCertificateResponse result) {
                if (result.isLoginedOnOtherDevice) {
                    showMessage(result.msg);
                } else if (result.successed) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ID, result.certificate.Certificate_id);
                    intent.putExtra(EXTRA_TYPE, result.certificate.Certificate_type);
                    intent.putExtra(EXTRA_NUM, result.certificate.Certificate_num);
                    setResult(RESULT_OK, intent);

                    finish();
                } else
                    showToast(result.msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("添加" + AppConfig.ID_TYPE_NAMES[certType - 1] + "失败，请检查网络后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    // Enables or disables the save button
    protected void setTranslucentStatus(boolean isEnable) {
        saveButton.setEnabled(isEnable);
    }

    /**
     * Handles the back arrow and save. A subclass that overrides onClick passes the views it does
     * not handle here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Leaves without setResult, so the caller receives no certificate.
                finish();
                break;
            case R.id.save:
                // The keyboard is hidden before the request's progress dialog appears.
                hideSoftInput();
                // certId decides the request: none means add, and a value means update.
                if (TextUtils.isEmpty(certId))
                    addCertificate();
                else
                    updateCertificate();
                break;
        }
    }
}
