/*
 * Form screen for a certificate with a typed number, two dates and two endorsement choices. The
 * validity and signing dates come from date pickers and are written as yyyy-MM-dd. Each
 * endorsement is chosen from the fixed purposeOptions list, and the chosen index is kept in a
 * field so buildParams sends the list value. Every change calls updateSubmitState, which enables
 * save only when the number is non-empty and no picker still shows its placeholder. Clicks not
 * handled here go to the base onClick, which keeps back and save working.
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
import com.valribex.mobile.utils.OptionPicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@ContentView(R.layout.activity_add_cert_hk_macau)
public class AddHKAndMacauCertActivity extends AddCertActivity implements TextWatcher {
    @ViewInject(R.id.num)
    private EditText numInput;

    @ViewInject(R.id.validity_period_container)
    private LinearLayout validityPeriodContainer;
    @ViewInject(R.id.validity_period)
    private TextView validityPeriodView;

    @ViewInject(R.id.signing_date_container)
    private LinearLayout signingDateContainer;
    @ViewInject(R.id.signing_date)
    private TextView signingDateView;

    @ViewInject(R.id.hk_endorsementtype_container)
    private LinearLayout hkEndorsementContainer;
    @ViewInject(R.id.hk_endorsementtype)
    private TextView hkEndorsementView;

    @ViewInject(R.id.macau_endorsementtype_container)
    private LinearLayout macauEndorsementContainer;
    @ViewInject(R.id.macau_endorsementtype)
    private TextView macauEndorsementView;

    /**
     * Both date pickers share this format: it parses the shown value and writes the picked date as
     * zero-padded year-month-day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Positions in purposeOptions; the values sent come from the list at these indexes. At -1 (a
     * loaded value that matches no option) the text shown in the view is sent.
     */
    private int hkEndorsementIndex, macauEndorsementIndex;

    /**
     * Fixed choices for both endorsement pickers. fillForm matches loaded values against them with
     * indexOf, which needs an exact match, so a loaded value that differs takes the -1 path.
     */
    private final static ArrayList<String> purposeOptions = new ArrayList<>(
            Arrays.asList(
                    "个人旅游",
                    "团队旅游",
                    "商务旅游",
                    "探亲",
                    "逗留",
                    "其他"
            )
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The containers, not the text views, take the clicks, which are routed to this class's
        // onClick.
        validityPeriodContainer.setOnClickListener(this);
        signingDateContainer.setOnClickListener(this);
        hkEndorsementContainer.setOnClickListener(this);
        macauEndorsementContainer.setOnClickListener(this);
        // The activity is its own TextWatcher, so every edit to the number re-checks the save
        // button.
        numInput.addTextChangedListener(this);
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certificate) {
        numInput.setText(certificate.Id_number);
        setFieldText(validityPeriodView, certificate.Validity_period);
        setFieldText(signingDateView, certificate.Signing_date);
        setFieldText(hkEndorsementView, certificate.Hk_endorsementtype);
        setFieldText(macauEndorsementView, certificate.Macau_endorsementtype);
        // The check runs after all five fields are set, so it sees the whole loaded form.
        updateSubmitState();

        // indexOf gives -1 for a value not in the list, or for null, and buildParams then sends
        // the shown text instead.
        hkEndorsementIndex = purposeOptions.indexOf(certificate.Hk_endorsementtype);
        macauEndorsementIndex = purposeOptions.indexOf(certificate.Macau_endorsementtype);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();
        params.id_number = numInput.getText().toString();
        params.validity_period = validityPeriodView.getText().toString();
        params.signing_date = signingDateView.getText().toString();
        // In add mode both indexes start at 0, so without a pick option 0 would be sent.
        // updateSubmitState keeps save off until the view leaves its placeholder.
        params.hk_endorsementtype = hkEndorsementIndex >= 0
                ? purposeOptions.get(hkEndorsementIndex) : hkEndorsementView.getText().toString();
        params.macau_endorsementtype = macauEndorsementIndex >= 0
                ? purposeOptions.get(macauEndorsementIndex) : macauEndorsementView.getText().toString();
        return params;
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "港澳通行证";
    }

    @Override
    public void onClick(View v) {
        // The calendar starts at the current time. A parse failure leaves it there, so the picker
        // opens on today.
        Calendar cal = Calendar.getInstance();
        boolean handled = true;

        switch (v.getId()) {
            case R.id.validity_period_container:
                String value = validityPeriodView.getText().toString();
                // An empty field or the placeholder opens the picker on today; any other value
                // opens it on the shown date.
                if (TextUtils.isEmpty(value) || "必填".equals(value))
                    cal.setTimeInMillis(System.currentTimeMillis());
                else {
                    try {
                        cal.setTimeInMillis(dateFormat.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
                // unchanged.
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // A fresh Calendar keeps the current time of day, but only the date part
                        // is formatted.
                        cal.set(year, monthOfYear, dayOfMonth);
                        setFieldText(validityPeriodView, dateFormat.format(cal.getTime()));
                        updateSubmitState();
                    }
                }, year, month, day).show();
                break;
            case R.id.signing_date_container:
                // value, year, month and day are declared in the case above and only reassigned
                // here, since a switch shares one scope.
                value = signingDateView.getText().toString();
                if (TextUtils.isEmpty(value) || "必填".equals(value))
                    cal.setTimeInMillis(System.currentTimeMillis());
                else {
                    try {
                        cal.setTimeInMillis(dateFormat.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);
                        setFieldText(signingDateView, dateFormat.format(cal.getTime()));
                        updateSubmitState();
                    }
                }, year, month, day).show();
                break;
            case R.id.hk_endorsementtype_container:
                hideSoftInput();
                // The current index marks the preselected option. A pick stores its index first,
                // so buildParams sends the list value rather than the view text.
                OptionPicker.show(this, purposeOptions, hkEndorsementIndex, new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(View source, int selectedIndex) {
                        hkEndorsementIndex = selectedIndex;
                        setFieldText(hkEndorsementView, purposeOptions.get(selectedIndex));
                        updateSubmitState();
                    }
                });
                break;
            case R.id.macau_endorsementtype_container:
                hideSoftInput();
                // The Macau picker follows the same steps as the Hong Kong one, but with its own
                // index and view.
                OptionPicker.show(this, purposeOptions, macauEndorsementIndex, new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(View source, int selectedIndex) {
                        macauEndorsementIndex = selectedIndex;
                        setFieldText(macauEndorsementView, purposeOptions.get(selectedIndex));
                        updateSubmitState();
                    }
                });
                break;
            // Any other view, such as save or the back arrow, is passed to the base class.
            default:
                handled = false;
                break;
        }

        if (!handled)
            super.onClick(v);
    }

    private void updateSubmitState() {
        // Each picker is compared with its own placeholder text, and the two endorsement fields
        // share one. Save is on only when the number is non-empty and no picker still shows a
        // placeholder.
        if (numInput.getText().length() != 0 &&
                !TextUtils.equals("必填", validityPeriodView.getText().toString()) &&
                !TextUtils.equals("请选择签发日期", signingDateView.getText().toString()) &&
                !TextUtils.equals("请选择签注类型", hkEndorsementView.getText().toString()) &&
                !TextUtils.equals("请选择签注类型", macauEndorsementView.getText().toString()))
            setTranslucentStatus(true);
        else
            setTranslucentStatus(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit to the number re-runs the full check, so the picker state is taken into
        // account too.
        updateSubmitState();
    }
}
