/*
 * Binds each WantedResource in a shared list to one row of the wanted-criminal list.
 * onCreateViewHolder inflates the row layout into a WantedViewHolder, and onBindViewHolder fills
 * its text fields and loads the picture with Picasso. getItemCount follows the list's size. The
 * list is held by reference, so rows appear only after the owner appends to it and notifies the
 * adapter.
 */
package com.belroren.uttarakhandpolice.WantedCriminals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WantedAdapter extends RecyclerView.Adapter<WantedViewHolder> {
    List<WantedResource> list;
    Context context;

    public WantedAdapter(Context activity, List<WantedResource> list) {
      this.context=activity;
        this.list = list;



    }

    @Override
    public WantedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params on the row layout's root are not applied from a
        // parent here.
        View rootView = View.inflate(context,R.layout.wanted_criminal_list_item,null);
        return new WantedViewHolder(rootView);

    }

    @Override
    public void onBindViewHolder(WantedViewHolder holder, int position) {
       WantedResource resource = list.get(position);

        holder.tvCriminalName.setText("Name : "+resource.getCriminalName());
        holder.tvFatherName.setText("Father's Name : "+resource.getFatherName());
        holder.tvAge.setText("Age : "+resource.getAge()+" Yrs");
        holder.tvAddress.setText("Address : "+resource.getAddress());
        // The id is shown with no prefix because WantedViewHolder reads this text back as the id
        // it reports.
        holder.tvID.setText(resource.getId());
        holder.tvReward.setText("Reward : "+resource.getReward());
        holder.tvIdentification.setText("Identification : "+resource.getIdentification());




        // An empty image string skips loading and clears the picture (and any pending load), so a
        // recycled row does not keep showing the previous row's picture.
        if (!resource.getImage().equals("")) {
            Picasso.with(context).load(resource.getImage()).into(holder.imageItem);
        } else {
            Picasso.with(context).cancelRequest(holder.imageItem);
            holder.imageItem.setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {
        // The count tracks the shared list, which WantedCriminalsFragment appends to.
        return list.size();
    }

}
