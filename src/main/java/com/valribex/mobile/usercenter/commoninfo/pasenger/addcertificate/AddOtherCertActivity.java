/*
 * Edits a certificate of an unlisted kind as a single number, on the same one-field layout with
 * its own label. The flag passed to setTranslucentStatus mirrors whether the number field has
 * text, after each edit and after fillForm loads stored data. buildParams puts that text in
 * id_number.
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

/**
 * 其他证件
 */
@ContentView(value = R.layout.activity_add_cert_birth)
public class AddOtherCertActivity extends AddCertActivity {

    @ViewInject(value = R.id.label)
    private TextView labelText;

    @ViewInject(value = R.id.birth)
    private EditText birthInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared, so this screen's label text is applied after creation.
        labelText.setText("证件号");
        birthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks emptiness only: any length above zero passes true.
                setTranslucentStatus(s.length() > 0);
            }
        });
    }

    @Override
    protected void fillForm(GetCertificateResponse.CertInfo certInfo) {

        birthInput.setText(certInfo.Id_number);

        // Set from the filled field, so a blank stored number gives false.
        setTranslucentStatus(birthInput.getText().length() > 0);
    }

    @Override
    protected AddCertificateParams buildParams() {
        AddCertificateParams params = new AddCertificateParams();

        // id_number is the only value copied into params.
        params.id_number = birthInput.getText().toString();

        return params;
    }

    @NonNull
    @Override
    protected String getCertTitle() {
        return "其他证件";
    }
}
