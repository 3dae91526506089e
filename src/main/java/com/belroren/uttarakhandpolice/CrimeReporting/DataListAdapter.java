package com.belroren.uttarakhandpolice.CrimeReporting;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class DataListAdapter extends RecyclerView.Adapter<DataListViewHolder>{

    Context context;
    List<DataResource> list;

    public DataListAdapter(Context context, List<DataResource> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public DataListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_list_item, parent, false);
        return new DataListViewHolder(mView);
    }




    @Override
    public void onBindViewHolder(final DataListViewHolder holder, int position) {

        DataResource dataResource = list.get(position);

        // The media type must be exactly "IM", "VI" or "AU"; any other value leaves all three
        // layouts as the recycled holder had them, and a null type throws here.
        if(dataResource.getMediaType().equals("IM")){

            holder.layoutImageView.setVisibility(View.VISIBLE);
            holder.layoutAudioView.setVisibility(View.GONE);
            holder.layoutVideoView.setVisibility(View.GONE);
            final Uri imageUri = dataResource.getMediaURI();
            try {
                // The decoded bitmap is discarded; this call only makes an unreadable image URI
                // throw IOException, which skips the Picasso load below.
                MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                Picasso.with(context).load(imageUri).fit().centerCrop().into(holder.imageView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(dataResource.getMediaType().equals("VI")){
            holder.layoutImageView.setVisibility(View.GONE);
            holder.layoutAudioView.setVisibility(View.GONE);
            holder.layoutVideoView.setVisibility(View.VISIBLE);
            Uri videoUri = dataResource.getMediaURI();
            holder.videoView.setVideoURI(videoUri);
            // move past the start so a frame is shown as preview
            holder.videoView.seekTo(300);
        }else if(dataResource.getMediaType().equals("AU")){
            holder.layoutImageView.setVisibility(View.GONE);
            holder.layoutAudioView.setVisibility(View.VISIBLE);
            holder.layoutVideoView.setVisibility(View.GONE);
            Uri audioUri = dataResource.getMediaURI();







            // A new MediaPlayer is created on every bind; the one the row held before is released
            // first, and the row keeps the new one in its audio button's tag.
            if (holder.imageViewAudio.getTag() instanceof MediaPlayer) {
                ((MediaPlayer) holder.imageViewAudio.getTag()).release();
            }
            final MediaPlayer mPlayer = new MediaPlayer();
            holder.imageViewAudio.setTag(mPlayer);
            final boolean[] prepared = {false};

            // Errors from setDataSource and prepare are swallowed, so a bad URI still binds, but a
            // later tap starts the player only if prepare succeeded.
            try {
                mPlayer.setDataSource(context, audioUri);
            } catch (IllegalArgumentException e) {

            } catch (SecurityException e) {

            } catch (IllegalStateException e) {

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // prepare runs synchronously, so binding an audio row waits until the source is
                // ready.
                mPlayer.prepare();
                prepared[0] = true;
            } catch (IllegalStateException e) {

            } catch (IOException e) {

            }
            holder.imageViewAudio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each tap toggles the state: a playing clip pauses and its icon turns to
                    // play; otherwise, if the clip is prepared, the icon turns to pause and
                    // playback starts.
                    if(mPlayer!=null && mPlayer.isPlaying()){
                        mPlayer.pause();
                        // The theme-aware getDrawable overload exists only from API 21, so older
                        // devices use the single-argument form.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                            holder.imageViewAudio.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_button, context.getApplicationContext().getTheme()));
                        }else{
                            holder.imageViewAudio.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_button));
                        }
                    }else if(prepared[0]){
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                            holder.imageViewAudio.setImageDrawable(context.getResources().getDrawable(R.mipmap.pause_button, context.getApplicationContext().getTheme()));
                        }else{
                            holder.imageViewAudio.setImageDrawable(context.getResources().getDrawable(R.mipmap.pause_button));
                        }

                        mPlayer.start();
                    }
                }
            });
        }
    }


    /**
     * Plays the given URI once; fileName is ignored. If setup fails nothing plays, and the player
     * is released then or when playback completes.
     */
    public void audioPlayer(Uri path, String fileName){
        //set up MediaPlayer
        MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });


        try {
            mp.setDataSource(context, path);
        } catch (IllegalArgumentException e) {

        } catch (SecurityException e) {

        } catch (IllegalStateException e) {

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mp.prepare();
            mp.start();
        } catch (IllegalStateException e) {
            mp.release();
        } catch (IOException e) {
            mp.release();
        }
    }




    @Override
    public int getItemCount() {
        return list.size();
    }
}
