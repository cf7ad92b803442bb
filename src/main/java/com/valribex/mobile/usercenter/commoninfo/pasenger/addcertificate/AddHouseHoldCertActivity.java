/*
 * Single-number certificate form built on AddBirthCertActivity's layout, with the field relabelled
 * for this type. The typed number is the only form value, and save stays enabled only while it is
 * non-empty. When editing, the loaded number is put in the field and checked the same way.
 * Fetching, sending and the result intent come from AddCertActivity.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.GetCertificateResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_cert_birth)
public class AddHouseHoldCertActivity extends AddCertActivity {
    @ViewInject(R.id.birth)
    private EditText idInput;
    @ViewInject(R.id.label)
    private TextView labelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overwrites the label taken from the shared layout.
        labelView.setText("户口本号");
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the field, so emptying it disables save.
                setTranslucentStatus(s.length() > 0);
            }
        });
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certificate) {
        idInput.setText(certificate.Id_number);
        // The state is checked after filling, so a blank loaded number keeps save disabled.
        setTranslucentStatus(idInput.getText().length() > 0);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();
        // Only the number is set here; the base class fills in the user id, token and type before
        // the request.
        params.id_number = idInput.getText().toString();
        return params;
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "户口本";
    }
}
