/*
 * Hosts an invoice-list fragment in the cloud_container frame, with a back button that closes the
 * screen and an add button that opens AddInvoiceActivity with a null second argument. onCreate
 * adds a new fragment whose "from" argument is "order", unless the activity is being recreated and
 * the fragment manager already holds one.
 */
package com.valribex.mobile.usercenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.valribex.mobile.BaseFragmentActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.invoice.AddInvoiceActivity;
import com.valribex.mobile.usercenter.commoninfo.invoice.InvioceFragment;

import org.xutils.view.annotation.ViewInject;

@org.xutils.view.annotation.ContentView(R.layout.activity_fpt)
public class InvioceActivity extends BaseFragmentActivity {

    @ViewInject(R.id.back_txt)
    private FrameLayout backButton;
    @ViewInject(R.id.add_framelyout)
    private FrameLayout addButton;
    private InvioceFragment fragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddInvoiceActivity.start(InvioceActivity.this, null);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvioceActivity.this.finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment itself. Reusing it
        // here, instead of adding another, keeps two copies from stacking in the container.
        if (savedInstanceState != null
                && fragmentManager.findFragmentById(R.id.cloud_container) instanceof InvioceFragment) {
            fragment = (InvioceFragment) fragmentManager.findFragmentById(R.id.cloud_container);
            return;
        }
        FragmentTransaction trans = fragmentManager.beginTransaction();
        fragment = new InvioceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", "order");
        fragment.setArguments(bundle);
        trans.add(R.id.cloud_container, fragment);
        trans.commit();
    }
}
