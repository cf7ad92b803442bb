/*
 * Activity that lets the user pick a city, saves the name in CityPrefs and returns it to the
 * caller with result code 2 and a "city" extra. onCreate stacks four header rows above the main
 * list: blank padding, the located city, more padding and a grid of hot cities. It then starts
 * location, sets up the A–Z side bar with its floating letter window and requests the city list
 * over HTTP. The response fills hotCities and allCities; the grid adapter is notified and the list
 * adapter is rebuilt. Rebuilding also rebuilds the shared letter index, letterPositions and
 * sectionLetters, which the side bar reads.
 */
package com.valribex.mobile.views.bjcity.citylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.http.CityListVO;
import com.valribex.mobile.home.http.CityVO;
import com.valribex.mobile.home.http.GetCityListParams;
import com.valribex.mobile.home.http.GetCityListResponse;
import com.valribex.mobile.views.bjcity.adapter.CityGridAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 处理城市列表的Activity
 *
 */
public class CityList extends Activity {
    //所有展示的城市列表
    private ArrayList<CityModel> allCities = new ArrayList<CityModel>();
    //热门城市
    private ArrayList<CityModel> hotCities = new ArrayList<CityModel>();
    private ListView cityListView;

    /**
     * Used both to add the overlay window in initOverlay and to remove it in onDestroy.
     */
    WindowManager windowManager;
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    /**
     * Replaced by every CityAdapter construction, so it always describes the adapter created last.
     */
    private HashMap<String, Integer> letterPositions; //调用求字母集方法返回的map
    /**
     * Same length as allCities; only the first index of each letter group holds a letter, and the
     * other slots stay null.
     */
    private String[] sectionLetters;  // 存放存在的汉语拼音首字母

    private BaseAdapter cityAdapter;

    private TextView overlayText;
    private MyLetterListView letterListView; //A-Z的一个ListView

    private ImageView cityImageView;
    private TextView locateText;
    private TextView searchEdit;  //可点击的一个editText,点击之后跳转到搜索Activity

    private FrameLayout backButton;

    //热门城市的网格View
    GridView hotCityGrid;
    CityGridAdapter hotCityAdapter;
    View allCityView;

    /**
     * 百度地图相关定位
     */
    private LocationClient locationClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //设置试图
        View viewRoot = inflater.inflate(R.layout.public_cityhot, null);
        setContentView(viewRoot);

        //获取各View对象
        searchEdit = (TextView) viewRoot.findViewById(R.id.city_search_edittext);
        backButton = (FrameLayout) viewRoot.findViewById(R.id.back_txt);
        cityListView = (ListView) viewRoot.findViewById(R.id.public_allcity_list);
        letterListView = (MyLetterListView) viewRoot.findViewById(R.id.cityLetterListView);

        // 添加一个空白位置
        View headerBlankPadding = inflater.inflate(R.layout.public_cityhot_header_padding_blank,cityListView,false);
        // Headers added with isSelectable false can't be clicked. The location and hot-city
        // headers are added with null data, so getItem on the list's wrapped adapter returns null
        // for them, and the item click handler relies on that.
        cityListView.addHeaderView(headerBlankPadding,null,false);
        // 添加一个定位项
        View headerLocation = inflater.inflate(R.layout.city_locate_layout, cityListView,false);
        locateText = (TextView) headerLocation.findViewById(R.id.city_locate_txt);
        cityListView.addHeaderView(headerLocation);
        //添加头,填充空白
        View headerPadding = inflater.inflate(R.layout.public_cityhot_header_padding, cityListView, false);
        cityListView.addHeaderView(headerPadding,null,false);
        // 热门城市项
        allCityView = inflater.inflate(R.layout.public_cityhot_allcity, cityListView, false);
        hotCityGrid = (GridView) allCityView.findViewById(R.id.public_hotcity_list);
        // Four headers in total, so the first city sits at list position getHeaderViewsCount();
        // the letter jump adds that count to the adapter index.
        cityListView.addHeaderView(allCityView);

