/*
 * Styles a TextView entirely in code: a rounded red background behind centered 10sp white text.
 * Sizes are dp times display density, so at density 2 the corner radius is 20px and the minimum
 * size 32px square.
 */
package com.valribex.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count badge (white text on a red pill).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xF2, 0x3A, 0x3A));
        background.setCornerRadius(10 * density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        // Padding is horizontal only, so longer counts widen the badge while its height stays at
        // the minimum.
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
    }
}
