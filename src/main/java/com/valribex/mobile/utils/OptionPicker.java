package com.valribex.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/**
 * A dialog listing text options; tapping one closes it and reports its index.
 */
public class OptionPicker {

    public interface OnOptionSelectedListener {
        /**
         * @param view     the list the option was picked in
         * @param position index of the option in the list passed to show
         */
        void onOptionSelected(View view, int position);
    }

    public static void show(Activity activity, List<String> options, OnOptionSelectedListener listener) {
        // -1 marks no option as current.
        show(activity, options, -1, listener);
    }

    /**
     * @param selectedIndex the option shown as current; an index outside the list marks none
     */
    public static void show(Activity activity, List<String> options, int selectedIndex,
                            final OnOptionSelectedListener listener) {
        // options must not be null.
        CharSequence[] items = options.toArray(new CharSequence[options.size()]);
        // AlertDialog takes -1 as nothing checked, so any out-of-range index becomes -1.
        int checked = selectedIndex >= 0 && selectedIndex < items.length ? selectedIndex : -1;
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list view is read before dismiss and handed to the listener as the
                        // view.
                        View list = ((AlertDialog) dialog).getListView();
                        dialog.dismiss();
                        // Without a listener, tapping only closes the dialog.
                        if (listener != null) {
                            listener.onOptionSelected(list, which);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
