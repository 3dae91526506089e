package com.belroren.uttarakhandpolice.homeFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belroren.uttarakhandpolice.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Home banner pager: one page per PagerResource of the list it was given (the same instance, so
 * adds and clears show after notifyDataSetChanged).
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    List<PagerResource> list;

    public PagerAdapter(FragmentManager fm, List<PagerResource> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The URL travels as an argument, so a page the state adapter restores still knows its
        // image.
        PagerItemFragment fragment = new PagerItemFragment();
        Bundle args = new Bundle();
        args.putString("image_url", list.get(position).getImageUrl());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // Pages are rebuilt on every notifyDataSetChanged, so a changed list is shown at once.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * One banner page: the image at the "image_url" argument, loaded by Picasso.
     */
    public static class PagerItemFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.pagerImage);
            // Each page reads only its "image_url" argument, which getItem always sets.
            Picasso.with(getActivity()).load(getArguments().getString("image_url")).into(imageView);
            return view;
        }
    }
}
