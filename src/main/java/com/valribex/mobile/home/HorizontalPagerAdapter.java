/*
 * Supplies the three fixed cards of the home cycle pager. Each card shows one image from a HomeBVO
 * and opens its own list or search screen when tapped. Pages are inflated from R.layout.item,
 * added to the container, and returned as their own keys.
 */
package com.valribex.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.SearchBJActivity;
import com.valribex.mobile.home.http.HomeBVO;
import com.valribex.mobile.home.kzbs.SearchZKBSActivity;
import com.valribex.mobile.home.pfj.PFJListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context context;

    private LayoutInflater inflater;

    private boolean infinite;

    private HomeBVO homeBanner;
    public HorizontalPagerAdapter(Context context, boolean infinite, HomeBVO homeBanner) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.infinite = infinite;
        this.homeBanner= homeBanner;
    }

    @Override
    public int getCount() {

        // Always three pages, one per image field, whatever the HomeBVO holds.
        return 3;
    }

    @Override

    public int getItemPosition(Object object) {

        // POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged
        // instead of keeping the old views.
        return POSITION_NONE;
    }

    @Override

    public Object instantiateItem(ViewGroup container, final int position) {
        View item = inflater.inflate(R.layout.item, container, false);
        ImageView imageView = (ImageView) item.findViewById(R.id.img_item);
        // The placeholder shows until Glide finishes; the images are cached on disk but not in
        // memory.
        imageView.setImageResource(R.mipmap.defaultimage);
        switch (position){
            case 0:
                Glide.with(context).load(homeBanner.Sharingimag).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(imageView);
                break;
            case 1:
                Glide.with(context).load(homeBanner.Airshutteimage).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(imageView);
                break;
            case 2:
                Glide.with(context).load(homeBanner.Charterimage).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(imageView);
                break;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Position 0 opens the list screen, 1 the ZKBS search and 2 the BJ search,
                // matching the images loaded above.
                switch (position){
                    case 0:
                       intent.setClass(context, PFJListActivity.class);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(context, SearchZKBSActivity.class);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(context, SearchBJActivity.class);
                        context.startActivity(intent);
                        break;
                }

            }
        });
        container.addView(item);
        return item;
    }

    @Override

    public boolean isViewFromObject(View view, Object object) {

        // Works because instantiateItem returns the inflated view as the key.
        return view.equals(object);
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }
}
