/*
 * Hosts the five order lists in a ViewPager wired to a PagerSlidingTabStripOrder. The private
 * OrderPagerAdapter maps each tab index to its list fragment and reads labels from TITLES, so the
 * titles and the getItem cases must stay in the same order.
 */
package com.valribex.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valribex.mobile.R;
import com.valribex.mobile.fragment.order.CharteredPlaneFragment;
import com.valribex.mobile.fragment.order.MedicalFragment;
import com.valribex.mobile.fragment.order.SpellPlaneFragment;
import com.valribex.mobile.fragment.order.TourismFragment;
import com.valribex.mobile.fragment.order.TransactionPlaneFragment;
import com.valribex.mobile.widget.PagerSlidingTabStripOrder;
import com.bravafen.library.activity.BaseFragment;

/**
 * 订单中心 tab of MainActivity (opened only after login): the five order lists under a tab strip.
 */
public class OrderFragment extends BaseFragment {

    /**
     * The tab labels; their count sets both the page count and the offscreen limit.
     */
    private static final String[] TITLES = {"拼团包机", "包机", "度假", "医疗", "飞机买卖"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ev_fragment_order, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.ev_order_pager);
        // A limit of 4 (five titles minus one) keeps every page alive once created, so switching
        // tabs does not rebuild a list.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        // The child fragment manager is used because the pages live inside this fragment.
        pager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        ((PagerSlidingTabStripOrder) view.findViewById(R.id.ev_order_tabs)).setViewPager(pager);
        return view;
    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it does not yet hold a fragment for the
            // position; position 4 falls to default and gives the plane-trade list.
            switch (position) {
                case 0:
                    return new SpellPlaneFragment();
                case 1:
                    return new CharteredPlaneFragment();
                case 2:
                    return new TourismFragment();
                case 3:
                    return new MedicalFragment();
                default:
                    return new TransactionPlaneFragment();
            }
        }
    }
}
