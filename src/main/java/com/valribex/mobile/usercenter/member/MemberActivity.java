/*
 * Full-screen member landing screen whose background image pans slowly back and forth behind three
 * buttons: an introduction page in a web view, card binding and card application. onStart sizes
 * the background to the screen height and builds two 15-second linear translations, each of which
 * starts the other when it ends, so the pan loops without stopping. The bind and apply screens are
 * started for a result; when either returns RESULT_OK, this screen passes RESULT_OK to its own
 * caller and closes.
 */
package com.valribex.mobile.usercenter.member;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member)
public class MemberActivity extends BaseActivity
        implements View.OnClickListener {

    @ViewInject(R.id.title_layout)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.title_bottom_line)
    private View titleBottomLine;
    @ViewInject(R.id.bg)
    private ImageView backgroundView;
    @ViewInject(R.id.introduce)
    private Button introduceButton;
    @ViewInject(R.id.authentic)
    private Button authenticButton;
    @ViewInject(R.id.handle)
    private Button handleButton;

    private TranslateAnimation forwardAnimation;
    private TranslateAnimation reverseAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is made transparent, with no title text or bottom line, so the background
        // shows through; the back icon becomes a close icon.
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        backButton.setImageResource(R.mipmap.member_close);
        titleView.setText("");
        titleBottomLine.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);
        authenticButton.setOnClickListener(this);
        handleButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so both animations are rebuilt and restarted each time the screen
        // returns to the foreground.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Drawable bgDrawable = getResources().getDrawable(R.mipmap.member_center_bg);
        int bgWidth = bgDrawable.getIntrinsicWidth();
        int bgHeight = bgDrawable.getIntrinsicHeight();
        // Width the background takes when scaled to fill the screen height, keeping its aspect
        // ratio. For example, a 2000x1000 image on a 1500-pixel-tall screen gives 3000 pixels.
        int imageWidth = (int) ((screenHeight * 1.0f / bgHeight) * bgWidth);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
        params.height = screenHeight;
        params.width = imageWidth;
        backgroundView.setLayoutParams(params);
        backgroundView.setTop(0);
        backgroundView.setLeft(screenWidth - imageWidth);
        backgroundView.setImageDrawable(bgDrawable);

        // Moves the view along x from its laid-out position by screenWidth - imageWidth at
        // constant speed; for example, 1080 - 3000 shifts it 1920 pixels to the left over 15
        // seconds.
        forwardAnimation = new TranslateAnimation(0, screenWidth - imageWidth, 0, 0);
        forwardAnimation.setDuration(15000);
        forwardAnimation.setRepeatCount(0);
        forwardAnimation.setInterpolator(new LinearInterpolator());
        forwardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The repeat count is 0, so this cross-start between the two animations is what
                // keeps the pan looping.
                backgroundView.startAnimation(reverseAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The opposite pass, from the shifted offset back to 0.
        reverseAnimation = new TranslateAnimation(screenWidth - imageWidth, 0, 0, 0);
        reverseAnimation.setDuration(15000);
        reverseAnimation.setRepeatCount(0);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundView.startAnimation(forwardAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The loop begins with the reverse pass, so the first frame is at the shifted offset and
        // slides back toward 0.
        backgroundView.startAnimation(reverseAnimation);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from bind or apply, both started with request code 0, closes this screen and
        // passes RESULT_OK on; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.introduce:
                // The introduction opens a fixed page in the in-app web view screen, which reads
                // these extras.
                Intent intent = new Intent(MemberActivity.this, WebViewHTMLActivity.class);
                intent.putExtra("title", "年卡会员");
                intent.putExtra("isXY", true);
                intent.putExtra("data","http://admin.portal.example/Common/Home/DetailPreview?id=84bb4266-3a8d-4a6a-9a7c-19b5f15830a8");
                startActivity(intent);
                break;
            case R.id.authentic:
                startActivityForResult(new Intent(this, MemberBindActivity.class), 0);
                break;
            case R.id.handle:
                startActivityForResult(new Intent(this, MemberApplyActivity.class), 0);
                break;
        }
    }
}
