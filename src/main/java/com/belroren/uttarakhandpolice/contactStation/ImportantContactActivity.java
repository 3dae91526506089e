/*
 * Android screen showing two expandable lists of police contacts. One is filled from
 * ExpandableListDataPump and the other from ExpandableListKumaonData. For each list, onCreate
 * fetches a fresh map, copies its keys into a title list, and passes the titles and the map to an
 * ExpandableListAdapter set on that view.
 */
package com.belroren.uttarakhandpolice.contactStation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.belroren.uttarakhandpolice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImportantContactActivity extends Activity {
    HashMap expandableListDetailGarhwal, expandableListDetailKumaon;
    ArrayList expandableListTitleGarhwal, expandableListTitleKumaon;
    ExpandableListAdapter expandableListAdapterGarhwal,expandableListAdapterKumaon;
    ExpandableListView expandableListViewGarhwal,expandableListViewKumaon;
    private ArrayList<Parent> parents;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first. Otherwise the findViewById calls below would find no
        // views to cast and use.
        setContentView(R.layout.lab_service);

        expandableListViewGarhwal = (ExpandableListView) findViewById(R.id.list_item);
        expandableListDetailGarhwal = ExpandableListDataPump.getData();
        // The titles come from keySet, so the groups appear in HashMap iteration order, not in the
        // order the districts were put.
        expandableListTitleGarhwal = new ArrayList(expandableListDetailGarhwal.keySet());
        expandableListAdapterGarhwal = new ExpandableListAdapter(this,expandableListTitleGarhwal,expandableListDetailGarhwal);
        expandableListViewGarhwal.setAdapter(expandableListAdapterGarhwal);

        expandableListViewKumaon = (ExpandableListView) findViewById(R.id.list_item2);
        expandableListDetailKumaon = ExpandableListKumaonData.getData();
        expandableListTitleKumaon= new ArrayList(expandableListDetailKumaon.keySet());
        // Each list gets its own adapter over its own map, so the two views share no data.
        expandableListAdapterKumaon = new ExpandableListAdapter(this, expandableListTitleKumaon, expandableListDetailKumaon);
        expandableListViewKumaon.setAdapter(expandableListAdapterKumaon);
    }
}
