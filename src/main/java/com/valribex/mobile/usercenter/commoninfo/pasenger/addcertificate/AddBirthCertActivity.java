/*
 * Form screen for a certificate that needs only one number. It reads the number from a single text
 * field and turns the save button on only while that field is non-empty. In edit mode it fills the
 * field from the loaded certificate, and it hands the number to the base class as the request's
 * id_number. Loading, sending and returning the result are all done by AddCertActivity.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.AddCertificateParams;
import com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http.GetCertificateResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_cert_birth)
public class AddBirthCertActivity extends AddCertActivity {
    @ViewInject(R.id.birth)
    private EditText birthInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added after super.onCreate, which has already started any load. The
        // fetch ends later on a callback, so edits made by fillForm still reach this watcher.
        birthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so clearing the field turns save off again.
                setTranslucentStatus(s.length() > 0);
            }
        });
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certificate) {
        birthInput.setText(certificate.Id_number);
        // The state is re-checked after loading, so an empty loaded number leaves save off.
        setTranslucentStatus(birthInput.getText().length() > 0);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();
        // Only id_number is set here; the base class adds the user id, token and type before
        // sending.
        params.id_number = birthInput.getText().toString();
        return params;
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "出生证";
    }
}
