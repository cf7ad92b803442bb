/*
 * Displays a single message passed in the intent and marks it read on the server. initView formats
 * the message time into the title view, shows the content and sends the read request. On success
 * the activity sets RESULT_OK and broadcasts MSG_COUNT_CODE, and MyMsgActivity reacts to that
 * broadcast by reloading its list.
 */
package com.valribex.mobile.activity;

import android.view.View;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.api.MessageAPI;
import com.valribex.mobile.bean.MessageBean;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.valribex.mobile.util.TimeUtils;

import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class MsgDetailsActivity extends BaseActivity {
	
	@Override
	protected void initView(View contentView) {
		MessageBean messageBean = (MessageBean) getIntent().getSerializableExtra("messageBean");
		initLeftActionView("", R.drawable.ic_back);
		TextView title = (TextView) this.findViewById(R.id.title);
		TextView content_tv = (TextView) this.findViewById(R.id.content_tv);
		
		// Without a "messageBean" extra both text views stay empty and no read request is sent.
		if(messageBean != null){
			title.setText(TimeUtils.getJiafenqiMessaTimeRules(messageBean.msg_ctime));
			content_tv.setText(messageBean.msg_content);
			doRequest(messageBean.msg_id);
		}
	}
	
	private void doRequest(int msg_id) {
		// Only success is handled; on failure SimpleHttpCallback's default runs, no result is set
		// and no broadcast is sent.
		MessageAPI.doReadMessage(msg_id, new SimpleHttpCallback() {
			 @Override
            protected void onSuccess( JSONObject object) {
                 super.onSuccess(object);
                 MsgDetailsActivity.this.setResult(RESULT_OK);
                 // 通知消息列表刷新
                 sendBroadcast(BroadcastCode.MSG_COUNT_CODE);
             }
		});
	}
	
	@Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.RIGHT;
    }

	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_msg_details;
	}

	@Override
	protected String getTitleContent() {
		return "消息详情";
	}

	@Override
	protected void doOnDestory() {

	}
	@Override
	protected void onResume() {
		super.onResume();
		statisticsOnResume(getClass());
	}
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
