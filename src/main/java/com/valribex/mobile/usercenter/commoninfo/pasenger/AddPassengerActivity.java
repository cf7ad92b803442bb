/*
 * Runs the screen for adding a new passenger or editing an existing one: name, gender, birthday,
 * English surname and given name, phone, a self flag, and a list of identity certificates. When
 * opened with a passenger id, it fetches the record and fills the form; otherwise it starts blank.
 * Certificates are created or edited in AddCertActivity and come back through onActivityResult
 * into the shared certificates list, while certificateTypeSelected tracks which types are in use
 * so the type picker offers only unused ones. Saving validates the form, then passengerId decides
 * between an add request and an update request. Every request carries AppConfig.currentUser's id
 * and token and shows a progress dialog until it finishes.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.AddCertActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.AddPassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.AddPassengerResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.DelCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.DelCertificateResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.GetPassengerParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.GetPassengerResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.usercenter.commoninfo.pasenger.http.UpdatePassengerParams;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.InputUtils;
import com.valribex.mobile.utils.OptionPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.suke.widget.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@ContentView(R.layout.activity_add_passenger)
public class AddPassengerActivity extends BaseActivity implements TextWatcher, View
        .OnClickListener {

    /**
     * Intent extra key. Its presence and non-empty value switch the screen into edit mode.
     */
    private static final String EXTRA_PASSENGER_ID = "passenger_id";

    @ViewInject(R.id.left) private ImageView backButton;
    @ViewInject(R.id.title) private TextView  titleView;

    @ViewInject(R.id.name) private EditText nameEdit;

    @ViewInject(R.id.gender_container) private LinearLayout genderContainer;
    @ViewInject(R.id.gender) private TextView genderText;

    @ViewInject(R.id.birthday_container) private LinearLayout birthdayContainer;
    @ViewInject(R.id.birthday) private TextView birthdayText;

    @ViewInject(R.id.first_name) private EditText firstNameEdit;

    @ViewInject(R.id.last_name) private EditText lastNameEdit;

    @ViewInject(R.id.phone) private EditText phoneEdit;

    @ViewInject(R.id.certificateList) private LinearLayout certificateContainer;
    @ViewInject(R.id.addcertificate) private TextView      addCertificateText;

    @ViewInject(R.id.isSelf) private SwitchButton isSelfSwitch;

    @ViewInject(R.id.save) private Button saveButton;

    /**
     * Also the request code for AddCertActivity results. REQUEST_ADD appends the returned
     * certificate, and any other code is treated as an edit of an existing one.
     */
    public static final int REQUEST_ADD  = 1;
    public static final int REQUEST_EDIT = 2;

    /**
     * Null or empty means a new passenger and save calls addPassenger. Non-empty means the record
     * is loaded on create and save calls updatePassenger.
     */
    private String              passengerId;
    /**
     * Keeps the order of AppConfig.ID_TYPE_NAMES. A type's index plus one is the type code passed
     * to AddCertActivity, so the third name is sent as 3.
     */
    private ArrayList<String>   certificateTypes;
    /**
     * Maps each type name to whether a certificate of that type is currently listed. Only entries
     * still false are offered when adding a certificate.
     */
    private HashMap<String,Boolean> certificateTypeSelected;

    /**
     * Sets the colour as well as the text, matching what the gender and birthday pickers do when
     * the user chooses a value.
     */
    protected void setColoredText(TextView view, String text){
        view.setTextColor(Color.BLACK);
        view.setText(text);
    }

    /**
     * Starts the screen for a result. A non-empty id opens it in edit mode, and null or empty
     * opens a blank form. Both cases use REQUEST_ADD as the request code.
     */
    public static void start(Activity activity, String id){
        Intent intent = new Intent(activity, AddPassengerActivity.class);
        if(!TextUtils.isEmpty(id)){
            intent.putExtra(EXTRA_PASSENGER_ID, id);
        }
        activity.startActivityForResult(intent, REQUEST_ADD);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the caller passed no id, which leaves the screen in add mode.
        passengerId = getIntent().getStringExtra(EXTRA_PASSENGER_ID);

        backButton.setOnClickListener(this);
        addCertificateText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        birthdayContainer.setOnClickListener(this);
        genderContainer.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

        // Both lookups are built from the same array so positions in certificateTypes match the
        // type codes. Every type starts unselected, and refreshCertificateViews marks the ones in
        // use.
        String[] names = AppConfig.ID_TYPE_NAMES;
        certificateTypeSelected = new HashMap<>(names.length);
        certificateTypes = new ArrayList<>(names.length);
        for(String name : names){
            certificateTypes.add(name);
            certificateTypeSelected.put(name, false);
        }

        // The title and the initial fetch both depend on whether an id was supplied.
        if(!TextUtils.isEmpty(passengerId)){
            titleView.setText("修改旅客");
            loadPassenger();
        } else {
            titleView.setText("添加旅客");
        }
    }

    private void loadPassenger(){
        // The dialog cannot be cancelled by the user. onFinished dismisses it after success, error
        // or cancellation alike.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在获取旅客信息...", false, false);

        User user = AppConfig.currentUser;
        GetPassengerParams params = new GetPassengerParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.passenger_id = passengerId;

        org.xutils.x.http().get(this, params, new Callback.CommonCallback<GetPassengerResponse>() {

            @Override
            public void onSuccess(GetPassengerResponse response) {
                // A session taken over on another device is reported with the server's message,
                // and the form is left unfilled.
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    nameEdit.setText(response.Real_name);
                    // A Sex value of 1 shows the first option and any other value shows the
                    // second. Saving maps back as 1 for the first option and 2 otherwise.
                    setColoredText(genderText, response.Sex == 1 ? "男" : "女");
                    setColoredText(birthdayText, response.Birthday);
                    firstNameEdit.setText(response.English_surnames);
                    lastNameEdit.setText(response.English_name);
                    phoneEdit.setText(response.Moblie_number);

                    // In edit mode the list is still empty here, so this fills it with exactly the
                    // server's certificates before the rows are drawn.
                    certificates.addAll(response.list);
                    refreshCertificateViews();

                    isSelfSwitch.setChecked(response.Isoneself == 1);

                    // Re-checked after the list is filled, because the text-watcher calls
                    // triggered by setText above ran while certificates was still empty.
                    updateSaveButtonState();
                } else {
                    showToast("获取旅客信息失败！");
                }
            }

            @Override public void onError(Throwable throwable, boolean b) {
                showToast("获取旅客信息失败！");
            }

            @Override public void onCancelled(Callback.CancelledException e) {

            }

            @Override public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The working set of certificates. It drives the rows on screen and is serialised as JSON when
     * saving.
     */
    private ArrayList<PassengerResponse.Certificate> certificates = new ArrayList<>();

    /**
     * Rebuilds every row from the list. Each row and its delete button carry their Certificate as
     * a tag, which the shared click listeners read back. Each listed type is marked selected, and
     * only deleteCertificate clears a mark. The add link is disabled once the count equals the
     * number of types; with four types and four certificates it turns off.
     */
    private void refreshCertificateViews(){
        certificateContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for(PassengerResponse.Certificate certificate : this.certificates){
            View certView = inflater.inflate(R.layout.add_passenger_certificate_item,
                    certificateContainer, false);
            View delButton = certView.findViewById(R.id.del);
            delButton.setOnClickListener(deleteClickListener);
            certView.setTag(certificate);
            delButton.setTag(certificate);
            String typeName = certificate.Certificate_type;
            ((TextView)certView.findViewById(R.id.certificate)).setText(
                    typeName + " " + certificate.Certificate_num);
            certView.setTag(certificate);
            certView.setOnClickListener(editClickListener);
            certificateTypeSelected.put(typeName, true);
            certificateContainer.addView(certView);
        }
        addCertificateText.setEnabled(
                certificates.size() != AppConfig.ID_TYPE_NAMES.length);
    }

    /**
     * Collects types whose flag is false in HashMap key order, which need not follow the AppConfig
     * order. The chosen name is turned back into its one-based position in certificateTypes, so
     * index 0 in the array becomes code 1.
     */
    private void showCertificateTypePicker() {
        final ArrayList<String> available = new ArrayList<>();
        for(String typeName : certificateTypeSelected.keySet()){
            if(!certificateTypeSelected.get(typeName)){
                available.add(typeName);
            }
        }
        hideSoftInput();
        OptionPicker.show(this, available, new OptionPicker.OnOptionSelectedListener() {

            @Override public void onOptionSelected(View view, int position) {
                String certTypeName = available.get(position);
                AddCertActivity.start(AddPassengerActivity.this,
                        certificateTypes.indexOf(certTypeName) + 1, REQUEST_ADD);
            }
        });
    }

    /**
     * Only RESULT_OK is handled, and the certificate is read from the returned intent by
     * AddCertActivity.certificateFromIntent. For an edit, only Certificate_num is copied onto the
     * entry whose id matches; if no id matches, the list is unchanged. The rows and the save
     * button are refreshed afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            PassengerResponse.Certificate certificate =
                    AddCertActivity.certificateFromIntent(data);
            if(requestCode == REQUEST_ADD){
                certificates.add(certificate);
            } else {
                for(PassengerResponse.Certificate cert : certificates){
                    if(cert.Certificate_id.equals(certificate.Certificate_id)){
                        cert.Certificate_num = certificate.Certificate_num;
                        break;
                    }
                }
            }
            refreshCertificateViews();
            updateSaveButtonState();
        }
    }

    /**
     * Dispatches on view id for the five click targets registered in onCreate.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Back asks for confirmation first, because finishing discards everything typed
                // and nothing is saved locally.
                new AlertDialog.Builder(this).setTitle("信息提示")
                        .setMessage("您确定返回上一页吗，返回后数据将不再保存？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                AddPassengerActivity.this.finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.save:
                // Checks run in form order and stop at the first failure, so only one toast shows
                // at a time. Only when all pass does passengerId choose between add and update.
                if(TextUtils.isEmpty(nameEdit.getText().toString())){
                    Toast.makeText(this, "输入姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(genderText.getText().toString())) {
                    Toast.makeText(this, "输入性别", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(birthdayText.getText().toString())){
                    Toast.makeText(this, "输入生日", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(firstNameEdit.getText().toString())){
                    Toast.makeText(this, "输入英文姓", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(lastNameEdit.getText().toString())){
                    Toast.makeText(this, "输入英文名", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    Toast.makeText(this, "输入手机号", Toast.LENGTH_SHORT).show();
                } else if(!InputUtils.isPhoneNumber(phoneEdit.getText().toString())){
                    Toast.makeText(this, "非法的手机号码", Toast.LENGTH_SHORT).show();
                    phoneEdit.requestFocus();
                } else if(TextUtils.isEmpty(passengerId)) {
                    addPassenger();
                } else {
                    updatePassenger();
                }
                break;
            case R.id.gender_container:
                final ArrayList<String> genders = new ArrayList<>();
                genders.add("男");
                genders.add("女");
                hideSoftInput();
                // Preselects index 1 only when the field shows the second option; anything else,
                // including the placeholder, preselects index 0.
                OptionPicker.show(this, genders, "女".equals(genderText.getText().toString()) ?
                         1 : 0, new OptionPicker.OnOptionSelectedListener() {
                    @Override public void onOptionSelected(View view, int position) {
                        genderText.setTextColor(Color.BLACK);
                        genderText.setText(genders.get(position));
                        updateSaveButtonState();
                    }
                });
                break;
            case R.id.birthday_container:
                Calendar calendar = Calendar.getInstance();
                String dateString = birthdayText.getText().toString();
                // An existing date is parsed as yyyy-MM-dd so the picker opens on it. The
                // placeholder or empty text opens on today. On a parse failure the calendar keeps
                // the current time from getInstance.
                if(!TextUtils.isEmpty(dateString) && !"必填".equals(dateString)){
                    try {
                        calendar.setTimeInMillis(dateFormat.parse(dateString).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                }
                // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the month
                // is passed unchanged.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int
                            dayOfMonth) {
                        // The time of day is left as is because only the date is formatted. For
                        // example, 1990, 0, 5 becomes "1990-01-05".
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        birthdayText.setTextColor(Color.BLACK);
                        birthdayText.setText(dateFormat.format(calendar.getTime()));
                        updateSaveButtonState();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            case R.id.addcertificate:
                showCertificateTypePicker();
                break;
        }
    }

    /**
     * Builds the request from the form as it stands, with sex 1 for the first option and 2
     * otherwise. On success it returns RESULT_OK and closes, so the caller can refresh its own
     * list.
     */
    private void addPassenger() {
        final ProgressDialog dialog = ProgressDialog.show(
                this, null, "正在添加旅客信息...", false, false);

        User user = AppConfig.currentUser;
        AddPassengerParams params = new AddPassengerParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.real_name = nameEdit.getText().toString();
        params.sex = "男".equals(genderText.getText().toString()) ? 1 : 2;
        params.birthday = birthdayText.getText().toString();
        params.english_surnames = firstNameEdit.getText().toString();
        params.english_name = lastNameEdit.getText().toString();
        params.moblie_number = phoneEdit.getText().toString();
        // The self switch is sent as 1 when on and 0 when off.
        params.isoneself = isSelfSwitch.isChecked() ? 1 : 0;
        // The explicit TypeToken gives Gson the element type of the generic list, and the result
        // is a JSON array string.
        params.certificatelist = new Gson().toJson(certificates, new TypeToken<ArrayList<PassengerResponse.Certificate>>(){}
                .getType());
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<AddPassengerResponse>() {
            @Override
            public void onSuccess(AddPassengerResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast("添加旅客信息失败！");
                }
            }

            @Override public void onError(Throwable throwable, boolean b) {
                showToast("添加旅客信息失败！");
            }

            @Override public void onCancelled(Callback.CancelledException e) {

            }

            @Override public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the same fields as addPassenger plus passenger_id. The response is parsed with the
     * same AddPassengerResponse type.
     */
    private void updatePassenger(){
        final ProgressDialog dialog = ProgressDialog.show(
                this, null, "正在更新旅客信息...", false, false);

        User user = AppConfig.currentUser;
        UpdatePassengerParams params = new UpdatePassengerParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.real_name = nameEdit.getText().toString();
        params.sex = "男".equals(genderText.getText().toString()) ? 1 : 2;
        params.birthday = birthdayText.getText().toString();
        params.english_surnames = firstNameEdit.getText().toString();
        params.english_name = lastNameEdit.getText().toString();
        params.moblie_number = phoneEdit.getText().toString();
        params.isoneself = isSelfSwitch.isChecked() ? 1 : 0;
        params.passenger_id = passengerId;
        params.certificatelist = new Gson().toJson(certificates,
                new TypeToken<ArrayList<PassengerResponse.Certificate>>(){}.getType());

        org.xutils.x.http().get(this, params, new Callback.CommonCallback<AddPassengerResponse>() {

            @Override
            public void onSuccess(AddPassengerResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast("更新旅客信息失败！");
                }
            }

            @Override public void onError(Throwable throwable, boolean b) {
                showToast("更新旅客信息失败！");
            }

            @Override public void onCancelled(Callback.CancelledException e) {

            }

            @Override public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    /**
     * The single yyyy-MM-dd pattern shared by parsing the shown birthday and formatting a picked
     * one. It is also the form sent to the server.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by every delete button. It reads the Certificate stored on the button by
     * refreshCertificateViews.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PassengerResponse.Certificate certificate =
                    (PassengerResponse.Certificate)v.getTag();
            confirmDeleteCertificate(certificate);
        }
    };

    /**
     * Shared by every certificate row. It reads the row's Certificate tag and opens it for
     * editing.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            PassengerResponse.Certificate certificate =
                    (PassengerResponse.Certificate)v.getTag();
            editCertificate(certificate);
        }
    };

    /**
     * Asks before deleting, because the deletion goes to the server at once rather than waiting
     * for save.
     */
    private void confirmDeleteCertificate(final PassengerResponse.Certificate certificate) {
        new AlertDialog.Builder(this).setTitle("删除证件")
                .setMessage("确定要删除该类型的证件吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        deleteCertificate(certificate);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Deletes the certificate on the server by its id, independently of saving the passenger. On
     * success it frees the type for the picker, removes the entry and redraws the rows, which
     * re-enables the add link.
     */
    private void deleteCertificate(final PassengerResponse.Certificate certificate) {
        User user = AppConfig.currentUser;
        final ProgressDialog dialog = ProgressDialog.show(
                this, null, "正在删除旅客证件...", false, false);
        DelCertificateParams params = new DelCertificateParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        params.certificate_id = certificate.Certificate_id;
        org.xutils.x.http().get(this, params, new Callback.CommonCallback<DelCertificateResponse>() {
            @Override
            public void onSuccess(DelCertificateResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    showMessage(response.msg);
                } else if (response.successed) {
                    certificateTypeSelected.put(certificate.Certificate_type, false);
                    certificates.remove(certificate);
                    refreshCertificateViews();
                } else {
                    showToast("添加旅客信息失败！");
                }
            }

            @Override public void onError(Throwable throwable, boolean b) {

            }

            @Override public void onCancelled(Callback.CancelledException e) {

            }

            @Override public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the certificate id and its one-based type code. A type name missing from
     * certificateTypes gives indexOf -1, so the code sent is 0.
     */
    private void editCertificate(PassengerResponse.Certificate certificate){
        String typeName = certificate.Certificate_type;
        int index = certificateTypes.indexOf(typeName);
        AddCertActivity.startWithId(AddPassengerActivity.this,
                certificate.Certificate_id, index + 1, REQUEST_EDIT);
    }

    /**
     * Any change in the name or phone field re-evaluates the save button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButtonState();
    }

    /**
     * Enables save when name and phone are non-empty, gender and birthday no longer show the
     * placeholder, the English fields differ from the given prompt strings, and at least one
     * certificate is listed.
     */
    private void updateSaveButtonState(){
        if(nameEdit.getText().length() != 0
            && phoneEdit.getText().length() != 0
            && !TextUtils.equals("必填", genderText.getText().toString())
            && !TextUtils.equals("必填", birthdayText.getText().toString())
            && !TextUtils.equals("请选择签发日期", firstNameEdit.getText().toString())
            && !TextUtils.equals("请选择签注类型", lastNameEdit.getText().toString())
            && certificates.size() != 0){
            saveButton.setEnabled(true);
        }
    }
}
