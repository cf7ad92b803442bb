/*
 * Lets the user pick seats on a plane seat map fetched from the server, then returns the chosen
 * seats to the calling screen. The caller opens it with start(), passing any seats already chosen,
 * and reads the result with getSelectedChairs(). onCreate reads the extras, shows the totals and
 * calls loadChairs. On success, renderPlane scales the plane image to the view width and
 * renderChairs places one view per seat at scaled coordinates. The selectedChairs list is shared
 * by the totals, the selected-seat list adapter, the seat click listeners and the saved result, so
 * each toggle updates all of them.
 */
package com.valribex.mobile.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.GetChairsParams;
import com.valribex.mobile.home.http.GetChairsResponse;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.views.PlaneChairView;
import com.valribex.mobile.views.PlaneThumbnailView;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.text.NumberFormat;
import java.util.ArrayList;

@ContentView(value = R.layout.activity_select_chair)
public class SelectChairActivity extends BaseActivity implements View.OnClickListener,PlaneChairView.ScrollChangeListener{

    /**
     * Subtracted from the first seat's top, in server coordinates, before scaling to get the
     * initial scroll offset.
     */
    private static final float CHAIR_TOP_MARGIN = 19.6f;
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_PLANE_NAME = "plane_name";
    private static final String EXTRA_PLANE_ID = "plane_id";
    private static final String EXTRA_PLANE_BUSINESS_ID = "plane_business_id";
    private static final String EXTRA_PLANE_BUSINESS_TYPE = "plane_business_type";
    private static final String EXTRA_SELECTED_CHAIRS = "plane_selected_chairs";
    private String fromCity;
    private String toCity;
    private String planeName;
    private String planeId;
    private String businessId;
    private String businessType;
    /**
     * Seats currently chosen. Seeded from the launching intent and mutated in place by seat
     * clicks; it is the same list returned on save.
     */
    private ArrayList<GetChairsResponse.Chair> selectedChairs;
    private ChairListAdapter chairAdapter;// 已选择的座位列表适配器
    @ViewInject(R.id.title)
    private TextView titleText;
    @ViewInject(R.id.left)
    private ImageView leftButton;
    @ViewInject(R.id.right)
    private TextView rightButton;
    @ViewInject(R.id.money)
    private TextView moneyText;
    @ViewInject(R.id.chair_count)
    private TextView chairCountText;
    @ViewInject(R.id.plane_name)
    private TextView planeNameText;
    @ViewInject(R.id.small_plane)
    private PlaneThumbnailView smallPlaneView;

    @ViewInject(R.id.chairs)
    private ListView chairListView;
    @ViewInject(R.id.plane)
    private ImageView planeImageView;
    @ViewInject(R.id.chairs_container)
    private FrameLayout chairsContainer;
    @ViewInject(R.id.scrollview)
    private PlaneChairView scrollView;//装飞机座位图的滚动界面
    /**
     * Set only after a successful response; renderPlane and renderChairs read it.
     */
    private GetChairsResponse chairInfo;
    private ImageOptions imageOptions;
    /**
     * Screen pixels per server unit, taken from the plane image width; every seat position and
     * size is multiplied by it.
     */
    private float scaleFactor;
    private int planeImageWidth;
    private int planeImageHeight;

