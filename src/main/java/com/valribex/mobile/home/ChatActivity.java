package com.valribex.mobile.home;

import android.os.Bundle;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.customerservice.CustomerServiceFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 客服会话: hosts the conversation with the service account; the extras built by the helpdesk
 * IntentBuilder are handed to the fragment.
 */
@ContentView(R.layout.cs_activity_chat)
public class ChatActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        // Every extra is passed on unchanged; the fragment reads the service IM number from them.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.cs_container, fragment).commit();
    }
}
