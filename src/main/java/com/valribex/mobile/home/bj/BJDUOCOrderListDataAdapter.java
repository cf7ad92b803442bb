/*
 * Supplies a RecyclerView with five order rows inflated from one layout, and binds no data to
 * them. Every row's click opens BJDetailActivity through the context given to the constructor.
 */
package com.valribex.mobile.home.bj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valribex.mobile.R;

public class BJDUOCOrderListDataAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;

    public BJDUOCOrderListDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       // Inflating against the parent with attach set to false applies the RecyclerView's layout
       // params without adding the view, which RecyclerView does itself.
       View view= LayoutInflater.from(context).inflate(R.layout.activity_new_bjduoc_order_item,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {



    }

    @Override
    public int getItemCount() {
        return 5;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            // The click handler is attached once, when the holder is created, so it starts the
            // same detail screen with no extras whichever position the holder shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context,BJDetailActivity.class);
                    context.startActivity(intent);
                }
            });

        }
    }

}
