/*
 * Shows a form for a saved address and either creates a new one or edits an existing one,
 * depending on whether an address id came in the launching intent. When an id is present, onCreate
 * fetches that address and fills the fields. The area field is filled from AreaActivity's result,
 * a space-separated "province city" or "province city district" string. Save checks the form in
 * onClick, then sends an add or update request with the user id and token from
 * AppConfig.currentUser. On success it returns RESULT_OK to the caller and closes; the four edits
 * and the area result all feed updateSaveButton.
 */
package com.valribex.mobile.usercenter.commoninfo.address;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddAddressParams;
import com.valribex.mobile.usercenter.commoninfo.address.http.AddAddressResponse;
import com.valribex.mobile.usercenter.commoninfo.address.http.GetAddressParams;
import com.valribex.mobile.usercenter.commoninfo.address.http.GetAddressResponse;
import com.valribex.mobile.usercenter.commoninfo.address.http.UpdateAddressParams;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.InputUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

/**
 *
 * 添加常用地址界面
 *
 * Intent.getStringExtra(ADDRESS_ID_KEY) 从上一级带入用于指定地址.如果该参数为空添加新地址.否则编辑已有地址
 *
 */
@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Filled in by xUtils view injection from R.layout.activity_add_address; onCreate uses them
     * only after super.onCreate returns.
     */
    @ViewInject(R.id.left) private ImageView backButton;
    @ViewInject(R.id.title) private TextView titleView;
    @ViewInject(R.id.save) private Button saveButton;
    @ViewInject(R.id.name) private EditText nameEdit;
    @ViewInject(R.id.phone) private EditText phoneEdit;
    @ViewInject(R.id.city_container) private LinearLayout cityContainer;
    @ViewInject(R.id.city_text) private TextView cityText;
    @ViewInject(R.id.detail_address) private EditText detailEdit;
    @ViewInject(R.id.post_code) private EditText postCodeEdit;

    /**
     * Id of the address being edited; null or empty means a new address is being added. It picks
     * the title, whether loadAddress runs, and whether save adds or updates.
     */
    private String addressId;
    private static final String ADDRESS_ID_KEY = "address_id";

    /**
     * Request code the caller's onActivityResult receives; the result is RESULT_OK only after a
     * successful add or update.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * Launches the form for a result; a null or empty id leaves the extra out, so the form opens
     * in add mode.
     */
    public static void start(Activity activity, String addressId) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        if (!TextUtils.isEmpty(addressId)) {
            intent.putExtra(ADDRESS_ID_KEY, addressId);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressId = getIntent().getStringExtra(ADDRESS_ID_KEY);

        // Each change in these edits re-runs updateSaveButton through afterTextChanged.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        detailEdit.addTextChangedListener(this);
        postCodeEdit.addTextChangedListener(this);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cityContainer.setOnClickListener(this);

        // In edit mode the stored address is fetched; its values arrive asynchronously and replace
        // whatever was typed in the meantime.
        if (!TextUtils.isEmpty(addressId)) {
            titleView.setText("修改常用地址");
            loadAddress();
        } else {
            titleView.setText("添加常用地址");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;

            case R.id.save:
                // The checks run in order and stop at the first failure, so only one toast shows:
                // contact name, phone format via InputUtils.isPhoneNumber, area, then detail
                // address. The post code is not checked here.
                String phone = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(this, "输入收件人", Toast.LENGTH_SHORT).show();
                } else if (!InputUtils.isPhoneNumber(phone)) {
                    Toast.makeText(this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityText.getText().toString())) {
                    Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
                    Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(addressId))
                        addAddress();
                    else
                        updateAddress();
                }
                break;

            case R.id.city_container:
                // Request code 0 is passed, and onActivityResult checks only resultCode, so the
                // request code is not used to tell results apart.
                AreaActivity.start(this, 0);
                break;
        }
    }

    /**
     * Sets the text in black, the same color onActivityResult gives the area label once an area is
     * known.
     */
    protected void setTextColored(TextView textView, String text) {
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
    }

    /**
     * Fetches the address named by addressId and fills the form; the progress dialog is dismissed
     * in onFinished, which xUtils calls after success and after error alike.
     */
    private void loadAddress() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取地址信息...");
        User user = AppConfig.currentUser;
        final GetAddressParams params = new GetAddressParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.address_id = addressId;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object successObject) {
                handleAddressResponse((GetAddressResponse) successObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取地址失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            public void handleAddressResponse(GetAddressResponse response) {
                // A logged-in-elsewhere response shows the server's message instead of the failure
                // toast.
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    GetAddressResponse.Address address = response.address;
                    nameEdit.setText(address.Contacts);
                    phoneEdit.setText(address.Contacts_telephone);
                    // Joins province, city and area with single spaces, the same format
                    // AreaActivity returns and addAddress and updateAddress split.
                    setTextColored(cityText, address.Province + " " + address.City + " " + address.Aera);
                    detailEdit.setText(address.Address);
                    postCodeEdit.setText(address.Postcodes);
                    // Called explicitly because the area label has no text watcher.
                    updateSaveButton();
                } else {
                    showToast("获取地址失败！");
                }
            }
        });
    }

    /**
     * Sends a new address built from the form; onClick calls it only after the checks pass.
     */
    private void addAddress() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在添加地址...");
        User user = AppConfig.currentUser;
        final AddAddressParams params = new AddAddressParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.contacts = nameEdit.getText().toString();
        params.contacts_telephone = phoneEdit.getText().toString();
        // The area label is "province city" or "province city district". For example, "A B C"
        // splits into three parts and area becomes "C", while "A B" gives two parts and area
        // becomes empty. Reading index 1 needs at least one space in the label.
        String[] areas = cityText.getText().toString().split(" ");
        params.province = areas[0];
        params.city = areas[1];
        // a city without districts yields only "province city"
        params.area = areas.length > 2 ? areas[2] : "";
        params.address = detailEdit.getText().toString();
        params.postcodes = postCodeEdit.getText().toString();
        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object successObject) {
                handleAddResponse((AddAddressResponse) successObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("添加地址失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            public void handleAddResponse(AddAddressResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    // RESULT_OK goes back to the activity that called start with REQUEST_CODE, and
                    // finish returns to it.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast("添加地址失败！");
                }
            }
        });
    }

    /**
     * Sends the same fields as addAddress plus address_id, so the existing record is the one
     * changed; the reply is parsed as AddAddressResponse.
     */
    private void updateAddress() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在更新地址...");
        User user = AppConfig.currentUser;
        final UpdateAddressParams params = new UpdateAddressParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.contacts = nameEdit.getText().toString();
        params.contacts_telephone = phoneEdit.getText().toString();
        String[] areas = cityText.getText().toString().split(" ");
        params.province = areas[0];
        params.city = areas[1];
        // a city without districts yields only "province city"
        params.area = areas.length > 2 ? areas[2] : "";
        params.address = detailEdit.getText().toString();
        params.postcodes = postCodeEdit.getText().toString();
        params.address_id = addressId;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object successObject) {
                handleAddResponse((AddAddressResponse) successObject);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            public void handleAddResponse(AddAddressResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast("更新旅客信息失败！");
                }
            }
        });
    }

    /**
     * Reads the area chosen in AreaActivity; when the pick is left with back, no result is set, so
     * the label stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            cityText.setTextColor(Color.BLACK);
            cityText.setText(AreaActivity.getResultName(data));
            updateSaveButton();
        }
    }

    /**
     * Enables Save once name, phone, detail and post code are non-empty and the area label no
     * longer reads the placeholder text. Otherwise it returns early and leaves the button's state
     * as it is.
     */
    private void updateSaveButton() {
        if (nameEdit.getText().length() == 0 || phoneEdit.getText().length() == 0
                || detailEdit.getText().length() == 0 || postCodeEdit.getText().length() == 0
                || TextUtils.equals("请选择所在地", cityText.getText().toString())) {
            return;
        }
        saveButton.setEnabled(true);
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
    /**
     * Only afterTextChanged acts; the other two callbacks exist because TextWatcher requires them.
     */
    @Override public void afterTextChanged(Editable editable) { updateSaveButton(); }
}
