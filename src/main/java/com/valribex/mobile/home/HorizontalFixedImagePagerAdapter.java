/*
 * Supplies a ViewPager with exactly three image pages. Each page loads a fixed remote image
 * through Glide, falls back to a default image on error, and opens a different activity when
 * tapped. instantiateItem inflates a page, fills its image by position, attaches the click
 * handler, adds the view to the container and returns that same view as the page key.
 * isViewFromObject and destroyItem depend on that key being the view. getItemPosition returns
 * POSITION_NONE, so the pager rebuilds every page on notifyDataSetChanged.
 */
package com.valribex.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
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

public class HorizontalFixedImagePagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private boolean infinite;
	private HomeBVO homeData;

	public HorizontalFixedImagePagerAdapter(Context context, boolean infinite, HomeBVO homeData) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infinite = infinite;
		this.homeData = homeData;
	}

	@Override
	public int getCount() {
		// The page count is fixed at three and does not come from the stored home data.
		return 3;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
		// re-creates all pages instead of keeping them.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This identity check works only because instantiateItem returns the inflated view itself
		// as the key object.
		return arg0.equals(arg1);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem added, so removing it undoes that add.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// attachToRoot is false because the adapter adds the view to the container itself further
		// down.
		View view = inflater.inflate(R.layout.item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_item);
		switch (position) {
		case 0:
				String imageurl = "http://images.cdn.example/content/UserHeadImg/User38_20170319093030_53fa2.png";
				// The disk cache keeps every form of the image while the memory cache is skipped,
				// so rebuilt pages reload from disk; R.mipmap.defaultimage is shown if the load
				// fails.
				Glide.with(context).load(imageurl).error(R.mipmap.defaultimage).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
						.into(imageView);
			break;
		case 1:
				String imageurl1 = "http://images.cdn.example/content/UserHeadImg/User38_20170319093530_cd6f1.png";
				Glide.with(context).load(imageurl1).error(R.mipmap.defaultimage).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
						.into(imageView);
			break;
		case 2:
				String imageurl2 = "http://images.cdn.example/content/UserHeadImg/User38_20170319095834_4d073.png";
				Glide.with(context).load(imageurl2).error(R.mipmap.defaultimage).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
						.into(imageView);
			break;
		default:
			break;
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// position is final so this listener can capture it. Page 0 opens PFJListActivity,
				// page 1 opens SearchZKBSActivity and page 2 opens SearchBJActivity, each with an
				// intent that has no extras.
				switch (position) {
				case 0:
					Log.e("xiaoming", "======拼机");
					data.setClass(context, PFJListActivity.class);
					context.startActivity(data);

					break;
				case 1:
					Log.e("xiaoming", "======包机");
					data.setClass(context, SearchZKBSActivity.class);
					context.startActivity(data);
					break;
				case 2:
					Log.e("xiaoming", "======巴士");
					data.setClass(context, SearchBJActivity.class);
					context.startActivity(data);
					break;
				default:
					break;
				}
			}
		});
		// The view must already be in the container before it is returned, because the pager pairs
		// the returned key with the view it holds.
		container.addView(view);
		return view;
	}
}
