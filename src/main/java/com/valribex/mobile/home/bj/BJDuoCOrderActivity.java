/*
 * Hosts the multi-trip order list. initWiget gives the RecyclerView a vertical
 * MyLinearLayoutManager and a BJDUOCOrderListDataAdapter built from the context alone. It also
 * wires the back button to close the screen.
 */
package com.valribex.mobile.home.bj;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.utils.MyLinearLayoutManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 多程订单
 */
@ContentView(R.layout.activity_new_bjduoc_order)
public class BJDuoCOrderActivity extends BaseActivity {
    @ViewInject(R.id.back_txt)
    private FrameLayout back;
    @ViewInject(R.id.head_lyout)
    private LinearLayout head_lyout;
    @ViewInject(R.id.bj_de_lyout)
    private LinearLayout bj_de_lyout;
    @ViewInject(R.id.bg)
    private LinearLayout bg;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    private BJDUOCOrderListDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWiget();
    }

    private void initWiget() {
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setSmoothScrollbarEnabled(true);
        recycler.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that its own size does not change with adapter
        // contents. Nested scrolling is turned off so an enclosing scroll container does the
        // scrolling.
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);

        // No list is passed in here, so whatever rows appear come from the adapter itself.
        adapter = new BJDUOCOrderListDataAdapter(this);
        recycler.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();}
        });
    }
}