        //设置热门城市的网格适配器
        hotCityAdapter = new CityGridAdapter(CityList.this, hotCities);
        hotCityGrid.setAdapter(hotCityAdapter);

        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's own adapter wraps hotCities, so position maps straight to a city with
                // no header offset.
                String item = ((CityModel) parent.getAdapter().getItem(position)).getName();
                //修改配置，实现切换城市之后，配置文件中的city也更改
                CityPrefs.putString(CityList.this,"city", item);
                //设置数据,返回给上一个Activity
                Intent intent = new Intent();
                intent.putExtra("city", item);
                // Result code 2 is what home checks for. Every exit that returns a city (hot grid,
                // list click, forwarded search) uses this same code.
                setResult(2, intent);
                finish();
            }
        });

        //开始定位
        startLocating();

        letterListView.setOnTouchingLetterChangedListener(new LetterChangedListener());

        //初始化字母表
        letterPositions = new HashMap<String, Integer>();
        // The handler runs HideOverlayTask on the main thread. hideOverlayTask is a single
        // instance, so removeCallbacks can cancel a pending hide.
        handler = new Handler();
        //创建隐藏字母浮层的任务
        hideOverlayTask = new HideOverlayTask();
        //初始化显示字母的浮层Window
        initOverlay();

        //初始化列表适配器
        initCityAdapter();
        // Clicks on the list, headers included, go to CityItemClickListener. The adapter was just
        // set from the still-empty allCities, so only the headers show until the response arrives.
        cityListView.setOnItemClickListener(new CityItemClickListener());

        //回退按钮的响应事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索框的响应事件
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Intent intent = new Intent(CityList.this,
                        searchactivity.class);
                // Request code 2; the search screen's RESULT_OK answer comes back through
                // onActivityResult.
                startActivityForResult(intent, 2);
                return false;
            }
        });

        //异步加载城市列表数据
        loadCityList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the search screen is handled. That screen has already saved the
        // city, so here it is just passed on to this activity's caller with code 2, and the caller
        // sees the same answer from either path.
        switch (resultCode) {
            case RESULT_OK:
                String city = data.getStringExtra("city");
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }

    //开始定位,并设置TextView为正在定位
    public void startLocating() {
        // The header shows the locating placeholder on every call; the client is created and
        // configured only on the first call, and later calls just restart it.
        locateText.setVisibility(View.VISIBLE);
        locateText.setText(getString(R.string.locating));
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(new CityLocationListener());
            //配置信息
            LocationClientOption option = new LocationClientOption();
            option.setAddrType("all");
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            // Repeats location requests every 2000 ms until the listener stops the client.
            option.setScanSpan(2000);
            locationClient.setLocOption(option);
        }
        //启动定位
        locationClient.start();
        //请求位置信息
        locationClient.requestLocation();
    }

    private class CityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results without a city name are ignored and scanning continues, so the header keeps
            // the placeholder until a name arrives.
            if (location == null || location.getCity() == null || location.getCity().equals("")) {
                return;
            }
            // Stopping on the first named city ends the periodic scans. The text shown here is
            // what a click on this header later returns.
            locationClient.stop();
            locateText.setVisibility(View.VISIBLE);
            locateText.setText(location.getCity());
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            return;
        }
    }

    /**
     * 创建示例测试数据
     * @return
     */
    private ArrayList<CityModel> createSampleCities() {
        ArrayList<CityModel> listCity = new ArrayList<CityModel>();
        for (int i = 0; i < 10; ++i) {
            CityModel cm = new CityModel();
            cm.setName("大连" + i);
            cm.setLetter("D");
            listCity.add(cm);
        }
        loadCityList();
        return listCity;
    }

    /**
     * 加载城市数据
     */
    private void loadCityList() {
        GetCityListParams params = new GetCityListParams();
        params.type = "1";

        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object response) {

                handleResponse((GetCityListResponse) response);
            }

            public void handleResponse(GetCityListResponse response) {
                // Only a response flagged successed is used. Items are appended to the lists,
                // which start empty in this activity.
                if (response.successed) {
                    List<CityVO> hotCitys = response.Hot_list;
                    List<CityListVO> cityList = response.City_list;

                    //将网络中的热门城市数据集转为热门城市集合
                    for (CityVO cityVO : hotCitys) {
                        // Hot cities get no letter, because the grid shows only names.
                        CityModel cityModel = new CityModel();
                        cityModel.setName(cityVO.City_name);
                        cityModel.cityId = cityVO.City_id;
                        hotCities.add(cityModel);
                    }

                    // 将网络中的城市列表数据集转为城市列表集合
                    for (CityListVO cityListVO : cityList) {
                        for (CityVO cityVO : cityListVO.CityList) {
                            CityModel cityModel = new CityModel();
                            cityModel.setName(cityVO.City_name);
                            // Each city takes its group's Letter, so cities arrive already
                            // grouped; CityAdapter needs equal letters to be adjacent to find each
                            // group's first row.
                            cityModel.setLetter(cityListVO.Letter);
                            cityModel.cityId = cityVO.City_id;
                            allCities.add(cityModel);
                        }
                    }
                    // The grid adapter wraps the list that was just filled, so notifying it redraws
                    // the grid. The list adapter is recreated so its letter index is rebuilt.
                    hotCityAdapter.notifyDataSetChanged();
                    initCityAdapter();
                }
            }


            // Errors and cancellation change nothing, and the lists keep what they held.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private class LetterChangedListener implements MyLetterListView.LetterChangeListener {

        //当手指点击到某一个字母之后执行该方法,跳转到对应位置并显示该字母

        @Override
        public void onLetterChanged(String s) {
            // Letters with no city group are ignored. Example: with letters A, A, B the map is
            // A→0, B→2, so touching B selects row 2 + 4 headers = 6, and sectionLetters[2] is "B".
            if (letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                cityListView.setSelection(position + cityListView.getHeaderViewsCount());
                overlayText.setText(sectionLetters[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1500 ms timer. The overlay stays
                // while the finger keeps moving and hides 1.5 s after the last change.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1500);
            }
        }
    }

    /**
     * 城市列表适配器
     *
     */
    private class CityAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<CityModel> cities;

        /**
         * Besides wrapping the list, the constructor rebuilds the activity's letterPositions and
         * sectionLetters. That is why initCityAdapter creates a new adapter instead of notifying
         * the old one.
         */
        public CityAdapter(Context context, List<CityModel> list) {
            inflater = LayoutInflater.from(context);
            cities = list;
            letterPositions = new HashMap<String, Integer>();
            sectionLetters = new String[list.size()];

            // A row starts a group when its letter differs from the previous row's; the first row
            // is compared with a single space. If a letter comes back in a later, separate run,
            // put replaces its position with the later one.
            for (int i = 0; i < list.size(); i++) {
                String letter = list.get(i).getLetter();
                String preLetter = (i - 1) >= 0 ? list.get(i - 1).getLetter()
                        : " ";
                if (!preLetter.equals(letter)) {
                    String currentLetter = list.get(i).getLetter();
                    // 根据列表位置和相应的字符首字母
                    // 一起存起来形成alpha表
                    letterPositions.put(currentLetter, i);
                    sectionLetters[i] = currentLetter;
                }
            }

        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through convertView, so the name is set again on every call. The
            // letter header is set either VISIBLE or GONE, so a reused row never keeps an old
            // header.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.public_cityhot_item, null);
                holder = new ViewHolder();
                holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView) convertView.findViewById(R.id.public_cityhot_item_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(cities.get(position).getName());

            //当前字母与之前字母
            String location = cities.get(position).getLetter();
            // Same rule as the constructor: the header shows only on a group's first row. For
            // example, letters A, A, B show headers at rows 0 and 2.
            String preLocation = ((position - 1) >= 0) ? cities.get(position - 1).getLetter() : " ";

            if (!preLocation.equals(location)) {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(location);
            } else {
                holder.alphaText.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView alphaText;
            TextView nameText;
        }
    }

    //创建城市列表适配器并设置给列表
    private void initCityAdapter() {
        // Called once with the empty list from onCreate and again after each successful load.
        cityAdapter = new CityAdapter(this, allCities);
        cityListView.setAdapter(cityAdapter);
    }

    //显示字母组成的View,当用户手指点击在字母表之间移动切换的时候跳转到对应的分组
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is a separate application window that takes no focus and no touches. It
        // floats above the list while touches still reach the letter bar.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Added once per activity; onDestroy removes it, because a window still attached when the
        // activity is destroyed is leaked.
        windowManager.addView(overlayText, layoutParams);
    }

    @Override
    protected void onDestroy() {
        // Mirrors initOverlay's addView. The location client is stopped too, because it keeps
        // scanning every 2 s if no city name ever arrived.
        windowManager.removeView(overlayText);
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // GONE hides the letter; the letter listener sets it back to VISIBLE on the next
            // letter change.
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * ListView的点击事件
     */
    class CityItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
                                View view,//The view within the AdapterView that was clicked
                                int position,//The position of the view in the adapter
                                long id//The row id of the item that was clicked
        )
        {
            //当前城市地区概况的简单模型
            CityModel cityModel = (CityModel) cityListView.getAdapter().getItem(position);
            // The location header is recognised by containing locateText, and it yields a city
            // only once the text is no longer the locating placeholder. The padding and hot-city
            // headers stay null and are ignored.
            if (cityModel == null && view.findViewById(R.id.city_locate_txt) == locateText
                    && !getString(R.string.locating).equals(locateText.getText().toString())) {
                // This model has only a name: no letter and no cityId.
                cityModel = new CityModel();
                cityModel.setName(locateText.getText().toString());
            }
            if (cityModel != null) {
                //修改配置，实现切换城市之后，配置文件中的city也更改
                CityPrefs.putString(CityList.this,"city", cityModel.getName());
                //设置数据,返回给上一个Activity
                Intent data = new Intent();
                data.putExtra("city", cityModel.getName());
                setResult(2, data);
                finish();
                return;
            } else {
                return;
            }
        }

    }
}
