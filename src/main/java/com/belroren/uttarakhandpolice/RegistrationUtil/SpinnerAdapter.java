/*
 * Adapts a list of SpinnerResource rows to a Spinner, showing each row's name in both the closed
 * and dropdown views. The list is held by reference, not copied, so the caller's additions and
 * removals show up once notifyDataSetChanged is called. Positions serve as item ids.
 */
package com.belroren.uttarakhandpolice.RegistrationUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a list the caller owns and refills; call notifyDataSetChanged after a change.
 */
public class SpinnerAdapter extends BaseAdapter {

    Context context;
    List<SpinnerResource> list;

    public SpinnerAdapter(Context context, List<SpinnerResource> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpinnerResource getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id; SpinnerResource values are strings and are read through getItem
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The recycled view is reused as is; the cast works because both platform layouts have a
     * TextView as their root.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getRelationName());
        return convertView;
    }
}
