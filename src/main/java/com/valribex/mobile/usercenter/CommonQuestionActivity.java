/*
 * Shows a list of frequently asked questions fetched from the server, where tapping a row's arrow
 * expands or collapses its answer. onCreate wires the adapter and buttons, then loadQuestions
 * sends a GET with the current user's id and token while a progress dialog is shown. On success
 * the response is stored in the activity field that the adapter reads on every call, and
 * notifyDataSetChanged redraws the list. Rows whose question has a category use a header layout
 * with icon and divider, and the rest use a plain layout. The expanded state lives on each
 * Question object, so the toggle listeners flip it there and redraw.
 */
package com.valribex.mobile.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.usercenter.http.CommonQuestionParams;
import com.valribex.mobile.usercenter.http.CommonQuestionResponse;
import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.common.Callback;

@org.xutils.view.annotation.ContentView(R.layout.activity_common_question)
public class CommonQuestionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.questions)
    private ListView questionList;
    @ViewInject(R.id.suggest)
    private Button suggestButton;

    private QuestionAdapter adapter;
    private CommonQuestionResponse response;
    /**
     * Used for every category row's icon load. The same mipmap shows while the image loads and
     * when it fails, and the image is center-cropped into the view.
     */
    private org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setFailureDrawableId(R.mipmap.common_question_order)
            .setLoadingDrawableId(R.mipmap.common_question_order).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("常见问题");
        adapter = new QuestionAdapter();
        questionList.setAdapter(adapter);
        backButton.setOnClickListener(this);
        suggestButton.setOnClickListener(this);
        // Runs after the adapter is attached, so the list shows zero rows until the request
        // succeeds and stores a response.
        loadQuestions();
    }

    private void loadQuestions() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在获取常见问题...");
        // Assumes a signed-in user, because currentUser is dereferenced directly for the id and
        // token sent as request parameters.
        User user = AppConfig.currentUser;
        CommonQuestionParams params = new CommonQuestionParams();
        params.user_id = user.User_id;
        params.user_token = user.User_token;
        // The result is cast to CommonQuestionResponse in onSuccess, so these params must produce
        // that response type.
        org.xutils.x.http().get(this, params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonQuestionResponse) o);
            }

            // The login-elsewhere flag is checked before success and sends the user through the
            // logout helper with the server message. Only a successful response replaces the
            // stored data, so a failure keeps whatever list was already shown.
            public void handleResponse(CommonQuestionResponse response) {
                if (response.isLoginedOnOtherDevice) {
                    CommonUtils.logoutAndShowMessage(CommonQuestionActivity.this, response.msg);
                } else if (response.successed) {
                    CommonQuestionActivity.this.response = response;
                    adapter.notifyDataSetChanged();
                }
                else showToast("获取常见问题失败！");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("获取常见问题失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Dismissing here closes the dialog once the request ends, whatever its outcome.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.suggest:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
        }
    }

    /**
     * Reads the outer response field directly instead of keeping its own copy, so replacing that
     * field and calling notifyDataSetChanged is all a data update needs.
     */
    class QuestionAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_CATEGORY = 0;
        private static final int VIEW_TYPE_QUESTION = 1;
        private static final int VIEW_TYPE_EXTRA = 2;

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        @Override
        public int getViewTypeCount() {

            // ListView hands back a recycled view only of the same type, so every value from
            // getItemViewType must lie in 0..count-1. The two values returned, 0 and 1, fit a
            // count of 2.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            CommonQuestionResponse.Question question = getQuestion(position);
            // A non-empty category marks the row that starts a group. A null question, returned
            // when there is no data, falls through to the plain type.
            if (question != null && !TextUtils.isEmpty(question.category)) return VIEW_TYPE_CATEGORY;
            return VIEW_TYPE_QUESTION;
        }

        @Override
        public int getCount() {
            if (response == null || response.list == null) return 0;
            return response.list.size();
        }

        public CommonQuestionResponse.Question getQuestion(int position) {
            // Returns null when nothing is loaded. Otherwise the position indexes the list
            // directly, so it must be below getCount.
            if (response == null || response.list == null || response.list.isEmpty()) return null;
            return response.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder categoryViewHolder = null;
            QuestionViewHolder questionViewHolder = null;
            int viewType = getItemViewType(position);
            // A new row builds its holder and toggle listener once and stores the holder as the
            // view tag. Later reuse takes it back from the tag instead of repeating findViewById.
            if (convertView == null) {
                if (viewType == VIEW_TYPE_CATEGORY) {
                    categoryViewHolder = new CategoryViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.question_group_with_category, null);
                    categoryViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    categoryViewHolder.category = (TextView) convertView.findViewById(R.id.category);
                    categoryViewHolder.line = convertView.findViewById(R.id.line);
                    categoryViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    categoryViewHolder.question = (TextView) convertView.findViewById(R.id.question);
                    categoryViewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
                    categoryViewHolder.toggleListener = new QuestionToggleListener(position);
                    categoryViewHolder.arrow.setOnClickListener(categoryViewHolder.toggleListener);
                    convertView.setTag(categoryViewHolder);
                } else {
                    questionViewHolder = new QuestionViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.question_group_without_category, null);
                    questionViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    questionViewHolder.question = (TextView) convertView.findViewById(R.id.question);
                    questionViewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
                    questionViewHolder.toggleListener = new QuestionToggleListener(position);
                    questionViewHolder.arrow.setOnClickListener(questionViewHolder.toggleListener);
                    convertView.setTag(questionViewHolder);
                }
            } else {
                if (viewType == VIEW_TYPE_CATEGORY) {
                    categoryViewHolder = (CategoryViewHolder) convertView.getTag();
                }
                else {
                    questionViewHolder = (QuestionViewHolder) convertView.getTag();
                }
            }
            CommonQuestionResponse.Question question = getQuestion(position);
            TextView titleView, detailView;
            ImageView arrowView;
            if (viewType == VIEW_TYPE_CATEGORY) {
                // The divider above a group is hidden for the first row, so the list doesn't start
                // with a separator line.
                if (position == 0) categoryViewHolder.line.setVisibility(View.GONE);
                else categoryViewHolder.line.setVisibility(View.VISIBLE);
                categoryViewHolder.category.setText(question.category);
                org.xutils.x.image().bind(categoryViewHolder.icon, question.icon, imageOptions);

                titleView = categoryViewHolder.question;
                detailView = categoryViewHolder.answer;
                arrowView = categoryViewHolder.arrow;
                // recycled rows must toggle the item now shown at this position
                categoryViewHolder.toggleListener.position = position;
            } else {
                titleView = questionViewHolder.question;
                detailView = questionViewHolder.answer;
                arrowView = questionViewHolder.arrow;
                questionViewHolder.toggleListener.position = position;
            }
            titleView.setText(question.question);
            detailView.setText(question.answer);
            // Open questions show the answer with an up arrow, and closed ones hide it behind a
            // down arrow. Both branches set every value, so a recycled row never keeps the
            // previous item's state.
            if (question.open) {
                arrowView.setImageResource(R.mipmap.up_arrow);
                detailView.setVisibility(View.VISIBLE);
            }
            else {
                arrowView.setImageResource(R.mipmap.down_arrow);
                detailView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private boolean isLoading;
    private int selectedIndex;

    class QuestionViewHolder {
        ImageView arrow;
        TextView question;
        TextView answer;
        QuestionToggleListener toggleListener;
    }

    class CategoryViewHolder extends QuestionViewHolder {
        ImageView icon;
        TextView category;
        View line;
    }

    class QuestionToggleListener implements View.OnClickListener {
        int position;

        QuestionToggleListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Flips the flag on the Question at the listener's current position and redraws.
            // Because the state is stored on the data, it survives row recycling, but a newly
            // loaded response brings new Question objects with the flags the server sent.
            adapter.getQuestion(position).open = !adapter.getQuestion(position).open;
            adapter.notifyDataSetChanged();
        }
    }
}
