/*
 * Pages a list of prebuilt image views passed in through setViews, pairing each page with the URL
 * at the same index. instantiateItem attaches the view and its tap handler and destroyItem
 * detaches it. A tap hands the whole URL list and the page index to ShowPhotoActivity.
 */
package com.valribex.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valribex.mobile.activity.ShowPhotoActivity;
import com.valribex.mobile.com.ExtraConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made image views; tapping a page opens ShowPhotoActivity on the same image.
 */
public class CustomerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> views = new ArrayList<View>();
    private ArrayList<String> urls = new ArrayList<String>();

    public CustomerPagerAdapter(Context context) {
        mContext = context;
    }

    /** Views and URLs in the same order: page i shows URL i. */
    public void setViews(List<View> views, List<String> urls) {
        this.views = views == null ? new ArrayList<View>() : views;
        // Null lists become empty ones, so getCount returns 0. The URLs are copied into an
        // ArrayList because putStringArrayListExtra takes that type.
        this.urls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", urls);
                intent.putExtra(ExtraConstants.IMAGE_POSITION, position);
                mContext.startActivity(intent);
            }
        });
        // The same View object is reused for its position, so destroyItem must remove it from the
        // container before it can be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
