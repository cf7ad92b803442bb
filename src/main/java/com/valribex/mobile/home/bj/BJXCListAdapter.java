/*
 * Binds a list of BJOrderXClVO entries to rows inflated from bj_xc_list_item, one row per entry.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its text views once.
 * onBindViewHolder then copies the entry's fields into those views and hides the divider on the
 * last row. The list is held by reference, so a caller changes it in place and then calls
 * notifyDataSetChanged, as BJXingChengListActivity does.
 */
package com.valribex.mobile.home.bj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.home.bj.http.BJOrderXClVO;

import java.util.List;

public class BJXCListAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {

    /**
     * Looks up each row view once, when the holder is built, so that binding a recycled row only
     * has to set text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        // not bound to any view in the layout
        public TextView   extraText;
        public TextView   departureCity;
        public TextView   arrivalCity,departureAirport,flightShort,arrivalAirport,planeType,
                          seats,departureTime,departureDate,actualDepartureDate,arrivalTime,arrivalDate,
                          departureGate,arrivalGate;

        public View divider;

        public MyViewHolder(View view) {
            super(view);

            departureCity = ( TextView ) view.findViewById( R.id.cfd_txt );
            arrivalCity = ( TextView ) view.findViewById( R.id.mdd_txt );
            departureAirport = ( TextView ) view.findViewById( R.id.name_cfd_txt );
            flightShort = ( TextView ) view.findViewById( R.id.name_jl_txt );
            arrivalAirport = ( TextView ) view.findViewById( R.id.name_mdd_txt );
            planeType = ( TextView ) view.findViewById( R.id.jx_txt );
            seats = ( TextView ) view.findViewById( R.id.zw_txt );
            departureTime = ( TextView ) view.findViewById( R.id.cf_time_txt );
            departureDate = ( TextView ) view.findViewById( R.id.cf_jh_date_txt );
            actualDepartureDate = ( TextView ) view.findViewById( R.id.cf_sj_date_txt );
            arrivalTime = ( TextView ) view.findViewById( R.id.dd_time_txt );
            arrivalDate = ( TextView ) view.findViewById( R.id.dd_jh_date_txt );
            departureGate = ( TextView ) view.findViewById( R.id.cf_hzl );
            arrivalGate = ( TextView ) view.findViewById( R.id.dd_hzl );

            divider = view.findViewById( R.id.jiange_view );
        }
    }


    /**
     * Keeps the caller's list itself rather than a copy, so entries the caller adds or clears
     * later are what the rows show.
     */
    public BJXCListAdapter(Context context, List<BJOrderXClVO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and onBindViewHolder never
        // reads it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // The casts below hold because onCreateViewHolder is the only source of holders for this
        // adapter and it builds nothing but MyViewHolder.
        BJOrderXClVO t = items.get( position );

        (( MyViewHolder ) holder).departureCity.setText( t.Departure_city );
        (( MyViewHolder ) holder).arrivalCity.setText( t.Arrival_city );
        (( MyViewHolder ) holder).departureAirport.setText( t.Departure_city_airport );
        (( MyViewHolder ) holder).flightShort.setText( t.Flight_short );
        (( MyViewHolder ) holder).arrivalAirport.setText( t.Arrival_city_airport );
        (( MyViewHolder ) holder).planeType.setText( t.Plane_type );
        (( MyViewHolder ) holder).seats.setText( t.Seats_number + "座" );
        (( MyViewHolder ) holder).departureTime.setText( t.Departure_time_plan );
        (( MyViewHolder ) holder).departureDate.setText( t.Departure_date_plan );
        (( MyViewHolder ) holder).arrivalTime.setText( t.Arrival_time_plan );
        (( MyViewHolder ) holder).arrivalDate.setText( t.Arrival_data_plan );
        (( MyViewHolder ) holder).departureGate.setText( t.Departure_gate_name );
        (( MyViewHolder ) holder).arrivalGate.setText( t.Arrival_gate_name );

        // The divider shows only between rows. With three entries, positions 0 and 1 show it and
        // position 2 hides it. Both branches are needed because a recycled holder keeps whatever
        // visibility its previous position set.
        if ( position == ( items.size() - 1 ) ) {
            (( MyViewHolder ) holder).divider.setVisibility( View.GONE );
        } else {
            (( MyViewHolder ) holder).divider.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false inflates the row with the parent's layout params without attaching it,
        // because RecyclerView adds the view itself.
        View itemView = inflater.from( context ).inflate( R.layout.bj_xc_list_item, parent, false );
        return new MyViewHolder( itemView );
    }

    private Context context;
    private LayoutInflater inflater;
    List< BJOrderXClVO > items;
}
