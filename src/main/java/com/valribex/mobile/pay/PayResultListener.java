package com.valribex.mobile.pay;

/**
 * Outcome of a {@link PFJPay} payment. onSuccess means the order is paid; onCancel and onError
 * mean it is not (the order page reads its state from the server).
 */
public interface PayResultListener {
	/**
	 * In PFJPay only the balance route calls this.
	 */
	void onSuccess();

	void onCancel();

	void onError();
}
