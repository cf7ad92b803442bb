package com.valribex.mobile.app;

import com.bravafen.library.activity.BaseApplication;
import com.bravafen.library.utils.BaseAppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valribex.mobile.dao.Dao;

import org.xutils.x;

/**
 * The Application of both versions (the one the manifest names). It starts the xUtils stand-in
 * used by the newer version and Universal Image Loader used by the earlier one, and holds the
 * earlier version's local database (city history).
 */
public class App extends BaseApplication {

    private static App sInstance;

    private Dao mDao;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate; getInstance returns null until then.
        sInstance = this;
        x.Ext.init(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Image Loader must be initialised before any displayImage call. These memory and disk
        // cache options apply to calls that pass no options of their own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }

    /** The city-history tables of the earlier version (dao.DaoHelper's database). */
    public synchronized Dao getDao() {
        // The Dao is created on first use; synchronized, so concurrent callers share one instance.
        if (mDao == null) {
            mDao = new Dao(this);
        }
        return mDao;
    }

    /** Finishes every open screen of the app. */
    public void exitApplication() {
        BaseAppManager.getInstance().finishAllActivity();
    }
}
