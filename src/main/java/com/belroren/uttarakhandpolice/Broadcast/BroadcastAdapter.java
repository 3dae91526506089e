/*
 * Feeds a list of BroadcastResource items to a RecyclerView: each row inflates broadcast_list_item
 * into a BroadcastViewHolder, and binding fills its id, date and message text from the item at
 * that position.
 */
package com.belroren.uttarakhandpolice.Broadcast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;

import java.util.List;

public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastViewHolder> {


    Context context;
    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    List<BroadcastResource> list;

    public BroadcastAdapter(Context context, List<BroadcastResource> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BroadcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.broadcast_list_item, null);
        return new BroadcastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BroadcastViewHolder holder, int position) {

        BroadcastResource resource = list.get(position);
        holder.tvID.setText(resource.getId());
        // Shows only the first ten characters of the date; for example, a 19-character value keeps
        // characters 0 through 9, and a value shorter than ten throws
        // StringIndexOutOfBoundsException.
        holder.tvDate.setText(resource.getDate().substring(0,10));
        holder.broadcastMessage.setText(resource.getDescription());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
