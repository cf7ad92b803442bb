/*
 * Builder collects the button titles and the outside-touch flag in a Bundle. Its show() creates
 * the fragment, gives it the listener directly and shows it on the given FragmentManager.
 * onCreateDialog reads that Bundle back and builds every view in code: a padded vertical root
 * holding a rounded white block of other buttons split by 1px lines, then a second rounded block
 * for cancel. The window is made transparent, full width and bottom-aligned so only the two blocks
 * show, and onStart applies the full width again.
 */
package com.valribex.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style sheet of buttons rising from the bottom of the screen: the "other" buttons, then a
 * cancel button. Tapping other button i dismisses the sheet and calls
 * ActionSheetListener.onOtherButtonClick(sheet, i); cancel (or outside, if allowed) only dismisses.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        /**
         * index is the button's position in the array given to setOtherButtonTitles, counting from
         * 0; the sheet is already being dismissed when this runs.
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Keys shared by Builder, which writes them into the fragment arguments, and onCreateDialog,
     * which reads them with defaults when they are absent.
     */
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";

    /**
     * Set only by Builder.show, on the instance rather than in the arguments Bundle; null means
     * taps just dismiss.
     */
    private ActionSheetListener mListener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so the sheet shows only the default cancel
        // button and closes on outside touches.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView below, since window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(10);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout group = new LinearLayout(getActivity());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundDrawable(rounded(Color.WHITE));
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        // Null titles produce no other buttons, but the empty group is still added above cancel.
        for (int i = 0; titles != null && i < titles.length; i++) {
            // A divider precedes every button except the first, so three titles give two lines.
            if (i > 0) {
                View line = new View(getActivity());
                line.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            TextView button = button(titles[i], false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allowing state loss keeps the dismiss from throwing if the tap arrives after
                    // the activity saved its state.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            });
            group.addView(button);
        }
        root.addView(group);

        // The cancel title falls back to a fixed default when the Builder never set one.
        TextView cancel = button(args.getString(ARG_CANCEL_TITLE, "取消"), true);
        cancel.setBackgroundDrawable(rounded(Color.WHITE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_OUTSIDE, true));
        Window window = dialog.getWindow();
        // A transparent window background lets the screen show around the padded, rounded blocks
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Repeats the full-width layout each time the fragment starts; getDialog is null when
            // the fragment shows no dialog.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String title, boolean bold) {
        TextView button = new TextView(getActivity());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(0x00, 0x7A, 0xFF));
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setMinHeight(dp(48));
        return button;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Converts dp to pixels for this display, dropping any fraction: 10dp at density 1.5 gives
     * 15px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Each setter writes into one Bundle and returns this for chaining; show() must come last, as
     * only it creates and displays the sheet.
     */
    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private ActionSheetListener mListener;

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mArgs.putString(ARG_CANCEL_TITLE, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mArgs.putStringArray(ARG_OTHER_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mArgs.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(mArgs);
            sheet.mListener = mListener;
            sheet.show(mFragmentManager, "ActionSheet");
            return sheet;
        }
    }
}
