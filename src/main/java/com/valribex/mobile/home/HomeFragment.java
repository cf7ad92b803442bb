/*
 * Builds the home screen: a pull-to-refresh scroll view holding an ad banner pager with a dot
 * indicator, a three-card cycle pager, and a list stretched to full height so it scrolls with the
 * page. onCreateView wires the views. Then onViewCreated and each pull-to-refresh send two
 * separate xUtils GET requests, one for ads and the cycle cards and one for list rows, each
 * carrying the current user's id and token. The ad response starts a Handler message chain that
 * advances the banner every two seconds until onDestroy. Taps on rows, banner pages and header
 * icons open detail, search, login or route screens.
 */
package com.valribex.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.BJDetailActivity;
import com.valribex.mobile.home.flighting.FlightingActivity;
import com.valribex.mobile.home.http.AdRequestParams;
import com.valribex.mobile.home.http.AdRequestResponse;
import com.valribex.mobile.home.http.HomeADListVO;
import com.valribex.mobile.home.http.HomeADParams;
import com.valribex.mobile.home.http.HomeADResponse;
import com.valribex.mobile.home.http.HomeListParams;
import com.valribex.mobile.home.http.HomeListResponse;
import com.valribex.mobile.home.http.HomeListVO;
import com.valribex.mobile.home.kzbs.KZBSDetailActivity;
import com.valribex.mobile.home.pfj.HomeListAdapter;
import com.valribex.mobile.home.pfj.PFJDetilActivity;
import com.valribex.mobile.home.pfj.PFJListActivity;
import com.valribex.mobile.home.pfj.WebViewHTMLActivity;
import com.valribex.mobile.usercenter.LoginActivity;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.PullableScrollView;
import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {


    /**
     * Page number sent with the list request; 1 means the response replaces the list, any other
     * value means it is appended.
     */
    private int page = 1;
    private PullRefreshLayout refreshLayout;
    private PullableScrollView scrollView;
    private LinearLayout headLayout, logoLayout;
    private ImageView rightIcon, leftIcon;
    private TextView searchText;   // 搜索框
    private FrameLayout menuLayout, adFrame;
    private ListView listView;
    private HomeListAdapter listAdapter;
    /**
     * Backing list shared by the adapter and the row click handler, so a click position indexes
     * straight into it.
     */
    private List<HomeListVO> items = new ArrayList<>();
    private ViewPager viewPager;
    private final int mode = 1;
    /**
     * Cleared in onDestroy; startAutoScroll checks it so that a delayed start firing after
     * destruction does not restart the banner chain.
     */
    private boolean isActive = true;
    private CircleIndicator indicator;
    private HorizontalPagerAdapter horizontalAdapter;
    private HorizontalInfiniteCycleViewPager cycleViewPager;
    /**
     * Number of ads from the last successful ad response; the scroll handler wraps to page 0 when
     * the next index reaches this value.
     */
    private int adCount;
    /**
     * Milliseconds between automatic banner advances.
     */
    private static final int AUTO_SCROLL_DELAY = 2_000;

    public HomeFragment() {
    }
    
    /**
     * Order matters: initRefreshAndScroll assigns scrollView, which initListAndHeader posts to. It
     * also assigns viewPager and indicator, which the ad response uses later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initRefreshAndScroll(view);
        initListAndHeader(view);
        initCycleViewPager(view);
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        
        // Handler() binds to the current thread's looper, here the main thread, so both requests
        // start about 200 ms after the view exists, on the UI thread.
        new Handler() {}.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdData();
                loadListData();
            }
        }, 200);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Schedules the first banner advance two seconds out; after that, handleMessage re-posts
     * itself, so one self-sustaining chain runs.
     */
    private void startAutoScroll() {
        // drop any earlier scroll chain so a refresh does not speed up the banner
        scrollHandler.removeMessages(1);
        if (!isActive) {
            return;
        }
        scrollHandler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the message is removed, so a start still waiting in the 3-second
        // delay returns early instead of reviving the chain.
        this.isActive = false;
        scrollHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

       
    }

    private void initCycleViewPager(View view) {
        cycleViewPager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);
        // The decelerating interpolator makes the cycle pager ease out as a swipe settles.
        cycleViewPager.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
    }

    private void initListAndHeader(View view) {
        headLayout = (LinearLayout) view.findViewById(R.id.head_lyout);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types "1", "2" and "3" choose the detail screen and the extra key under which
                // Hotline_id is passed.
                HomeListVO item = items.get(position);
                Intent intent = new Intent();
                if ("1".equals(item.Hotline_type)) {
                    intent.setClass(getActivity(), PFJDetilActivity.class);
                    intent.putExtra("shareing_id", item.Hotline_id);
                } else if ("2".equals(item.Hotline_type)) {
                    intent.setClass(getActivity(), BJDetailActivity.class);
                    intent.putExtra("charter_id", item.Hotline_id);
                } else if ("3".equals(item.Hotline_type)) {
                    intent.setClass(getActivity(), KZBSDetailActivity.class);
                    intent.putExtra("airbus_id", item.Hotline_id);
                }
                startActivity(intent);
            }
        });
        listAdapter = new HomeListAdapter(getActivity(), 0, items);
        listView.setAdapter(listAdapter);
        // Runs while items is still empty; it runs again after each list response.
        setListViewHeight(listView);
        // Posted so the jump to the top happens after layout, once the list's height has been
        // applied.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);

            }
        });
        leftIcon = (ImageView) view.findViewById(R.id.left_txt);
        searchText = (TextView) view.findViewById(R.id.search_pfj);
        rightIcon = (ImageView) view.findViewById(R.id.right_txt);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FlightingActivity.class));
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null AppConfig.currentUser means no signed-in user, so the tap goes to login
                // instead of the route screen.
                if (AppConfig.currentUser == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyRouteActivity.class));
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isShow", true);
                intent.setClass(getActivity(), PFJListActivity.class);
                startActivity(intent);
            }
        });
        // Starting transparent with white icons matches the scroll listener's state at scrollY 0.
        headLayout.getBackground().setAlpha(0);
        rightIcon.setImageResource(R.mipmap.airplane_white);
        leftIcon.setImageResource(R.mipmap.linesmenu_white);
    }

    /**
     * Pages for the top ad banner, one ImageView per ad. Each page opens a screen chosen by the
     * ad's Adtype.
     */
    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Page count kept apart from ads.size(). It starts equal to it, and addPage/removePage
         * shift it without touching the list.
         */
        private int count;
        private final Random random = new Random();
        private List<HomeADListVO> ads;

        public BannerPagerAdapter(List<HomeADListVO> ads) {
            this.ads = ads;
            count = ads.size();
        }

        public int getCount() {

            return count;
        }

        public boolean isViewFromObject(View v, Object o) {
            // An identity check is enough because instantiateItem returns the ImageView itself as
            // the page key.
            return v == o;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getActivity()).load(ads.get(position).Adimage).into(imageView);
            imageView.setImageResource(R.mipmap.banner);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adtype "2", "3" and "4" open the same detail screens as list types "1", "2"
                    // and "3", passing Adid.
                    if ("2".equals(ads.get(position).Adtype)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PFJDetilActivity.class);
                        intent.putExtra("shareing_id", ads.get(position).Adid);
                        startActivity(intent);
                    } else if ("3".equals(ads.get(position).Adtype)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BJDetailActivity.class);
                        intent.putExtra("charter_id", ads.get(position).Adid);
                        startActivity(intent);
                    } else if ("4".equals(ads.get(position).Adtype)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), KZBSDetailActivity.class);
                        intent.putExtra("airbus_id", ads.get(position).Adid);
                        startActivity(intent);
                    } else if ("5".equals(ads.get(position).Adtype) || "1".equals(ads.get(position).Adtype)) {
                        // indexOf returns -1 when the text is absent, so this branch runs only for
                        // URLs not containing "skyjet"; for other URLs a tap does nothing.
                        if (ads.get(position).ShareUrl.indexOf("skyjet") <= -1) {
                            AdRequestParams adRequestParams = new AdRequestParams();
                            adRequestParams.adUrl = ads.get(position).ShareUrl;
                            // Fire-and-forget GET to the ad URL: onCache returns false so no
                            // cached result is used, the response is dropped and errors are only
                            // logged. The web view opens without waiting for it.
                            x.http().get(getActivity(), adRequestParams, new Callback.CacheCallback<AdRequestResponse>() {

                                public boolean onCache(AdRequestResponse adRequestResponse) {
                                    return false;
                                }

                                public void onSuccess(AdRequestResponse adRequestResponse) {
                                }

                                public void onError(Throwable throwable, boolean isOnCallback) {
                                    Log.e("EX", throwable.getMessage());
                                }

                                public void onCancelled(Callback.CancelledException e) {

                                }

                                public void onFinished() {

                                }
                            });
                            // Passes the ad id and its share URL, title, image and content to the
                            // web view screen.
                            Intent intent = new Intent();
                            intent.putExtra("data", ads.get(position).Adid);
                            intent.putExtra("ShareUrl", ads.get(position).ShareUrl);
                            intent.putExtra("title", ads.get(position).ShareTitle);
                            intent.putExtra("img", ads.get(position).ShareImage);
                            intent.putExtra("content", ads.get(position).ShareContent);
                            intent.setClass(getActivity(), WebViewHTMLActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        public void addPage() {
            ++count;
            notifyDataSetChanged();
        }

        public void removePage() {
            --count;
            // The clamp keeps the count at 0 when removing from an empty adapter.
            count = count < 0 ? 0 : count;
            notifyDataSetChanged();
        }
    }

    /**
     * Message 1 advances the banner one page and re-posts itself. Example with adCount 3: page 0
     * goes to 1, 1 goes to 2, then 2+1=3 equals adCount, so it goes back to 0.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int currentCount = viewPager.getCurrentItem() + 1;
                    currentCount = (currentCount == adCount) ? 0 : currentCount;
                    viewPager.setCurrentItem(currentCount);
                    // The chain never stops on its own; onDestroy removes the pending message.
                    scrollHandler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
                    break;
            }
        }
    };


    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentCount = viewPager.getCurrentItem() + 1;
            currentCount = (currentCount == adCount) ? 0 : currentCount;
            viewPager.setCurrentItem(currentCount);
        }
    };


    /**
     * Builds params from AppConfig.currentUser. If that is null, it falls back to the first User
     * row in the local database and caches it in AppConfig.currentUser; with no user at all, id
     * and token are empty strings.
     */
    private void loadAdData() {
        HomeADParams adParams = new HomeADParams();
        if (null == AppConfig.currentUser) {
            DbManager db = x.getDb(AppConfig.DB_CONFIG);
            try {
                AppConfig.currentUser = db.findFirst(User.class);
                if (null == AppConfig.currentUser) {
                    adParams.user_id = "";
                    adParams.user_token = "";
                } else {
                    adParams.user_id = AppConfig.currentUser.User_id;
                    adParams.user_token = AppConfig.currentUser.User_token;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            adParams.user_id = AppConfig.currentUser.User_id;
            adParams.user_token = AppConfig.currentUser.User_token;
        }



        x.http().get(getActivity(), adParams, new Callback.CommonCallback<HomeADResponse>() {

            public void onSuccess(HomeADResponse homeADResponse) {
                // Only a response flagged successed updates the views; otherwise the previous
                // banner and cards stay in place.
                if (homeADResponse.successed) {
                    adCount = homeADResponse.data.Adlist.size();
                    // A new adapter replaces all pages each time, and the indicator is re-bound so
                    // its dots match the new count.
                    viewPager.setAdapter(new BannerPagerAdapter(homeADResponse.data.Adlist));
                    indicator.setViewPager(viewPager);
                    horizontalAdapter = new HorizontalPagerAdapter(getContext(), false, homeADResponse.data.Homebt);
                    cycleViewPager.setAdapter(horizontalAdapter);
                    // Auto-scroll starts three seconds after the ads arrive. startAutoScroll
                    // clears any older chain, so repeated refreshes keep a single one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAutoScroll();
                        }
                    }, 3000);

                }

            }

            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            public void onCancelled(Callback.CancelledException e) {

            }

            public void onFinished() {

            }
        });
    }

    /**
     * Same user lookup as loadAdData, plus the page number as a string; for example, page 1 sends
     * "1".
     */
    private void loadListData() {
        HomeListParams listParams = new HomeListParams();
        if (null == AppConfig.currentUser) {
            DbManager db = x.getDb(AppConfig.DB_CONFIG);
            try {
                AppConfig.currentUser = db.findFirst(User.class);
                if (null == AppConfig.currentUser) {
                    listParams.user_id = "";
                    listParams.user_token = "";
                    listParams.page = page + "";
                    listParams.page = page + "";
                } else {
                    listParams.user_id = AppConfig.currentUser.User_id;
                    listParams.user_token = AppConfig.currentUser.User_token;
                    listParams.page = page + "";
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            listParams.user_id = AppConfig.currentUser.User_id;
            listParams.user_token = AppConfig.currentUser.User_token;
            listParams.page = page + "";
        }

        x.http().get(getActivity(), listParams, new Callback.CommonCallback<HomeListResponse>() {

            public void onSuccess(HomeListResponse homeListResponse) {
                if (homeListResponse.successed) {
                    // Page 1 replaces all rows and scrolls to the top; later pages append rows
                    // without moving the scroll position.
                    if (page == 1) {
                        items.clear();
                        items.addAll(homeListResponse.data);
                        listAdapter.notifyDataSetChanged();
                        // The list is re-measured after each change because its height is fixed to
                        // its content and it does not scroll by itself.
                        setListViewHeight(listView);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);

                            }
                        });
                    } else {
                        items.addAll(homeListResponse.data);
                        listAdapter.notifyDataSetChanged();
                        setListViewHeight(listView);
                    }
                }

            }

            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            public void onCancelled(Callback.CancelledException e) {

            }

            public void onFinished() {
                // onFinished runs after success, error or cancel, so the pull-to-refresh spinner
                // stops in each case once the list request ends.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Gives the ListView the height of all its rows so the outer scroll view scrolls the whole
     * list. Each row is built and measured unconstrained with measure(0,0) and the heights are
     * summed, then the dividers between rows are added: 3 rows of 100 px with a 2 px divider give
     * 300 + 2×2 = 304.
     */
    private void setListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    private void initRefreshAndScroll(View view) {
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        adFrame = (FrameLayout) view.findViewById(R.id.ad_fralyout);
        logoLayout = (LinearLayout) view.findViewById(R.id.logo_lyout);
        menuLayout = (FrameLayout) view.findViewById(R.id.menu_relyout);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 so the list response replaces rows, and it reloads
                // the ads too.
                page = 1;
                loadAdData();
                loadListData();
            }
        });
        refreshLayout.setColorSchemeColors(Color.GRAY);
        refreshLayout.setRefreshDrawable(new com.baoyz.widget.WaterDropDrawable(getActivity(), refreshLayout));
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        scrollView = (PullableScrollView) view.findViewById(R.id.scroll);
        scrollView.setOnScrollChangedListener(new PullableScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldx, int oldy) {

                // The header fades in with scroll: alpha (0–255 scale) follows scrollY up to 220,
                // and negative overscroll gives 0. Past 220, alpha stays at 220 and the icons turn
                // dark. Example: scrollY 100 gives alpha 100 with white icons; scrollY 300 gives
                // 220 with black icons.
                if (scrollY > 220) {
                    rightIcon.setImageResource(R.mipmap.airplane_black);
                    leftIcon.setImageResource(R.mipmap.linesmenu_black);
                    headLayout.getBackground().setAlpha(220);
                } else {
                    if (scrollY < 0) {
                        headLayout.getBackground().setAlpha(0);
                    } else {
                        headLayout.getBackground().setAlpha(scrollY);
                    }
                    rightIcon.setImageResource(R.mipmap.airplane_white);
                    leftIcon.setImageResource(R.mipmap.linesmenu_white);
                }
            }
        });
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
    }
}
