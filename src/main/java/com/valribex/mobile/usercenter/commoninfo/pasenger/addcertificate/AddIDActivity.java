/*
 * Edits an identity card entry made of a typed number, a typed issuing organization, and two dates
 * chosen through date pickers. The base activity calls fillForm to load a stored certificate and
 * buildParams to collect the fields for saving. Every change runs loadCertificate to recompute the
 * flag passed to setTranslucentStatus from all four fields. Text edits reach it through this
 * class's TextWatcher methods, date picks through the picker callbacks, and a fill through
 * fillForm's final call.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.GetCertificateResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 身份证
 */
@ContentView(value = R.layout.activity_add_cert_id)
public class AddIDActivity extends AddCertActivity implements TextWatcher {

    /**
     * Typed number; it is one of the two fields this activity watches for text changes.
     */
    @ViewInject(value = R.id.num)
    private EditText numInput;

    @ViewInject(value = R.id.signing_organization)
    private EditText signingOrganizationInput;

    @ViewInject(value = R.id.validity_period_container)
    private LinearLayout validityPeriodContainer;

    @ViewInject(value = R.id.validity_period)
    private TextView validityPeriodText;

    @ViewInject(value = R.id.signing_date_container)
    private LinearLayout signingDateContainer;

    @ViewInject(value = R.id.signing_date)
    private TextView signingDateText;

    /**
     * Format shared by both date rows. It parses the shown text to seed a picker and formats the
     * picked date back into that text.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is the watcher for both typed fields and the click listener for both date
        // rows. Clicks on any other view reach the base onClick through the default branch.
        numInput.addTextChangedListener(this);
        signingOrganizationInput.addTextChangedListener(this);
        validityPeriodContainer.setOnClickListener(this);
        signingDateContainer.setOnClickListener(this);
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certInfo) {

        // Setting the number fires afterTextChanged while the date views still hold their earlier
        // text.
        numInput.setText(certInfo.Id_number);
        signingOrganizationInput.setText(certInfo.Signing_organization);
        setFieldText(validityPeriodText, certInfo.Validity_period);
        setFieldText(signingDateText, certInfo.Signing_date);

        // Runs again once every field is filled, so the flag reflects all four loaded values
        // rather than the state after the number alone.
        loadCertificate();
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();

        // Values are read straight from the views, so whatever text a date row shows is what gets
        // sent.
        params.id_number = numInput.getText().toString();
        params.signing_date = signingDateText.getText().toString();
        params.signing_organization = signingOrganizationInput.getText().toString();
        params.validity_period = validityPeriodText.getText().toString();

        return params;
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "身份证";
    }

    @Override
    public void onClick(View v) {
        // Stays true when a date row handled the click; the default branch clears it so the base
        // class handles every other view.
        boolean ret = true;

        // Starts at the current time and keeps it if the shown text fails to parse, because the
        // ParseException is only printed.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.validity_period_container: {
                final String dateString = validityPeriodText.getText().toString();
                // An empty field, or one showing the text treated as unset, opens the picker on
                // today.
                if (TextUtils.isEmpty(dateString) || "必填".equals(dateString)) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    try {
                        calendar.setTimeInMillis(dateFormat.parse(dateString).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Calendar.MONTH is zero-based, and so is the month DatePickerDialog takes and
                // returns, so March passes through as 2 with no adjustment.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar newDate = Calendar.getInstance();
                        // The picked zero-based month goes straight into Calendar.set. The time of
                        // day left from getInstance is dropped by the yyyy-MM-dd format.
                        newDate.set(year, month, day);
                        setFieldText(validityPeriodText, dateFormat.format(newDate.getTime()));
                        // The date views have no text watcher, so the flag is recomputed here
                        // after each pick.
                        loadCertificate();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            case R.id.signing_date_container: {
                final String dateString = signingDateText.getText().toString();
                // This row's unset text differs from the validity row's; loadCertificate checks
                // each row against the same text used here.
                if (TextUtils.isEmpty(dateString) || "请选择签发日期".equals(dateString)) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    try {
                        calendar.setTimeInMillis(dateFormat.parse(dateString).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, month, day);
                        setFieldText(signingDateText, dateFormat.format(newDate.getTime()));
                        loadCertificate();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            default:
                ret = false;
        }

        // Only clicks no case claimed are passed up.
        if (!ret) super.onClick(v);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits to either the number or the organization, since both share this watcher.
        loadCertificate();
    }

    /**
     * Passes false when the number or organization is empty, or when either date row still shows
     * its unset text, and true otherwise. For example, a typed number and both dates picked but no
     * organization gives false.
     */
    private void loadCertificate() {
        if (numInput.getText().length() == 0
                || TextUtils.equals("必填", validityPeriodText.getText().toString())
                || TextUtils.equals("请选择签发日期", signingDateText.getText().toString())
                || signingOrganizationInput.getText().length() == 0) {
            setTranslucentStatus(false);
        } else {
            setTranslucentStatus(true);
        }
    }
}
