/*
 * Edits a passport entry: a typed number plus a validity date, a signing date, a passport type and
 * a nationality, each chosen through a dialog, a picker or another activity. Typing, picking a
 * date or type, and fillForm all end in updateSubmitState, which derives the flag passed to
 * setTranslucentStatus. That flag depends on the number, both dates and the type. Nationality
 * returns from SelectCountryActivity through onActivityResult; it is sent with the other fields
 * but doesn't feed that flag. selectedTypeIndex keeps the picker's starting position in step with
 * the shown type text.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.valribex.mobile.usercenter.commoninfo.pasenger.SelectCountryActivity;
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

/**
 * 护照
 */
@ContentView(value = R.layout.activity_add_cert_passport)
public class AddPassportActivity extends AddCertActivity implements TextWatcher {

    /**
     * The four offered types, shared by all instances. Their order defines the indexes kept in
     * selectedTypeIndex and the order OptionPicker lists them.
     */
    private static final ArrayList<String> passportTypes
            = new ArrayList<>(Arrays.asList("因私普通护照", "因公普通护照", "外交护照", "公务护照"));

    /**
     * Position of the shown type in passportTypes. It is 0 until fillForm or a pick sets it, and
     * -1 when a loaded type matches no entry.
     */
    private int selectedTypeIndex;

    @ViewInject(value = R.id.num)
    private EditText numInput;

    @ViewInject(value = R.id.validity_period_container)
    private LinearLayout validityPeriodContainer;

    @ViewInject(value = R.id.validity_period)
    private TextView validityPeriodText;

    @ViewInject(value = R.id.signing_date_container)
    private LinearLayout signingDateContainer;

    @ViewInject(value = R.id.signing_date)
    private TextView signingDateText;

    @ViewInject(value = R.id.passport_type_container)
    private LinearLayout passportTypeContainer;

    @ViewInject(value = R.id.passport_type)
    private TextView passportTypeText;

    @ViewInject(value = R.id.nationality_container)
    private LinearLayout nationalityContainer;

    @ViewInject(value = R.id.nationality)
    private TextView nationalityText;

    /**
     * One format serves both date rows: it parses the shown text to seed a picker and formats the
     * picked date back.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity handles clicks on all four chooser rows and watches only the typed number.
        validityPeriodContainer.setOnClickListener(this);
        signingDateContainer.setOnClickListener(this);
        passportTypeContainer.setOnClickListener(this);
        nationalityContainer.setOnClickListener(this);
        numInput.addTextChangedListener(this);
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo info) {
        // Setting the number fires afterTextChanged before the other views are filled.
        numInput.setText(info.Id_number);
        setFieldText(validityPeriodText, info.Validity_period);
        setFieldText(signingDateText, info.Signing_date);
        setFieldText(passportTypeText, info.Passport_type);
        setFieldText(nationalityText, info.Nationality);
        // Recomputed once every field is set, so the flag reflects the loaded dates and type too.
        updateSubmitState();

        // indexOf matches the stored string exactly against the list. The picker opens on the
        // matching entry, or receives -1 if none matches.
        selectedTypeIndex = passportTypes.indexOf(info.Passport_type);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();

        params.id_number = numInput.getText().toString();
        params.validity_period = validityPeriodText.getText().toString();
        params.signing_date = signingDateText.getText().toString();
        params.passport_type = passportTypeText.getText().toString();
        // Every value is read from the displayed text, so a row's shown text is exactly what is
        // sent.
        params.nationality = nationalityText.getText().toString();

        return params;
    }

    @Override
    public void onClick(View v) {
        // True when one of the four cases handled the click; cleared in default so the base class
        // gets every other view.
        boolean ret = true;

        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.nationality_container: {
                // Request code 0; the chosen country comes back through onActivityResult.
                SelectCountryActivity.start(this, 0);
                break;
            }
            case R.id.passport_type_container: {
                // Closes the soft keyboard before the picker is shown.
                hideSoftInput();
                OptionPicker.show(this, passportTypes, selectedTypeIndex, new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(View v, int position) {
                        // Index and text are updated together, so the next opening starts on this
                        // choice.
                        selectedTypeIndex = position;
                        setFieldText(passportTypeText, passportTypes.get(position));
                        updateSubmitState();
                    }
                });
                break;
            }
            case R.id.validity_period_container: {
                final String dateString = validityPeriodText.getText().toString();
                // Empty text, or the text treated as unset, seeds the picker with today.
                if (TextUtils.isEmpty(dateString) || "必填".equals(dateString)) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    try {
                        // On a parse failure the exception is only printed, and the picker falls
                        // back to the current time set by getInstance.
                        calendar.setTimeInMillis(dateFormat.parse(dateString).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Calendar's zero-based month matches DatePickerDialog's, so March goes in and
                // comes back as 2.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, month, day);
                        setFieldText(validityPeriodText, dateFormat.format(newDate.getTime()));
                        // Date views have no watcher, so each pick recomputes the flag itself.
                        updateSubmitState();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            case R.id.signing_date_container: {
                final String dateString = signingDateText.getText().toString();
                // The signing row's unset text differs from the validity row's, matching the
                // checks in updateSubmitState.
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
                        updateSubmitState();
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            }
            default:
                ret = false;
        }

        // Only views no case claimed reach the base handler.
        if (!ret) super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result sets the nationality, whatever the request code; a cancelled pick leaves
        // the row as it was.
        if (resultCode == Activity.RESULT_OK) {
            setFieldText(nationalityText, SelectCountryActivity.getCountry(data));
        }
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "护照";
    }

    /**
     * Passes false when the number is empty, either date shows its unset text, or the type still
     * shows its unset text, and true otherwise. For example, a number, both dates and a type give
     * true even with no nationality chosen.
     */
    private void updateSubmitState() {
        if (numInput.getText().length() == 0
                || TextUtils.equals("必填", validityPeriodText.getText().toString())
                || TextUtils.equals("请选择签发日期", signingDateText.getText().toString())
                || TextUtils.equals("必填", passportTypeText.getText().toString())) {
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
        // Only the number field is watched, so this runs on each change to it.
        updateSubmitState();
    }
}
