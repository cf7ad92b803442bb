/*
 * Runs a change-password screen with a verification code, a password and a confirmation field.
 * Three text watchers keep passwordValid, passwordConfirmValid and captchaValid up to date, and
 * each calls updateSubmitButton, which enables submit only when all three hold. Both password
 * fields are valid at 6 to 12 characters, and the code at any non-empty text. Tapping the captcha
 * view disables it and starts a 60-second CodeCountDownTimer that restores the view when it ends.
 */
package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhmm)
public class ZHMMActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backView;
    @ViewInject(R.id.reg_txt)
    private TextView submitTxt;

    @ViewInject(R.id.yzm_edt)
    private EditText captchaEdt;
    @ViewInject(R.id.mm_edt)
    private EditText passwordEdt;
    @ViewInject(R.id.mm_edt1)
    private EditText passwordConfirmEdt;
    @ViewInject(R.id.yzm_txt)
    private TextView captchaTxt;

    /**
     * These flags are changed only by the watchers below, and each edit re-runs
     * updateSubmitButton.
     */
    private boolean passwordValid;
    private boolean captchaValid;
    private boolean passwordConfirmValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
        captchaTxt.setOnClickListener(this);
        passwordConfirmEdt.setOnClickListener(this);
        passwordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The range is inclusive and measured on the untrimmed text. Lengths 6 and 12
                // pass; 5 and 13 fail, and spaces count toward the length.
                if(s.length()>=6&&s.length()<=12){
                    passwordValid = true;
                }else{
                    passwordValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordConfirmEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirmation is judged only by its own length. It is not compared with the
                // first password field here.
                if(s.length()>=6&&s.length()<=12){
                    passwordConfirmValid = true;
                }else{
                    passwordConfirmValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        captchaEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code is accepted; its length and characters are not checked.
                if(s.length()>0){
                    captchaValid = true;
                }else{
                    captchaValid = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Recomputes from all three flags on every edit, so the fields can be filled in any order. The
     * background drawable always tracks the enabled state.
     */
    private void updateSubmitButton() {
        if(passwordValid&&passwordConfirmValid&&captchaValid){
            submitTxt.setEnabled(true);
            submitTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_black)));
        }else{
            submitTxt.setEnabled(false);
            submitTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_gray)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_txt:
                finish();
                break;
            case R.id.yzm_txt:
                // The view stays disabled until CodeCountDownTimer.onFinish runs, which prevents a
                // second countdown from starting while one is active.
                captchaTxt.setEnabled(false);
                captchaTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_gray)));
                // 60000 ms in total with 1000 ms ticks gives a one-per-second label update for
                // about a minute.
                CodeCountDownTimer timer = new CodeCountDownTimer(60000,1000);
                timer.start();
                break;
        }
    }

    // 计时器
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns the captcha view to the clickable black state and its initial label,
            // mirroring what onClick disabled.
            captchaTxt.setEnabled(true);
            captchaTxt.setBackground(getResources().getDrawable((R.drawable.user_btn_black)));
            captchaTxt.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are truncated to whole seconds, e.g. 30999 ms shows 30.
            captchaTxt.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
        }
    }
}
