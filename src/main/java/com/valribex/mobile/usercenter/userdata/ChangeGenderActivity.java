/*
 * Lets the user choose a gender from a two-row list and save it. selectedIndex is the shared
 * state: onCreate seeds it from AppConfig.currentUser.Sex, and row taps change it and redraw the
 * check marks. Save converts it back to a Sex code for the request. The cached user is updated and
 * saved only once the server confirms.
 */
package com.valribex.mobile.usercenter.userdata;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.userdata.http.ChangeGenderParams;
import com.valribex.mobile.usercenter.userdata.http.ChangeGenderResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_change_gender)
public class ChangeGenderActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * 返回按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.left)
    private ImageView backButton;

    /**
     * 标题
     */
    @org.xutils.view.annotation.ViewInject(R.id.title)
    private TextView titleView;

    /**
     * 列表
     */
    @org.xutils.view.annotation.ViewInject(R.id.list)
    private ListView listView;
    /**
     * 保存按钮
     */
    @org.xutils.view.annotation.ViewInject(R.id.save)
    private Button saveButton;

    /**
     * Row order fixes the code mapping: index 0 is Sex 1 and index 1 is Sex 2.
     */
    private String[] genders = new String[]{
            "男", "女"
    };

    private GenderAdapter genderAdapter;

    /**
     * Index of the checked row in genders; read by getView and by Save.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("性别");
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Any Sex other than 1, including an unset 0, checks the second row.
        selectedIndex = AppConfig.currentUser.Sex == 1 ? 0 : 1;
        genderAdapter = new GenderAdapter();
        listView.setAdapter(genderAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.save:
                // Stays up until onFinished dismisses it.
                final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在更新性别...");
                final ChangeGenderParams params = new ChangeGenderParams();
                User currentUser = AppConfig.currentUser;
                params.user_id = currentUser.User_id;
                params.user_token = currentUser.User_token;
                // Reverses the mapping in onCreate: index 0 sends 1 and index 1 sends 2.
                params.sex = selectedIndex == 0 ? 1 : 2;
                org.xutils.x.http().get(this, params,
                        new Callback.CommonCallback<ChangeGenderResponse>() {
                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                showToast("修改失败");
                            }

                            @Override
                            public void onFinished() {
                                // Runs after success or error, so the dialog closes on either
                                // path.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(ChangeGenderResponse response) {
                                // When the server refuses without a login conflict, the dialog
                                // closes and the screen stays open with no message.
                                if (response.successed) {
                                    // Stores the sent code, not the index, so onCreate can map it
                                    // back next time.
                                    AppConfig.currentUser.Sex = params.sex;
                                    CommonUtils.saveCurrentUser();
                                    showToast("修改成功");
                                    finish();
                                } else if (response.isLoginedOnOtherDevice) {
                                    CommonUtils.logoutAndShowMessage(ChangeGenderActivity.this,
                                            response.msg);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only marks the choice; nothing is sent until Save.
        selectedIndex = position;
        // Redraws the rows so getView moves the check mark to the new position.
        genderAdapter.notifyDataSetChanged();
    }

    /**
     * Draws each entry of genders, with a check image shown on the row matching selectedIndex.
     */
    class GenderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return genders.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are drawn straight from genders, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.change_gender_item, null);
            TextView genderView = (TextView) view.findViewById(R.id.gender);
            genderView.setText(genders[position]);
            ImageView checkImage = (ImageView) view.findViewById(R.id.check);
            // Only the row at selectedIndex shows the check; the other row hides it entirely.
            if (selectedIndex == position) {
                checkImage.setVisibility(View.VISIBLE);
            } else {
                checkImage.setVisibility(View.GONE);
            }
            return view;
        }

    }

}
