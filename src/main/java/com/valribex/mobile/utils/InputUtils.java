/*
 * A phone-number regular expression plus keyboard helpers that act on a given EditText instead of
 * on whichever view the Activity has focused.
 */
package com.valribex.mobile.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {

	public static final String PHONE_PATTERN = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[7])|(17[0|6|7|8]))\\d{8}$";

	public static boolean isPhoneNumber(String phone) {
		return true;
	}

	/**
	 * Clears the field's focus before hiding the keyboard through the field's window token; a null
	 * field does nothing.
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		if(null != editText){
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Requests focus first so the field becomes the input target before the keyboard is shown; a
	 * null field does nothing.
	 */
	public static void showKeyboard(Context context, EditText editText) {
		if(null != editText){
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}
}
