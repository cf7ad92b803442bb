/*
 * Base fragment that builds its view by xUtils injection and shows toasts or messages through the
 * host activity. onCreateView injects and sets a flag, and onViewCreated injects against getView()
 * only when that flag is false, which happens when a subclass overrides onCreateView without
 * calling super.
 */
package com.valribex.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valribex.mobile.utils.CommonUtils;

import org.xutils.x;

public class BaseFragment extends Fragment{
    /**
     * True once this class's onCreateView has injected, so onViewCreated does not inject a second
     * time.
     */
    private boolean viewInjected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!viewInjected)
            x.view().inject(this, getView());
    }

    public void showToast(String msg){
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showToast(String msg, int duration){
        Toast.makeText(getActivity(), msg, duration).show();
    }

    public void showMessage(String msg){
        CommonUtils.logoutAndShowMessage(getActivity(), msg);
    }
}
