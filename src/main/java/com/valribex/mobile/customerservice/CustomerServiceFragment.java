package com.valribex.mobile.customerservice;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;
import com.hyphenate.helpdesk.easeui.util.Config;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客服: the conversation with the service account named by the IM number extra; a sent message is
 * added below the earlier ones.
 */
@ContentView(R.layout.cs_fragment_chat)
public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.cs_title)
    private TextView titleTxt;
    @ViewInject(R.id.cs_list)
    private ListView listView;
    @ViewInject(R.id.cs_input)
    private EditText inputEdit;
    @ViewInject(R.id.cs_send)
    private Button sendBtn;
    private ArrayAdapter<String> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTxt.setText(getString(R.string.cs_title, getArguments().getString(Config.EXTRA_SERVICE_IM_NUMBER)));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = inputEdit.getText().toString().trim();
        if (text.length() > 0) {
            adapter.add(text);
            inputEdit.setText("");
        }
    }
}
