/*
 * Finds the delete icon, a dataVisible view and the title in a lost_and_found_list_item row;
 * MultipleArticleAdapter writes only the title.
 */
package com.belroren.uttarakhandpolice.LostFound;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.R;

public class MultipleArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView imageDeleteItem;
    View dataVisible ;
    TextView title;
    public MultipleArticleViewHolder(View itemView) {
        super(itemView);
        imageDeleteItem = (ImageView)itemView.findViewById(R.id.imageDeleteItem);
        dataVisible = itemView.findViewById(R.id.dataVisible);
        title = (TextView)itemView.findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {

    }
}
