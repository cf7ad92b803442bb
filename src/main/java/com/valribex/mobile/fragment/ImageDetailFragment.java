/*
 * Shows one image in the ShowPhotoActivity pager, loaded through the shared ImageLoader from the
 * URL stored in its arguments.
 */
package com.valribex.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valribex.mobile.R;
import com.valribex.mobile.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of ShowPhotoActivity: the image at the URL given to newInstance.
 */
public class ImageDetailFragment extends Fragment {

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // The URL is kept in the arguments rather than a field because the framework restores
        // arguments when it recreates the fragment through the no-argument constructor.
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ev_fragment_image_detail, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.ev_image_detail_iv);
        // Uses the same list display options as the adapters.
        ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView, Tools.getListOptions());
        return view;
    }
}
