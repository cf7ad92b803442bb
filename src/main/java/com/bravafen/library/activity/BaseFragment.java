/*
 * Registers a LocalBroadcastManager receiver for the action "<package>.broadcast" in onCreate and
 * unregisters it in onDestroy. Each broadcast's int extra "intent" goes to onReceiveBroadcast,
 * which subclasses override. The fragment also keeps at most one indeterminate loading dialog,
 * which each showProgressDialog call replaces and onDestroy dismisses.
 */
package com.bravafen.library.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base tab/page fragment: receives the in-app broadcast (see BaseUtils.sendBroadcast) through
 * onReceiveBroadcast and shows a loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Null whenever no dialog has been created since the last dismiss.
     */
    private ProgressDialog mLoadingDialog;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are dropped. One that has extras but no "intent" key
            // reaches onReceiveBroadcast with 0, the Bundle default for getInt.
            if (intent.getExtras() != null) {
                onReceiveBroadcast(intent.getExtras().getInt("intent"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one BaseUtils.sendBroadcast builds, or no code reaches
        // this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter(getActivity().getPackageName() + ".broadcast"));
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here so it does not stay on screen after the fragment is gone.
        dismissProgressDialog();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 接收广播事件
     */
    protected void onReceiveBroadcast(int code) {
    }

    /**
     * 显示加载中Dialog
     */
    protected void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is closed first, so repeated calls leave only one on screen.
        dismissProgressDialog();
        mLoadingDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setIndeterminate(true);
        // Back cancels the dialog, but a touch outside it does not.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage("加载中，请稍后...");
        mLoadingDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, for example cancelled by Back, so the
        // next show starts from scratch.
        mLoadingDialog = null;
    }
}
