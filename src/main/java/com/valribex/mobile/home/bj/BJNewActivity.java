/*
 * Shows single-trip, round-trip and multi-trip booking forms as three fragments in a ViewPager
 * linked to a TabLayout, with one submit button in the header. onPageSelected keeps
 * selectedPosition in step with the visible page. The submit handler calls submitOrder on the
 * fragment at that position. The fragment fields start as the instances built in onCreate, and
 * TabPagerAdapter.instantiateItem replaces them with the ones the pager actually attaches.
 */
package com.valribex.mobile.home.bj;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新我要拼机
 */
@ContentView(R.layout.activity_new_bj)
public class BJNewActivity extends BaseActivity {

    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.submit_txt)
    private TextView submit;
    @ViewInject(R.id.back_txt)
    private FrameLayout back;
    @ViewInject(R.id.contentPanel)
    private ViewPager viewPager;

    /**
     * Parallel lists: titles at index i labels the fragment at index i. Both follow the same
     * order: single, round, multi.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private BJDCFragment singleTripFragment;
    private BJWFFragment roundTripFragment;
    private BJDUOCFragment multiTripFragment;
    private FragmentManager fragmentManager;


    /**
     * Starts at 0, so a submit before any page change goes to the single-trip form.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();}
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data_intent = new Intent();
                // Positions outside 0 to 2 do nothing. The cases must follow the order in which
                // the fragments are added below.
                switch (selectedPosition){
                    case 0:
                        singleTripFragment.submitOrder();
                        break;
                    case 1:
                        roundTripFragment.submitOrder();
                        break;
                    case 2:
                        multiTripFragment.submitOrder();
                        break;
                }
            }
        });
        fragmentManager = getSupportFragmentManager();

        // The tab callbacks are empty. Page changes, from swiping or from tapping a tab, reach
        // selectedPosition through the pager listener instead.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        singleTripFragment = new BJDCFragment();
        roundTripFragment = new BJWFFragment();
        multiTripFragment = new BJDUOCFragment();
        fragments.add(singleTripFragment);
        fragments.add(roundTripFragment);
        fragments.add(multiTripFragment);
        titles.add("单程");
        titles.add("往返");
        titles.add("多程");
        // Fixed mode with fill gravity spreads the three tabs evenly across the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // These placeholder tabs are replaced when setupWithViewPager below rebuilds the tab bar
        // from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // Logs every page change at error level under the tag "json".
                Log.e("json", "-----------" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter receives the same list objects, so the pager order matches the switch cases
        // in the submit handler.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tab labels come from getPageTitle, giving 单程, 往返 and 多程.
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * FragmentPagerAdapter may reuse fragments restored by the fragment manager, so instantiateItem
     * records the instance actually attached, and that is the one submitOrder reaches.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
        List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The casts depend on the position-to-type order fixed in onCreate. Reordering the
            // fragments without updating these cases throws a ClassCastException.
            switch (position) {
                case 0:
                    singleTripFragment = (BJDCFragment) item;
                    break;
                case 1:
                    roundTripFragment = (BJWFFragment) item;
                    break;
                case 2:
                    multiTripFragment = (BJDUOCFragment) item;
                    break;
            }
            return item;
        }
    }


}