    // 启动当前界面
    public static void start(Activity activity, String fromCity,String toCity, String planeName, String planeId, String businessId, String businessType, ArrayList<GetChairsResponse.Chair> selectedChairs, int requestCode) {
        Intent intent = new Intent(activity, SelectChairActivity.class);
        intent.putExtra(EXTRA_FROM, fromCity);
        intent.putExtra(EXTRA_TO, toCity);
        intent.putExtra(EXTRA_PLANE_NAME, planeName);
        intent.putExtra(EXTRA_PLANE_ID, planeId);
        intent.putExtra(EXTRA_PLANE_BUSINESS_ID, businessId);
        intent.putExtra(EXTRA_PLANE_BUSINESS_TYPE, businessType);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_CHAIRS, selectedChairs);
        // The result comes back through onActivityResult with the same requestCode;
        // getSelectedChairs unpacks it.
        activity.startActivityForResult(intent, requestCode);
    }

    // 从返回结果中取出已选座位
    public static ArrayList<GetChairsResponse.Chair> getSelectedChairs(Intent data) {
        // Returns null when there is no data Intent, which is the case after the back button,
        // since that path sets RESULT_CANCELED without an Intent.
        if (data != null)
            return data.getParcelableArrayListExtra(EXTRA_SELECTED_CHAIRS);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there is no launching Intent, readIntentExtras has already called finish(), so all
        // view setup and the network request are skipped.
        if (readIntentExtras()) {// 读取intent中的数据
            // Totals can be shown before the seat map loads because they depend only on the seats
            // passed in.
            updateTotals();

            titleText.setText(fromCity+"-"+toCity);
            planeNameText.setText(planeName);
            rightButton.setText("保存");

            imageOptions = new ImageOptions.Builder().
                    setCrop(true).
                    setConfig(Bitmap.Config.RGB_565).
                    build();

            scrollView.setScrollChangeListener(this);

            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            // The adapter reads selectedChairs directly, so the field must be populated before
            // this point.
            chairAdapter = new ChairListAdapter();
            chairListView.setAdapter(chairAdapter);

            loadChairs();
        }

    }

    // 更新总计中的 总价，座位数
    private void updateTotals() {
        // Sums in an int, so an empty list shows 0. NumberFormat groups digits by the default
        // locale: for example, 12345 shows as "12,345" in an English locale.
        int price = 0;
        for (GetChairsResponse.Chair chair : selectedChairs) {
            price += chair.price;
        }
        moneyText.setText(NumberFormat.getIntegerInstance().format(price));
        chairCountText.setText("座位：" + selectedChairs.size() + "位");
    }

    // 读取intent中的数据 赋值给各个成员变量
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        // Returns false only in this case. A missing chair list is not an error and becomes an
        // empty list.
        if (intent == null) {
            finish();
            return false;
        }
        this.fromCity = intent.getStringExtra(EXTRA_FROM);//出发城市
        this.toCity = intent.getStringExtra(EXTRA_TO);
        this.planeName = intent.getStringExtra(EXTRA_PLANE_NAME);
        this.planeId = intent.getStringExtra(EXTRA_PLANE_ID);
        this.businessId = intent.getStringExtra(EXTRA_PLANE_BUSINESS_ID);
        this.businessType = intent.getStringExtra(EXTRA_PLANE_BUSINESS_TYPE);
        this.selectedChairs = intent.getParcelableArrayListExtra(EXTRA_SELECTED_CHAIRS);
        if (this.selectedChairs == null)
            this.selectedChairs = new ArrayList<>();
        return true;
    }


    // 从服务器端获取座位数据
    private void loadChairs() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取座位信息...");
        // Dereferenced directly below, so a current user must already be set in AppConfig before
        // this screen opens.
        User user = AppConfig.currentUser;

        GetChairsParams getChairsParams = new GetChairsParams();
        getChairsParams.user_id = user.User_id;
        getChairsParams.user_token = user.User_token;
        getChairsParams.business_id = this.businessId;
        getChairsParams.business_type = this.businessType;
        getChairsParams.planeid = this.planeId;

        // The progress dialog is dismissed in onFinished, which xUtils calls after success, error
        // or cancel. The dialog therefore closes on every outcome while each handler only deals
        // with its own case.
        x.http().get(this,getChairsParams, new Callback.CommonCallback<GetChairsResponse>(){

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取座位信息失败！");
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(GetChairsResponse result) {
                handleResponse(result);
            }

            public void handleResponse(GetChairsResponse response){
                // A response can arrive without a transport error but with successed false; it is
                // treated like a network failure and nothing is drawn.
                if (response.successed) {
                    chairInfo = response;
                    renderPlane();
                }
                else {
                    showToast("获取座位信息失败！");
                }

            }
        });

    }


    // 画座位图
    private void renderPlane() {
        // For example, if the image view measures 1080 px and the plan is 540 units wide, the
        // factor is 2.0. A plan 3000 units tall then gets an image view 6000 px high, which keeps
        // the plan's aspect ratio.
        scaleFactor = 1.0f * planeImageView.getMeasuredWidth() / this.chairInfo.width;//缩放比例
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) planeImageView.getLayoutParams();//获取ImageView的布局参数
        planeImageWidth = planeImageView.getMeasuredWidth();//ImageView的宽度
        params.width = planeImageWidth;// ImageView宽度
        planeImageHeight = (int) (chairInfo.height * scaleFactor);// ImageView的高度
        params.height = planeImageHeight;
        planeImageView.setLayoutParams(params);


        // The scroll runs 100 ms later, which gives the layout pass for the new image height a
        // chance to run before scrolling and before the scroll view height is read. With the
        // example factor 2.0 and a first seat at top 219.6, scrollTop is (219.6 - 19.6) * 2 = 400.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollTop = (int) ((chairInfo.chairs.get(0).top - CHAIR_TOP_MARGIN) * scaleFactor);
                scrollView.scrollTo(0, scrollTop);  //scrollView 滚动到真实的位置
                // Passes the thumbnail the plan's height-to-width ratio, the full scaled image
                // height and the visible viewport height, so that it can map the real scroll
                // position onto its smaller drawing.
                smallPlaneView.initLayout(1.0f * chairInfo.height / chairInfo.width, planeImageHeight, scrollView.getMeasuredHeight());//初始化布局相关的属性
                smallPlaneView.setRealTop(scrollTop);
            }
        }, 100);

        x.image().bind(planeImageView, chairInfo.path,imageOptions);

        ImageOptions thumbnailOptions = new ImageOptions.Builder().
                setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).
                setCrop(true).
                setConfig(Bitmap.Config.RGB_565).
                build();

        x.image().bind(smallPlaneView, chairInfo.path,thumbnailOptions);

        // Seats are placed at absolute margins inside chairsContainer, so they line up with the
        // image only because both use the same scaleFactor.
        renderChairs();
    }

    // 随着飞机图的滚动，缩略图实时更新
    @Override
    public void onScrollChanged(int scrollX,int scrollY,int oldScrollX,int oldScrollY) {
        // Only the vertical offset is forwarded; the thumbnail tracks scrolling on one axis.
        smallPlaneView.setRealTop(scrollY);
    }

    // 移除滚动监听
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the scroll view so no scroll callbacks reach it after
        // destruction.
        scrollView.setScrollChangeListener(null);
    }

    // 显示座位图
    private void renderChairs() {
        if (chairInfo != null && chairInfo.chairs != null && !chairInfo.chairs.isEmpty()) {
            ImageOptions chairOptions = new ImageOptions.Builder().
                    setImageScaleType(ImageView.ScaleType.FIT_CENTER).
                    setCrop(true).
                    setConfig(Bitmap.Config.RGB_565).
                    build();
            ImageManager imageManager = x.image();
            // Copied into a local so every seat uses the same factor that renderPlane just
            // computed.
            float scaleFactor = this.scaleFactor;
            for (int i = 0, len = chairInfo.chairs.size(); i < len; i++) {
                GetChairsResponse.Chair chair = chairInfo.chairs.get(i);
                // Each value is truncated to an int after scaling. With factor 2.0, a seat at left
                // 100, top 200, 30 wide, gets 60 px width and margins of 200 and 400.
                int width = (int) (chair.width * scaleFactor);
                int height = (int) (chair.height * scaleFactor);
                int left = (int) (chair.left * scaleFactor);
                int top = (int) (chair.top * scaleFactor);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.setMargins(left, top, 0, 0);

                // An ischeck value of 0 marks a selectable seat. Values 1 and 2 get a single
                // non-clickable image from path_over, and any other value adds no view at all.
                if (chair.ischeck == 0) {    // 可选座位
                    // One listener is shared by both images of the seat, so a click on whichever
                    // image is on top toggles the same seat.
                    ChairClickListener chairClickListener = new ChairClickListener(chair);//为每一个座位设置一个响应点击事件的监听类

                    // 创建未选中状态座位图片
                    ImageView unselectedImageView = new ImageView(this);
                    imageManager.bind(unselectedImageView, chair.path, chairOptions);
                    unselectedImageView.setOnClickListener(chairClickListener);

                    // 创建已选中状态座位图片
                    ImageView selectedImageView = new ImageView(this);
                    imageManager.bind(selectedImageView, chair.path_check, chairOptions);
                    selectedImageView.setOnClickListener(chairClickListener);

                    // 还原

                    boolean hasChair = false;
                    int index = -1;
                    for (int j = 0, len2 = selectedChairs.size(); j < len2; j++) {
                        if (chair.equals(selectedChairs.get(j))) {
                            hasChair = true;
                            index = j;
                            break;
                        }
                    }
                    if (hasChair) selectedChairs.set(index, chair);

                    // 后添加的图片显示在上层
                    if (selectedChairs.contains(chair)) { // 已选中
                        chairsContainer.addView(unselectedImageView, params);
                        chairsContainer.addView(selectedImageView, params);
                    } else { // 未选中
                        chairsContainer.addView(selectedImageView, params);
                        chairsContainer.addView(unselectedImageView, params);
                    }

                    // Must happen before any click, because onClick uses both images without a
                    // null check.
                    chairClickListener.setImages(unselectedImageView, selectedImageView);
                } else if (chair.ischeck == 1) { // 不可选座位，无点击事件
                    ImageView imageView = new ImageView(this);
                    imageManager.bind(imageView, chair.path_over, chairOptions);
                    chairsContainer.addView(imageView, params);
                } else if (chair.ischeck == 2) { // 不可选座位，无点击事件
                    ImageView imageView = new ImageView(this);
                    imageManager.bind(imageView, chair.path_over, chairOptions);
                    chairsContainer.addView(imageView, params);
                }

            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // No result Intent is attached, so getSelectedChairs returns null to the caller on
                // cancel.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.right:
                Intent intent = new Intent();
                // Returns the full current selection, including seats passed in that were not
                // matched against loaded seats.
                intent.putParcelableArrayListExtra(EXTRA_SELECTED_CHAIRS, selectedChairs);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    class SelectedChairViewHolder {
        TextView idText;
    }

    // 已选座位列表的适配器
    class ChairListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedChairs.size();
        }

        @Override
        public Object getItem(int position) {
            return getChair(position);
        }

        public GetChairsResponse.Chair getChair(int position) {
            return selectedChairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids to rely on.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectedChairViewHolder holder;
            View res;
            // Recycled rows reuse the holder stored in the tag, which avoids repeating
            // findViewById for each bind.
            if (convertView == null) {
                res = getLayoutInflater().inflate(R.layout.selected_chair_item, null);
                holder = new SelectedChairViewHolder();
                holder.idText = (TextView) res.findViewById(R.id.selected_id);
                res.setTag(holder);
            } else {
                res = convertView;
                holder = (SelectedChairViewHolder) res.getTag();
            }

            GetChairsResponse.Chair chair = getChair(position);
            // Shows the seat id followed by a suffix. The row order follows selectedChairs, which
            // is the order of the clicks after the initial seats.
            holder.idText.setText(chair.id + "号");


            return res;
        }
    }

    // 座位点击监听，切换座位的选中状态
    class ChairClickListener implements View.OnClickListener {

        GetChairsResponse.Chair chair;// 对应的座位
        ImageView normalImage;
        ImageView checkedImage;

        public ChairClickListener(GetChairsResponse.Chair chair) {
            this.chair = chair;
        }

        void setImages(ImageView normal, ImageView checked) {
            this.normalImage = normal;
            this.checkedImage = checked;
        }

        @Override
        public void onClick(View v) {
            // Membership is tested with Chair.equals, and remove drops the first equal entry.
            // Visibility overrides the initial stacking: after the first click, the hidden image
            // no longer covers the other one, whatever the order it was added in.
            if (selectedChairs.contains(chair)) {
                selectedChairs.remove(chair);
                normalImage.setVisibility(View.VISIBLE);
                checkedImage.setVisibility(View.INVISIBLE);
            } else {
                selectedChairs.add(chair);
                normalImage.setVisibility(View.INVISIBLE);
                checkedImage.setVisibility(View.VISIBLE);
            }

            // Recomputes the totals from the whole list on every click, rather than adjusting them
            // by the one seat's price.
            updateTotals();    // 更新总价
            chairAdapter.notifyDataSetChanged();    // 更新已选列表
        }

    }

}
