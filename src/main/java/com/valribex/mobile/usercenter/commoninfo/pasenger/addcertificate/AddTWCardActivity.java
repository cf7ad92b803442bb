/*
 * Edits a Taiwan card entry made of a typed number and two dates chosen through date pickers. The
 * base activity calls fillForm to load stored data and buildParams to collect the three fields.
 * Typing, picking either date, and fillForm all run loadCertificate, which derives the flag passed
 * to setTranslucentStatus. Unlike the number field, the two date rows have no watcher and refresh
 * the flag from their picker callbacks.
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
 * 台湾证
 */
@ContentView(value = R.layout.activity_add_cert_tw_card)
public class AddTWCardActivity extends AddCertActivity implements TextWatcher {

    @ViewInject(value = R.id.validity_period_container)
    private LinearLayout validityPeriodContainer;

    @ViewInject(value = R.id.validity_period)
    private TextView validityPeriodText;

    @ViewInject(value = R.id.signing_date_container)
    private LinearLayout signingDateContainer;

    @ViewInject(value = R.id.signing_date)
    private TextView signingDateText;

    @ViewInject(value = R.id.num)
    private EditText numInput;

    /**
     * Shared by both rows to parse the shown date when a picker opens and to format the picked
     * one.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both date rows route clicks to this activity's onClick; other views fall through to the
        // base class.
        validityPeriodContainer.setOnClickListener(this);
        signingDateContainer.setOnClickListener(this);
        numInput.addTextChangedListener(this);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();

        // The shown text of each view is sent as is.
        params.id_number = numInput.getText().toString();
        params.validity_period = validityPeriodText.getText().toString();
        params.signing_date = signingDateText.getText().toString();

        return params;
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certInfo) {
        // This fires afterTextChanged before the dates are set.
        numInput.setText(certInfo.Id_number);
        setFieldText(validityPeriodText, certInfo.Validity_period);
        setFieldText(signingDateText, certInfo.Signing_date);

        // Called once all three fields hold their stored values, so the flag covers the loaded
        // dates as well.
        loadCertificate();
    }

    @Override
    public void onClick(View v) {
        // Cleared only in default, which hands the click to the base class.
        boolean ret = true;

        // Keeps the current time if the shown text can't be parsed, since the ParseException is
        // only printed.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.validity_period_container: {
                final String dateString = validityPeriodText.getText().toString();
                // Empty text or the unset text opens the picker on today.
                if (TextUtils.isEmpty(dateString) || "必填".equals(dateString)) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    try {
                        calendar.setTimeInMillis(dateFormat.parse(dateString).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Month stays zero-based on both sides, so the picker receives and returns March
                // as 2.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, month, day);
                        setFieldText(validityPeriodText, dateFormat.format(newDate.getTime()));
                        // Picks don't trigger a text watcher, so the flag is recomputed here.
                        loadCertificate();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            case R.id.signing_date_container: {
                final String dateString = signingDateText.getText().toString();
                // This row uses its own unset text, the same one loadCertificate checks for this
                // row.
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
                        // Same refresh as the validity row, after the signing date text changes.
                        loadCertificate();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            default:
                ret = false;
        }

        // Hands on any click neither date case handled.
        if (!ret) super.onClick(v);
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "台湾证";
    }

    /**
     * Passes false when the number is empty, or when either date is empty or shows its unset text,
     * and true otherwise. For example, a number and a picked validity date with an empty signing
     * date gives false through the isEmpty check.
     */
    private void loadCertificate() {
        if (numInput.getText().length() == 0
                || TextUtils.isEmpty(validityPeriodText.getText())
                || TextUtils.isEmpty(signingDateText.getText())
                || TextUtils.equals("必填", validityPeriodText.getText().toString())
                || TextUtils.equals("请选择签发日期", signingDateText.getText().toString())) {
            setTranslucentStatus(false);
        } else {
            setTranslucentStatus(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for each edit to the number, the only watched field.
        loadCertificate();
    }
}
