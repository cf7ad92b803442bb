/*
 * Hosts three tabs in a TabLayout: passengers, addresses and invoice titles. Each tab is backed by
 * a fragment that showTab creates on first selection and later hides or shows within one
 * container. The right header view opens the add screen for the currently selected tab.
 * onActivityResult sends an OK result back to the matching fragment so it refreshes its list. The
 * order of TAB_TITLES must stay aligned with the TAB_ constants and with the literal positions in
 * onClick.
 */
package com.valribex.mobile.usercenter.commoninfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.commoninfo.address.AddAddressActivity;
import com.valribex.mobile.usercenter.commoninfo.address.AddressFragment;
import com.valribex.mobile.usercenter.commoninfo.invoice.AddInvoiceActivity;
import com.valribex.mobile.usercenter.commoninfo.invoice.InvioceFragment;
import com.valribex.mobile.usercenter.commoninfo.pasenger.AddPassengerActivity;
import com.valribex.mobile.usercenter.commoninfo.pasenger.PassengerFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_info)
public class CommonInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left)
    private ImageView leftIcon;
    @ViewInject(R.id.title)
    private TextView titleTxt;
    @ViewInject(R.id.right)
    private TextView rightTxt;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;

    /**
     * A title's array index is the tab position matched by TAB_PASSENGER, TAB_ADDRESS and
     * TAB_INVOICE in showTab.
     */
    private static final String[] TAB_TITLES = {"旅客", "地址", "发票抬头"};
    private static final int TAB_PASSENGER = 0;
    private static final int TAB_ADDRESS = 1;
    private static final int TAB_INVOICE = 2;

    /**
     * These fields stay null until their tab is first selected. hideFragments and onActivityResult
     * test for null to cope with that.
     */
    private PassengerFragment passengerFragment;
    private AddressFragment addressFragment;
    private InvioceFragment invoiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTxt.setText("常用信息");
        rightTxt.setBackgroundResource(R.drawable.usual_message_add_bg);

        // A height of 0 hides the selected-tab underline.
        tabLayout.setSelectedTabIndicatorHeight((int) (0));
        // The listener must be registered before the tabs are added. Adding the first tab to an
        // empty TabLayout selects it, which calls showTab(0) and displays the passenger fragment.
        // Registering afterwards would leave the content area empty at start.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (String url : TAB_TITLES) {
            tabLayout.addTab(createTab(tabLayout, url));
        }
        leftIcon.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The literal positions 0, 1 and 2 correspond to TAB_PASSENGER, TAB_ADDRESS and
                // TAB_INVOICE.
                switch(tabLayout.getSelectedTabPosition()){
                    case 0:
                        AddPassengerActivity.start(this,null);
                        break;
                    case 1:
                        AddAddressActivity.start(this,null);
                        break;
                    case 2:
                        AddInvoiceActivity.start(this,null);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screens' request codes are matched to passenger, address and invoice
        // respectively. A fragment that was never created is skipped, since it will load fresh
        // when first shown.
        if(resultCode==RESULT_OK){
            if(requestCode == AddPassengerActivity.REQUEST_ADD&& passengerFragment !=null){
                passengerFragment.reload();
            }else if(requestCode==AddAddressActivity.REQUEST_CODE&&addressFragment!=null){
                addressFragment.refresh();
            }else if(requestCode==AddInvoiceActivity.REQUEST_CODE&&invoiceFragment!=null){
                invoiceFragment.refresh();
            }
        }
    }

    /**
     * The title view is looked up inside the tab's own custom view, so it finds the TextView of
     * tab_common_info rather than the activity's header title.
     */
    private static TabLayout.Tab createTab(TabLayout tabLayout, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.tab_common_info);
        setTabTitle(tab.getCustomView(), title);
        return tab;
    }
    private static void setTabTitle(View view, String text) {
        TextView title = (TextView) view
                .findViewById(R.id.title);
        title.setText(text);
    }

    /**
     * Every existing fragment is hidden and then the selected one is added or shown, all in a
     * single transaction, so only the chosen tab is visible after the commit. Selecting a tab for
     * the first time creates its fragment, which then loads its own data.
     */
    private void showTab(int position) {
        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        hideFragments(fragTrans);
        switch(position){
            case TAB_PASSENGER:
                if(passengerFragment == null){
                    passengerFragment = new PassengerFragment();
                    // The fragment is added only once. Later selections reuse the same instance,
                    // so its state survives tab switches.
                    fragTrans.add(R.id.contentPanel, passengerFragment);
                }else{
                    fragTrans.show(passengerFragment);
                }
                break;
            case TAB_ADDRESS:
                if(addressFragment == null){
                    addressFragment = new AddressFragment();
                    fragTrans.add(R.id.contentPanel, addressFragment);
                }else{
                    fragTrans.show(addressFragment);
                }
                break;
            case TAB_INVOICE:
                if(invoiceFragment == null){
                    invoiceFragment = new InvioceFragment();
                    fragTrans.add(R.id.contentPanel, invoiceFragment);
                }else{
                    fragTrans.show(invoiceFragment);
                }
                break;
        }
        // Nothing is hidden or shown until this commit applies the whole transaction.
        fragTrans.commit();
    }

    /**
     * The order of the hides does not matter because they take effect together when the
     * transaction is committed. Fragments not yet created are skipped.
     */
    private void hideFragments(FragmentTransaction fragTrans) {
        if(passengerFragment!= null) fragTrans.hide(passengerFragment);
        if(invoiceFragment!= null) fragTrans.hide(invoiceFragment);
        if(addressFragment !=null) fragTrans.hide(addressFragment);
    }
}
