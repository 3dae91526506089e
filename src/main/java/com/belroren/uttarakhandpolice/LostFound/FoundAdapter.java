/*
 * Turns each FoundResource in a shared list into a found_item_list row, filling its text views and
 * loading the thumbnail with Picasso. The id and image URL are also written into the holder's id
 * and imageUrl text views, which FoundViewHolder reads back when the row or its image is clicked.
 */
package com.belroren.uttarakhandpolice.LostFound;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FoundAdapter extends RecyclerView.Adapter<FoundViewHolder> {

    List<FoundResource> list;
    Context context ;
    public FoundAdapter(Context context ,List<FoundResource> list){
        this.context = context;
        this.list = list ;
    }

    @Override
    public FoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters in the XML are not applied by
        // the RecyclerView.
        View view = View.inflate(context, R.layout.found_item_list, null);
        return new FoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FoundViewHolder holder, int position) {
        FoundResource foundResource = list.get(position);
        holder.tvTitleFoundItem.setText(foundResource.getTitle());
        // The holder's click handler reads the claim id from this view's text, so it must carry
        // the item's id.
        holder.id.setText(foundResource.getId());
        holder.imageUrl.setText(foundResource.getImage());
        holder.reportedBy.setText("Reported By: "+foundResource.getReportedBy());
        // Only the first ten characters of the report time are shown; a value shorter than ten
        // characters throws StringIndexOutOfBoundsException here.
        holder.tvReportedOn.setText("Reported On: "+foundResource.getReportOn().substring(0,10));
        holder.ContactNumber.setText("Contact Number: "+foundResource.getContactNumber());
        holder.tvFoundAt.setText("Found at: "+foundResource.getFoundAt());
        holder.tvIdFoundItem.setText(foundResource.getId());

        // An empty URL skips loading; the row's earlier image and any load still pending for it
        // are cleared, so a recycled row doesn't show another item's picture.
        if (!foundResource.getImage().equals("")) {
         Picasso.with(context).load(foundResource.getImage()).into(holder.imageItem);
        } else {
         Picasso.with(context).cancelRequest(holder.imageItem);
         holder.imageItem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
