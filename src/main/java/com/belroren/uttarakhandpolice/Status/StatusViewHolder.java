/*
 * Looks up the four text views of a status row once, when the holder is created, so that
 * StatusAdapter's onBindViewHolder only has to set their text for each position it binds.
 */
package com.belroren.uttarakhandpolice.Status;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.R;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    TextView tvAppName,tvAppStatus,tvReported,tvDescription;
    public StatusViewHolder(View itemView) {
        super(itemView);
        tvAppName= (TextView) itemView.findViewById(R.id.tvAppName);
        tvAppStatus= (TextView) itemView.findViewById(R.id.tvAppStatus);
        tvReported= (TextView) itemView.findViewById(R.id.tvReported);
        tvDescription= (TextView) itemView.findViewById(R.id.tvDescription);
    }
}
