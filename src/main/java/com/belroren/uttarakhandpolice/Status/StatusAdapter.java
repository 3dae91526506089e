/*
 * Binds each StatusResource in the list to a status_list_item row through StatusViewHolder,
 * filling four text views. It keeps the list reference it was given, so StatusFragment can append
 * to that same list and then call notifyDataSetChanged.
 */
package com.belroren.uttarakhandpolice.Status;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusViewHolder> {
    List<StatusResource> list;
    Context context;

    public StatusAdapter(Context context,List<StatusResource> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout_ attributes on the row's root element are
        // not applied.
        View view = View.inflate(context,R.layout.status_list_item,null);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        StatusResource data_bind=list.get(position);
        holder.tvAppName.setText(data_bind.getAppName());
        holder.tvAppStatus.setText(data_bind.getAppStatus());
        holder.tvReported.setText(data_bind.getReportedOn());
        holder.tvDescription.setText(data_bind.getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
