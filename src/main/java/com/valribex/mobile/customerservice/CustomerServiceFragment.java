package com.valribex.mobile.customerservice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.hyphenate.helpdesk.easeui.util.Config;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客服: the conversation with the service account named by the IM number extra. The helpdesk chat
 * service is not part of this build, so the screen shows the conversation's title alone.
 */
@ContentView(R.layout.cs_fragment_chat)
public class CustomerServiceFragment extends BaseFragment {
    @ViewInject(R.id.cs_title)
    private TextView titleTxt;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are ChatActivity's intent extras. The service IM number fills the
        // placeholder of cs_title.
        titleTxt.setText(getString(R.string.cs_title, getArguments().getString(Config.EXTRA_SERVICE_IM_NUMBER)));
    }
}
