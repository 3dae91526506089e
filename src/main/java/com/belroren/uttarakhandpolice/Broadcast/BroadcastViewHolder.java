/*
 * Holds the three TextViews of one broadcast row, looked up once by id in the constructor so
 * BroadcastAdapter can set their text on each bind without searching the row again.
 */
package com.belroren.uttarakhandpolice.Broadcast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.R;

public class BroadcastViewHolder extends RecyclerView.ViewHolder
{
    TextView tvID;
    TextView tvDate;
    TextView broadcastMessage;

    public BroadcastViewHolder(View itemView) {
        super(itemView);
        this.tvID= (TextView) itemView.findViewById(R.id.tvID);
        this.tvDate= (TextView) itemView.findViewById(R.id.tvDate);
        this.broadcastMessage= (TextView) itemView.findViewById(R.id.broadcastMessage);
    }
}
