/*
 * Finds the image, video and audio sections of one inflated row, and the views inside them, once
 * per row, so the adapter can switch and fill them on every bind without new lookups.
 */
package com.belroren.uttarakhandpolice.CrimeReporting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.belroren.uttarakhandpolice.R;

public class DataListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter shows one section per row and hides the other two with GONE, based on the item's
     * media type.
     */
    View layoutImageView;
    View layoutVideoView;
    View layoutAudioView;
    ImageView imageView;
    /**
     * The adapter keeps the row's current MediaPlayer in this view's tag and releases it when the
     * row is bound again.
     */
    ImageView imageViewAudio;
    VideoView videoView;

    public DataListViewHolder(View itemView) {
        super(itemView);

        layoutImageView = itemView.findViewById(R.id.layoutImageView);
        layoutVideoView = itemView.findViewById(R.id.layoutVideoView);
        layoutAudioView = itemView.findViewById(R.id.layoutAudioView);

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageViewAudio = (ImageView) itemView.findViewById(R.id.imageViewAudio);
        videoView = (VideoView) itemView.findViewById(R.id.videoView);
    }
}
