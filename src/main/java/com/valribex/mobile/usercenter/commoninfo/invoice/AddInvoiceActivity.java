/*
 * Screen for creating or editing one invoice title. start passes an invoice id only for editing.
 * onCreate uses that id to pick the title and, when editing, fetches the existing name to prefill
 * the input. Save sends an add or an update, chosen by the same id. A successful reply sets
 * RESULT_OK and closes the screen. Each request is an xUtils GET carrying the current user's id
 * and token, and its progress dialog is dismissed in onFinished.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.AddInvoiceParams;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.AddInvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.GetInvoiceParams;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.GetInvoiceResponse;
import com.valribex.mobile.usercenter.commoninfo.invoice.http.UpdateInvoiceParams;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_add_invoice)
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * start passes this request code to startActivityForResult, and callers match it in
	 * onActivityResult.
	 */
	public final static int REQUEST_CODE = 100;
	private final static String INVOICE_ID_KEY = "invoice_id";

	@org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;
	@org.xutils.view.annotation.ViewInject(R.id.title)
	private TextView titleView;
    @org.xutils.view.annotation.ViewInject(R.id.officer)
    private EditText nameInput;
	@org.xutils.view.annotation.ViewInject(R.id.save)
	private Button saveButton;

	/**
	 * Null or empty means add mode; otherwise it is the id of the invoice being edited. It is read
	 * once, in onCreate.
	 */
	private String invoiceId;

	/**
	 * An empty or null id adds no extra, so onCreate reads null and opens in add mode.
	 */
	public static void start(Activity context, String invoiceId) {
		Intent intent = new Intent(context, AddInvoiceActivity.class);
		if (!TextUtils.isEmpty(invoiceId)) {
			intent.putExtra(INVOICE_ID_KEY, invoiceId);
		}
		context.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		invoiceId = getIntent().getStringExtra(INVOICE_ID_KEY);
		// onClick repeats this emptiness test to choose between add and update, so the title and
		// the save action always agree.
		if (TextUtils.isEmpty(invoiceId)) {
			titleView.setText("添加发票抬头");
		} else {
			titleView.setText("修改发票抬头");
			loadInvoice();
		}
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * Fetches the invoice named by invoiceId and prefills the name field. xUtils calls onFinished
	 * after success or error, so the dialog closes either way.
	 */
	private void loadInvoice() {
		final ProgressDialog dialog = ProgressDialog.show(this, null, "正在获取发票信息...");
		// Requires a logged-in user, because user is dereferenced without a null check.
		final User user = AppConfig.currentUser;
		final GetInvoiceParams params = new GetInvoiceParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.invoice_id = invoiceId;
		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResponse((GetInvoiceResponse) result);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast("获取发票信息失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			public void handleResponse(GetInvoiceResponse response) {
				// The logged-in-elsewhere flag is checked before success: the server message is
				// shown and the field is left unchanged.
				if (response.isLoginedOnOtherDevice) {
					showMessage(response.msg);
				} else if (response.successed) {
					nameInput.setText(response.invoice.Invoice_name);
                    // Enables save only when the loaded name has text.
                    enableSaveIfNotEmpty();
				} else {
					showToast("获取发票信息失败！");
				}
			}
		});
	}

	/**
	 * Sends the typed name as a new invoice. On success it returns RESULT_OK and closes; otherwise
	 * the screen stays open so the user can retry.
	 */
	private void addInvoice() {
		final ProgressDialog dialog = ProgressDialog.show(this, null, "正在添加发票信息...");
		final User user = AppConfig.currentUser;
		final AddInvoiceParams params = new AddInvoiceParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.invoice_name = nameInput.getText().toString();
		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResponse((AddInvoiceResponse) result);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast("添加发票失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			public void handleResponse(AddInvoiceResponse response) {
				if (response.isLoginedOnOtherDevice) {
					showMessage(response.msg);
				} else if (response.successed) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					showToast("添加旅客信息失败！");
				}
			}
		});
	}

	/**
	 * Sends the edited name for invoiceId. On success it returns RESULT_OK and closes the screen.
	 */
	private void updateInvoice() {
		final ProgressDialog dialog = ProgressDialog.show(this, null, "正在更新发票信息...");
		final User user = AppConfig.currentUser;
		final UpdateInvoiceParams params = new UpdateInvoiceParams();
		params.user_id = user.User_id;
		params.user_token = user.User_token;
		params.invoice_id = invoiceId;
		params.invoice_name = nameInput.getText().toString();
		org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResponse((AddInvoiceResponse) result);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				showToast("更新发票信息失败！");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			public void handleResponse(AddInvoiceResponse response) {
				if (response.isLoginedOnOtherDevice) {
					showMessage(response.msg);
				} else if (response.successed) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					showToast("更新发票信息失败！");
				}
			}
		});
	}

    /**
     * Only ever enables the button. An empty name leaves the button's current state unchanged.
     */
    private void enableSaveIfNotEmpty() {
        if (nameInput.getText().length() != 0) {
            saveButton.setEnabled(true);
        }
    }

	/**
	 * Save routes by invoiceId the same way onCreate chose the title: empty means add, otherwise
	 * update.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;

			case R.id.save:
				if (TextUtils.isEmpty(invoiceId)) {
					addInvoice();
				} else {
					updateInvoice();
				}
				break;

			default:
				break;
		}
	}
}
