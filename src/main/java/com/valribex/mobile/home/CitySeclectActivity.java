package com.valribex.mobile.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 城市选择: tabs 国内 (GUONEICity) and 国际 (GUOJICity). The fragments return the chosen city with
 * result code 2 and the caller's "position" (read from here) and close this screen.
 */
@ContentView(R.layout.pfj_city_seclect)
public class CitySeclectActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backBtn;
    @ViewInject(R.id.pfj_city_tab_gn)
    private TextView domesticTab;
    @ViewInject(R.id.pfj_city_tab_gj)
    private TextView foreignTab;

    /** The row of the caller's list that asked for a city (multi-leg charters); 0 otherwise. */
    public int position;

    private GUONEICity domesticFragment;
    private GUOJICity foreignFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers that send no position get 0.
        position = getIntent().getIntExtra("position", 0);
        backBtn.setOnClickListener(this);
        domesticTab.setOnClickListener(this);
        foreignTab.setOnClickListener(this);
        // After recreation the manager restores the fragments under their class-name tags. Looking
        // them up lets show() reuse them instead of adding duplicates.
        domesticFragment = (GUONEICity) getSupportFragmentManager().findFragmentByTag(GUONEICity.class.getName());
        foreignFragment = (GUOJICity) getSupportFragmentManager().findFragmentByTag(GUOJICity.class.getName());
        // The domestic list always exists. The foreign list is created only when its tab is first
        // tapped.
        if (domesticFragment == null) {
            domesticFragment = new GUONEICity();
        }
        show(domesticFragment, domesticTab, foreignTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;
            case R.id.pfj_city_tab_gn:
                show(domesticFragment, domesticTab, foreignTab);
                break;
            case R.id.pfj_city_tab_gj:
                if (foreignFragment == null) {
                    foreignFragment = new GUOJICity();
                }
                show(foreignFragment, foreignTab, domesticTab);
                break;
        }
    }

    /** GUONEICity asks for the location permission through this activity, so the answer is passed on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the domestic list asks for location, so only it is told. It is never null here,
        // because onCreate sets it.
        domesticFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Each list is added once and then only shown or hidden, so it loads once. */
    private void show(Fragment fragment, TextView tab, TextView otherTab) {
        // Whichever of the two was not passed.
        Fragment other = fragment == domesticFragment ? foreignFragment : domesticFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The other list may be null or not yet added; hiding is skipped then.
        if (other != null && other.isAdded()) {
            ft.hide(other);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // The tag is the class name, matching the lookup in onCreate.
            ft.add(R.id.pfj_city_content, fragment, fragment.getClass().getName());
        }
        ft.commit();
        // The chosen tab turns white, the other gray.
        tab.setSelected(true);
        tab.setBackgroundColor(getResources().getColor(R.color.white));
        otherTab.setSelected(false);
        otherTab.setBackgroundColor(getResources().getColor(R.color.pfj_serch_gray));
    }
}
