/*
 * Adapts a list of MultipleArticleResource items into lost_and_found_list_item rows, writing only
 * each item's title. The list is held by reference, so the caller's changes show after a notify
 * call.
 */
package com.belroren.uttarakhandpolice.LostFound;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;

import java.util.List;

public class MultipleArticleAdapter extends RecyclerView.Adapter<MultipleArticleViewHolder> {

    List<MultipleArticleResource> list;
    Context context;
    public MultipleArticleAdapter(Context context,List<MultipleArticleResource> list){
        this.context = context;
        this.list = list ;
    }

    @Override
    public MultipleArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters in the XML are not applied by
        // the RecyclerView.
        View view = View.inflate(context, R.layout.lost_and_found_list_item , null);
        return new MultipleArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultipleArticleViewHolder holder, int position) {
        MultipleArticleResource multipleArticleResource = list.get(position);
        holder.title.setText(multipleArticleResource.getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
