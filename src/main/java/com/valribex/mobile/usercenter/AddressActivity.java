/*
 * Screen that hosts an AddressFragment in cloud_container, with one view opening
 * AddAddressActivity and another closing the screen. On a fresh start it creates the fragment with
 * the argument from set to order. On recreation it reuses the fragment the manager restored.
 */
package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.valribex.mobile.BaseFragmentActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.address.AddAddressActivity;
import com.valribex.mobile.usercenter.commoninfo.address.AddressFragment;

import org.xutils.view.annotation.ViewInject;

@org.xutils.view.annotation.ContentView(R.layout.activity_address)
public class AddressActivity extends BaseFragmentActivity {

    @ViewInject(R.id.add_framelyout)
    private FrameLayout addFrameLayout;
    @ViewInject(R.id.back_txt)
    private FrameLayout backView;

    private AddressFragment addressFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The injected views are dereferenced here, so they must be set by the time super.onCreate
        // returns.
        addFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressActivity.start(AddressActivity.this,null);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // After recreation the manager has already restored the fragment, so adding another would
        // put two in the container. instanceof is false for null, so a missing fragment falls
        // through to creation.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.cloud_container) instanceof AddressFragment) {
            addressFragment = (AddressFragment) getSupportFragmentManager().findFragmentById(R.id.cloud_container);
            return;
        }
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        addressFragment = new AddressFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("from", "order");
        addressFragment.setArguments(bundle2);
        t.add(R.id.cloud_container, addressFragment);
        t.commit();
    }

}
