/*
 * Shows everyone in the list passed in the "data" extra as a four-column grid of avatars with
 * nicknames, and puts the head count into the title. onCreate sets up the grid and back button
 * first, then copies the extra into friends, hands that list to PFJHeaderListDataAdapter and sets
 * the title.
 */
package com.valribex.mobile.home.pfj;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valribex.mobile.BaseActivity;
import com.valribex.mobile.R;
import com.valribex.mobile.home.http.PFJDetilFriendVO;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_pj_detil_head)
public class PFJDetilHeaderActivity extends BaseActivity implements View.OnClickListener {
    private List<PFJDetilFriendVO> friends = new ArrayList<>();
    @ViewInject(R.id.back_txt)
    private FrameLayout backTxt;
    @ViewInject(R.id.title_txt)
    private TextView titleTxt;
    @ViewInject(R.id.recycler)
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // The extra must be a non-null List of PFJDetilFriendVO; it is copied into friends, and
        // friends is what the adapter is built with.
        friends.addAll((List<PFJDetilFriendVO>) getIntent().getSerializableExtra("data"));

        PFJHeaderListDataAdapter adapter = new PFJHeaderListDataAdapter(PFJDetilHeaderActivity.this, friends);
        recyclerView.setAdapter(adapter);
        // The count is read after the copy, so an extra holding three entries puts 3 in the title.
        titleTxt.setText("共有" + friends.size() + "人参与拼机");
    }

    private void initViews() {


        // Four columns, so ten friends fill two full rows and two cells of a third.
        GridLayoutManager manager = new GridLayoutManager(this, 4);

        recyclerView.setLayoutManager(manager);
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
