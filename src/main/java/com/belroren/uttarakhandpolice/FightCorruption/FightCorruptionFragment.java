/*
 * Complaint form about a corrupt official: six free-text fields and a region, city and
 * police-station chain of lookup spinners. Validation and posting are done by TenantFragment's
 * static helpers, with the text fields and parameter names kept as parallel arrays. A submit first
 * checks every text field for text, then requires a police station, builds the parameters in array
 * order, and hands them to TenantFragment.submit, which posts them and returns to home on success.
 */
package com.belroren.uttarakhandpolice.FightCorruption;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.TenantIntimation.TenantFragment;
import com.belroren.uttarakhandpolice.TenantIntimation.TenantFragment.Lookup;
import com.loopj.android.http.RequestParams;

/**
 * Corruption complaint: complainant, the officer and department, place, description and the
 * police station, posted to the vigilance endpoint. Shares the checks, the station spinners and
 * the submit-and-go-home step with TenantFragment.
 */
public class FightCorruptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Each field's hint supplies the missing-field message, since TenantFragment.blank shows
     * "Please enter " followed by the hint.
     */
    EditText complainantName, complainantContact, officerName, department, place, description;
    /** The text fields in the order they are checked, and the parameter names they are sent as. */
    EditText[] fields;
    /**
     * Parallel to fields: keys[i] is the parameter name for fields[i], so both arrays must keep
     * the same order and length.
     */
    String[] keys = {"name", "contact", "officer_name", "department", "place", "description"};
    Lookup region, city, policeStation;
    Button btnSubmitCorruption;
    CoordinatorLayout coordinatorLayout;
    ProgressDialog nDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fight_corruption, container, false);
        // The "Uploading..." dialog is shown and dismissed by TenantFragment.submit.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        nDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        complainantName = (EditText) rootView.findViewById(R.id.complainantName);
        complainantContact = (EditText) rootView.findViewById(R.id.complainantContact);
        officerName = (EditText) rootView.findViewById(R.id.officerName);
        department = (EditText) rootView.findViewById(R.id.department);
        place = (EditText) rootView.findViewById(R.id.place);
        description = (EditText) rootView.findViewById(R.id.description);
        // Order here sets the order of checks and pairs each field with keys at the same index.
        fields = new EditText[]{complainantName, complainantContact, officerName, department, place, description};

        // Built from the bottom up because each Lookup needs the one below it. The police-station
        // lookup sends the chosen city id as "city", and has no next spinner.
        policeStation = new Lookup((Spinner) rootView.findViewById(R.id.getPoliceStation), ApiUrl.getps, "name", "Select Police station", "city", null);
        city = new Lookup((Spinner) rootView.findViewById(R.id.getCity), ApiUrl.getcities, "name", "Select City", "region", policeStation);
        // The root lookup has no parameter name, so its request carries no parent id.
        region = new Lookup((Spinner) rootView.findViewById(R.id.getRegion), ApiUrl.getregions, "region", "Select Region", null, city);
        // load(null) fetches regions; only "" stops a request, null does not.
        region.load(null);

        btnSubmitCorruption = (Button) rootView.findViewById(R.id.btnSubmitCorruption);
        btnSubmitCorruption.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (TenantFragment.blank(coordinatorLayout, fields)) {
            return;
        }
        // Only the police station is required; its placeholder row has the value "", which also
        // covers no city having been chosen.
        if (policeStation.value().equals("")) {
            PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);
            return;
        }
        RequestParams params = new RequestParams();
        for (int i = 0; i < fields.length; i++) {
            params.put(keys[i], fields[i].getText().toString().trim());
        }
        // The city and region are not sent; only the police station id identifies the place.
        params.put("police_station", policeStation.value());
        TenantFragment.submit(getActivity(), ApiUrl.vigilance, params, nDialog);
    }
}
