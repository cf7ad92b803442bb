/*
 * Sets up a search screen: the back frame closes it, the new-entry text opens CreatePJActivity,
 * and the list gets a HomeListAdapter built with this activity and 1. No request is made here, and
 * pull-to-refresh only shows the spinner for three seconds before stopping it.
 */
package com.valribex.mobile.home.pfj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.baoyz.widget.PullRefreshLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pj_search)
public class SearchPFJActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_txt)
    private FrameLayout backBtn;
    @ViewInject(R.id.new_pj_txt)
    private TextView newPjBtn;

    @ViewInject(R.id.list)
    private ListView listView;

    private com.valribex.mobile.home.pfj.HomeListAdapter adapter;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullRefreshLayout refreshLayout;


    @ViewInject(R.id.aps_head_yout)
    private RelativeLayout headLayout;

    @ViewInject(R.id.head_lyout)
    private LinearLayout headContainer;
    @ViewInject(R.id.pfj_search_edt)
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        newPjBtn.setOnClickListener(this);


        // HomeListAdapter receives only the context and 1, not a data list from this activity.
        adapter = new com.valribex.mobile.home.pfj.HomeListAdapter(SearchPFJActivity.this, 1);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A posted Runnable clears the spinner after 3000 ms; nothing else runs during the
                // refresh.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only new_pj_txt is handled here; the back frame has its own listener set in initViews.
        switch (v.getId()) {
            case R.id.new_pj_txt:
                // Started without a request code, so returning from CreatePJActivity triggers no
                // reload here.
                startActivity(new Intent(this, CreatePJActivity.class));
                break;

        }
    }
}
