/*
 * Shows and edits the signed-in user's profile in three panels (personal details, emergency
 * contact and password), switched by three buttons. Saved profile JSON from preferences fills the
 * fields, and four chained spinners load states, regions, cities and police stations from the
 * server, each selection fetching the next list. Each save button validates its panel, then posts
 * to the server with the shared token. A successful personal or emergency save calls the start-up
 * endpoint, which returns fresh profile data and a new token. A successful password save returns
 * straight to the home fragment.
 */
package com.belroren.uttarakhandpolice.homeFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreateView and read later by click handlers and network callbacks, so
 * onCreateView must have run before any of them.
 */
public class ProfileDetailFragment extends Fragment implements View.OnClickListener {
    View btnViewPersonalInfo, btnViewEmergencyInfo, btnViewSecurityInfo;
    View viewPersonalInfo, viewEmergencyInfo, viewSecurityInfo, viewCurrentPassword;
    CoordinatorLayout coordinatorLayout;
    Button savePersonalInfo, btnEmergencyInfoSave, btnSecurityInfo;
    EditText userName, contact_number, emailId, address, village, post, pinCode, emergencyNumber, emergencyName;
    EditText securityUserName, currentPassword, newPassword, confirmPassword;

    /**
     * Profile values read from the cached "profile_data" JSON; each is "" when the key is missing
     * or holds JSON null.
     */
    String full_name, em_contact, contact, email, pin, user_po, savedVillage, em_contact_name, savedAddress;
    /**
     * Per-screen value built once in onCreateView from the device IMEI and a random digit, then
     * sent as "secret" with password saves and as "user" to the start-up endpoint.
     */
    String secretMain;
    ProgressDialog nDialog;
    /**
     * Fixed relation choices for the emergency contact; the selected entry's value is what gets
     * sent, not its label.
     */
    List<SpinnerResource> spinnerResources;

    Spinner spinnerRelation, getStates, getSpRegion, getSpCity, getSpPoliceStation;


    SpinnerAdapter spinnerAdapter, spinnerStateAdapter, spinnerRegionAdapter;
    SpinnerAdapter spinnerCityAdapter, spinnerPoliceStationAdapter;

    /**
     * Backing lists for the four location spinners; index 0 of each is always a placeholder whose
     * value is "", and the lists are refilled in place so their adapters stay bound to them.
     */
    List<SpinnerResource> spinnerState;
    List<SpinnerResource> getRegion;
    List<SpinnerResource> getCity;
    List<SpinnerResource> getPoliceStation;

    /**
     * Ids of the current location selections; an empty string means a placeholder is selected.
     */
    String stateId, regionId, cityId, policeStation;

    String TAG = "ProfileDetailFragment";
    String username;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_details_fragment, null);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        spinnerResources = new ArrayList<SpinnerResource>();
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nDialog.dismiss();

        // Reads the profile JSON that the start-up request stores; "{}" stands in when nothing has
        // been saved yet, so every field below becomes "".
        SharedPreferences pref = getActivity().getSharedPreferences("profile_data", Context.MODE_PRIVATE);
        try {
            JSONObject object = new JSONObject(pref.getString("profile_data", "{}"));
            username = object.optString("full_name");
            // optString returns the text "null" for a JSON null value, so that text is turned into
            // "" to keep it out of the edit fields.
            if (username.equals("null")) username = "";
            full_name = object.optString("full_name");
            if (full_name.equals("null")) full_name = "";
            em_contact = object.optString("em_contact");
            if (em_contact.equals("null")) em_contact = "";
            contact = object.optString("contact");
            if (contact.equals("null")) contact = "";
            email = object.optString("email");
            if (email.equals("null")) email = "";
            pin = object.optString("pin");
            if (pin.equals("null")) pin = "";
            user_po = object.optString("user_po");
            if (user_po.equals("null")) user_po = "";
            savedVillage = object.optString("village");
            if (savedVillage.equals("null")) savedVillage = "";
            em_contact_name = object.optString("em_contact_name");
            if (em_contact_name.equals("null")) em_contact_name = "";
            savedAddress = object.optString("address");
            if (savedAddress.equals("null")) savedAddress = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Builds secretMain from the first five IMEI characters, which must be digits or
        // substring/parseInt throws. Example: digits 35000 and random 3 give 35000*3+99999 =
        // 204999, and appending the random digit gives "2049993".
        int number = getRandomNumberInRange(1, 9);
        int secret = Integer.parseInt(LaunchFragmentMain.imeiNumber.substring(0, 5));
        secret = (secret * number) + 99999;
        secretMain = "" + secret + number;

        // The two-letter codes are what validation passes on as em_contact_relation when the
        // emergency contact is saved.
        spinnerResources.add(new SpinnerResource("Father", "FA"));
        spinnerResources.add(new SpinnerResource("Mother", "MO"));
        spinnerResources.add(new SpinnerResource("Brother", "BR"));
        spinnerResources.add(new SpinnerResource("Sister", "SI"));
        spinnerResources.add(new SpinnerResource("Wife", "WI"));
        spinnerResources.add(new SpinnerResource("Husband", "HU"));
        spinnerResources.add(new SpinnerResource("Daughter", "DA"));
        spinnerResources.add(new SpinnerResource("Son", "SO"));


        spinnerAdapter = new SpinnerAdapter(getActivity(), spinnerResources);
        spinnerRelation = (Spinner) view.findViewById(R.id.spinnerRelation);

        spinnerRelation.setAdapter(spinnerAdapter);


        userName = (EditText) view.findViewById(R.id.userName);
        userName.setText("" + username);
        contact_number = (EditText) view.findViewById(R.id.contact_number);
        contact_number.setText("" + contact);
        emailId = (EditText) view.findViewById(R.id.emailId);
        emailId.setText("" + email);
        address = (EditText) view.findViewById(R.id.address);
        address.setText("" + savedAddress);
        village = (EditText) view.findViewById(R.id.village);
        village.setText("" + savedVillage);
        post = (EditText) view.findViewById(R.id.post);
        post.setText("" + user_po);
        pinCode = (EditText) view.findViewById(R.id.pinCode);
        pinCode.setText("" + pin);
        emergencyNumber = (EditText) view.findViewById(R.id.emergencyNumber);
        emergencyNumber.setText("" + em_contact);
        emergencyName = (EditText) view.findViewById(R.id.emergencyName);
        emergencyName.setText("" + em_contact_name);
        securityUserName = (EditText) view.findViewById(R.id.securityUserName);
        // The security panel's user name comes from LaunchFragmentMain.username, not from the
        // cached profile like the fields above.
        securityUserName.setText("" + LaunchFragmentMain.username);
        currentPassword = (EditText) view.findViewById(R.id.currentPassword);
        newPassword = (EditText) view.findViewById(R.id.newPassword);
        confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);

        viewPersonalInfo = view.findViewById(R.id.viewPersonalInfo);
        viewEmergencyInfo = view.findViewById(R.id.viewEmergencyInfo);
        viewSecurityInfo = view.findViewById(R.id.viewSecurityInfo);
        viewCurrentPassword = view.findViewById(R.id.viewCurrentPassword);

        // When no password has been set yet ("False"), the current-password field is hidden;
        // onClick uses the same flag to pick the request fields and the validator.
        if (LaunchFragmentMain.is_password.equals("False"))
            viewCurrentPassword.setVisibility(View.GONE);
        else viewCurrentPassword.setVisibility(View.VISIBLE);

        // These three views act as tab buttons; onClick shows one panel and hides the other two.
        btnViewPersonalInfo = view.findViewById(R.id.btnCheckStatus);
        btnViewPersonalInfo.setOnClickListener(this);
        btnViewEmergencyInfo = view.findViewById(R.id.btnCheckStatus2);
        btnViewEmergencyInfo.setOnClickListener(this);
        btnViewSecurityInfo = view.findViewById(R.id.btnCheckStatus23);
        btnViewSecurityInfo.setOnClickListener(this);

        getStates = (Spinner) view.findViewById(R.id.getStates);
        getSpRegion = (Spinner) view.findViewById(R.id.getRegion);
        getSpCity = (Spinner) view.findViewById(R.id.getCity);
        getSpPoliceStation = (Spinner) view.findViewById(R.id.getPoliceStation);


        savePersonalInfo = (Button) view.findViewById(R.id.savePersonalInfo);
        savePersonalInfo.setOnClickListener(this);
        btnSecurityInfo = (Button) view.findViewById(R.id.btnSecurityInfo);
        btnSecurityInfo.setOnClickListener(this);
        btnEmergencyInfoSave = (Button) view.findViewById(R.id.btnEmergencyInfoSave);
        btnEmergencyInfoSave.setOnClickListener(this);

        spinnerState = new ArrayList<SpinnerResource>();
        getRegion = new ArrayList<SpinnerResource>();
        getCity = new ArrayList<SpinnerResource>();
        getPoliceStation = new ArrayList<SpinnerResource>();

        // Placeholders go in before any data arrives, so each spinner has a position 0 to select;
        // every refill in the request methods puts the same placeholder back first.
        spinnerState.add(new SpinnerResource("Select State", ""));
        getRegion.add(new SpinnerResource("Select Region", ""));
        getCity.add(new SpinnerResource("Select City", ""));
        getPoliceStation.add(new SpinnerResource("Select Police station", ""));

        // The request runs asynchronously and its callback runs later, after spinnerStateAdapter
        // has been assigned below, so the callback can notify it.
        RequestWebServiceGetStates(new RequestParams());


        spinnerStateAdapter = new SpinnerAdapter(getActivity(), spinnerState);
        getStates.setAdapter(spinnerStateAdapter);
        // Selection cascade: choosing a state requests its regions; the region callback refills
        // the region list, and choosing a region in turn requests cities, then police stations.
        // Selecting the placeholder still fires a request with an empty id.
        getStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner position indexes straight into spinnerState, because the adapter is
                // built over that same list.
                SpinnerResource item = spinnerState.get(position);
                stateId = item.getRelationValue();
                Log.d("hello", ">> " + stateId);
                RequestParams params = new RequestParams();
                params.put("state", stateId);
                RequestWebServiceGetRegion(params);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerRegionAdapter = new SpinnerAdapter(getActivity(), getRegion);
        getSpRegion.setAdapter(spinnerRegionAdapter);
        // Same pattern as the state spinner, one level down: the chosen region id is posted to
        // fetch that region's cities.
        getSpRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerResource item = getRegion.get(position);
                regionId = item.getRelationValue();
                Log.d("hello", ">> " + regionId);
                RequestParams params = new RequestParams();
                params.put("region", regionId);
                RequestWebServiceGetCity(params);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCityAdapter = new SpinnerAdapter(getActivity(), getCity);
        getSpCity.setAdapter(spinnerCityAdapter);
        // The chosen city id is posted to fetch its police stations, the last level of the
        // cascade.
        getSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerResource item = getCity.get(position);
                cityId = item.getRelationValue();
                Log.d("hello", ">> " + cityId);
                RequestParams params = new RequestParams();
                params.put("city", cityId);
                RequestWebServiceGetPoliceStation(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerPoliceStationAdapter = new SpinnerAdapter(getActivity(), getPoliceStation);
        getSpPoliceStation.setAdapter(spinnerPoliceStationAdapter);
        // Last spinner in the chain: it only records the chosen id and makes no request.
        getSpPoliceStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource item = getPoliceStation.get(position);
                policeStation = item.getRelationValue();
                Log.d("hello", ">> " + policeStation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    @Override
    public void onClick(View v) {
        // The handler compares v with each known view in turn; several if blocks instead of
        // else-if still work because a view matches at most one of them.
        if (v == savePersonalInfo) {


            // Re-reads all four selections from the spinners rather than trusting the fields,
            // which the listeners also set, so the posted ids match what is on screen.
            SpinnerResource stateItem = spinnerState.get(getStates.getSelectedItemPosition());
            stateId = stateItem.getRelationValue();

            SpinnerResource regionItem = getRegion.get(getSpRegion.getSelectedItemPosition());
            regionId = regionItem.getRelationValue();


            SpinnerResource cityItem = getCity.get(getSpCity.getSelectedItemPosition());
            cityId = cityItem.getRelationValue();


            SpinnerResource stationItem = getPoliceStation.get(getSpPoliceStation.getSelectedItemPosition());
            policeStation = stationItem.getRelationValue();


            // Params are built before validation runs; they are only sent if validation passes and
            // the location check below succeeds.
            RequestParams params = new RequestParams();
            params.put("full_name", userName.getText().toString().trim());
            params.put("contact", contact_number.getText().toString().trim());
            params.put("email", emailId.getText().toString().trim());
            params.put("address", address.getText().toString().trim());
            params.put("village", village.getText().toString().trim());
            params.put("po", post.getText().toString().trim());
            params.put("state", stateId);
            params.put("region", regionId);
            params.put("city", cityId);
            params.put("ps", policeStation);
            params.put("pin", pinCode.getText().toString().trim());


            Log.d(TAG, "onClick: ");
            // On valid input the typed values are written to the "user_info" preferences before
            // the network call, so they are kept even if the server request later fails.
            if (validation()) {
                SharedPreferences spref = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spref.edit();
                editor.putString("full_name", userName.getText().toString().trim());
                editor.putString("contact", contact_number.getText().toString().trim());
                editor.putString("email", emailId.getText().toString().trim());
                editor.putString("address", address.getText().toString().trim());
                editor.putString("village", village.getText().toString().trim());
                editor.putString("po", post.getText().toString().trim());
                editor.putString("pin", pinCode.getText().toString().trim());
                editor.apply();
                // Region, city and police station must each be a real entry (non-empty id);
                // selecting any placeholder shows the snackbar instead of sending.
                if (!regionId.equals("") && !cityId.equals("") && !policeStation.equals("")) {
                    RequestWebServiceSavePersonalInfo(params);
                    Log.d("Params", params.toString());
                } else PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);
            }

        }

        // Tab switching: exactly one of the three panels is visible after each button press.
        if (v == btnViewPersonalInfo) {
            viewPersonalInfo.setVisibility(View.VISIBLE);
            viewEmergencyInfo.setVisibility(View.GONE);
            viewSecurityInfo.setVisibility(View.GONE);
        }

        if (v == btnViewEmergencyInfo) {
            viewPersonalInfo.setVisibility(View.GONE);
            viewEmergencyInfo.setVisibility(View.VISIBLE);
            viewSecurityInfo.setVisibility(View.GONE);
        }

        if (v == btnViewSecurityInfo) {
            viewPersonalInfo.setVisibility(View.GONE);
            viewEmergencyInfo.setVisibility(View.GONE);
            viewSecurityInfo.setVisibility(View.VISIBLE);
        }

        if (v == btnEmergencyInfoSave) {

            // The relation is read before validation, but the request is only built and sent if
            // validationEmergency passes.
            SpinnerResource item = spinnerResources.get(spinnerRelation.getSelectedItemPosition());
            String relation = item.getRelationValue();

            if (validationEmergency()) {
                RequestParams params = new RequestParams();
                params.put("em_contact", emergencyNumber.getText().toString().trim());
                params.put("em_contact_name", emergencyName.getText().toString().trim());
                params.put("em_contact_relation", relation);
                RequestWebServiceSaveEmergencyInfo(params);

            }

        }


        // Password save: with no password set yet, current_password is sent empty and is_update
        // "false"; otherwise the typed current password and is_update "true" are sent. secretMain
        // goes along in either case.
        if (v == btnSecurityInfo) {
            RequestParams params = new RequestParams();
            params.put("username", securityUserName.getText().toString().trim());
            params.put("password", newPassword.getText().toString().trim());
            params.put("secret", secretMain);
            if (LaunchFragmentMain.is_password.equals("False")) {
                params.put("current_password", "");
                params.put("is_update", "false");
            } else {
                params.put("current_password", currentPassword.getText().toString().trim());
                params.put("is_update", "true");
            }

            // The validator matches the same flag: the first-time check skips the current-password
            // field, which is hidden then.
            if (LaunchFragmentMain.is_password.equals("False")) {
                if (validationSecurity())
                    RequestWebServiceSaveSecurityInfo(params);
            } else {
                if (validationSecurityWhenPasswordAlreadySet()) {
                    RequestWebServiceSaveSecurityInfo(params);
                }
            }
        }
    }

    /**
     * Returns a value from min to max inclusive; min must be strictly less than max.
     */
    private static int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        // nextInt(bound) gives 0..bound-1, so for (1, 9) it is nextInt(9)+1, a value from 1 to 9.
        return r.nextInt((max - min) + 1) + min;
    }


    /**
     * Checks run in order and stop at the first failure, which focuses the field and shows a
     * snackbar; true only when the user name and new password are non-blank and the confirmation
     * matches after trimming.
     */
    boolean validationSecurity() {
        boolean result = false;
        if (securityUserName.getText().toString().trim().equals("")) {
            securityUserName.requestFocus();
            getSnackBar("Please check Name");
        } else if (newPassword.getText().toString().trim().equals("")) {
            newPassword.requestFocus();
            getSnackBar("Please check Password");
        } else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            newPassword.requestFocus();
            getSnackBar("Password doesn't match");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same as validationSecurity, plus a non-blank current password, checked before the new one.
     */
    boolean validationSecurityWhenPasswordAlreadySet() {
        boolean result = false;
        if (securityUserName.getText().toString().trim().equals("")) {
            securityUserName.requestFocus();
            getSnackBar("Please check Name");
        } else if (currentPassword.getText().toString().trim().equals("")) {
            currentPassword.requestFocus();
            getSnackBar("Please check Password");
        } else if (newPassword.getText().toString().trim().equals("")) {
            newPassword.requestFocus();
            getSnackBar("Please check Password");
        } else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            newPassword.requestFocus();
            getSnackBar("Password doesn't match");
        } else {
            result = true;
        }
        return result;
    }


    /**
     * True only when the number and name are non-blank and the number is at most 10 characters
     * long.
     */
    boolean validationEmergency() {
        boolean result = false;
        if (emergencyNumber.getText().toString().trim().equals("")) {
            emergencyNumber.requestFocus();
            getSnackBar("Please check Contact");
        } else if (emergencyName.getText().toString().trim().equals("")) {
            emergencyName.requestFocus();
            getSnackBar("Please check Name");
        } else if (emergencyNumber.getText().toString().length() > 10) {
            emergencyNumber.requestFocus();
            getSnackBar("Please check Contact");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Personal details are checked in field order, stopping at the first failure: name, contact,
     * email (blank, then pattern), address, village, post and pin must all pass.
     */
    boolean validation() {
        boolean result = false;
        if (userName.getText().toString().trim().equals("")) {
            userName.requestFocus();
            getSnackBar("Please check Name");
        } else if (contact_number.getText().toString().trim().equals("")) {
            contact_number.requestFocus();
            getSnackBar("Please check Contact");
        } else if (contact_number.getText().toString().length() > 10) {
            contact_number.requestFocus();
            getSnackBar("Please check Contact");
        } else if (contact_number.getText().toString().length() != 10) {
            contact_number.requestFocus();
            getSnackBar("Please check Contact");
        } else if (emailId.getText().toString().trim().equals("")) {
            emailId.requestFocus();
            getSnackBar("Please check Email ID");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString().trim()).matches()) {
            emailId.requestFocus();
            getSnackBar("Please check Email ID");
        } else if (address.getText().toString().trim().equals("")) {
            address.requestFocus();
            getSnackBar("Please check Address");
        } else if (village.getText().toString().trim().equals("")) {
            village.requestFocus();
            getSnackBar("Please check village");
        } else if (post.getText().toString().trim().equals("")) {
            post.requestFocus();
            getSnackBar("Please check post");
        } else if (pinCode.getText().toString().trim().equals("")) {
            pinCode.requestFocus();
            getSnackBar("Please check pinCode");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows a long snackbar on the fragment's coordinator layout with yellow, centred text.
     */
    public void getSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Centring is done with setTextAlignment on API levels above Jelly Bean, and with
            // gravity below that.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                sbView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            else
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackbar.show();
    }


    /**
     * Fetches the state list with the shared token. Only a JSON-array success is handled, so on
     * failure the list keeps its current entries.
     */
    public void RequestWebServiceGetStates(RequestParams params) {
        String url = ApiUrl.GetStates;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // The list is cleared and the placeholder added back before the new entries,
                    // keeping index 0 as the "" entry that the click checks rely on.
                    spinnerState.clear();
                    spinnerState.add(new SpinnerResource("Select State", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Each array element needs "state" and "id"; a missing key throws, which
                        // stops the loop and skips notifyDataSetChanged, leaving the list partly
                        // filled.
                        String state = jsonObject.getString("state");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + state);
                        spinnerState.add(new SpinnerResource(state, id));
                    }
                    spinnerStateAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches regions for the state id in params; rows use the "region" and "id" keys and refill
     * getRegion behind its placeholder.
     */
    public void RequestWebServiceGetRegion(RequestParams params) {
        String url = ApiUrl.getregions;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getRegion.clear();
                    getRegion.add(new SpinnerResource("Select Region", ""));

                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("region");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getRegion.add(new SpinnerResource(name, id));
                    }
                    spinnerRegionAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches cities for the region id in params; rows use "name" and "id", the same keys as the
     * police-station request.
     */
    public void RequestWebServiceGetCity(RequestParams params) {
        String url = ApiUrl.getcities;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getCity.clear();
                    getCity.add(new SpinnerResource("Select City", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getCity.add(new SpinnerResource(name, id));
                    }
                    spinnerCityAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches police stations for the city id in params and refills getPoliceStation behind its
     * placeholder.
     */
    public void RequestWebServiceGetPoliceStation(RequestParams params) {
        String url = ApiUrl.getps;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getPoliceStation.clear();
                    getPoliceStation.add(new SpinnerResource("Select Police station", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getPoliceStation.add(new SpinnerResource(name, id));
                    }
                    spinnerPoliceStationAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the blocking dialog and posts the personal details. On status "ok" the dialog stays
     * open while the start-up request runs, and that request dismisses it; any other status
     * dismisses it and shows the status text.
     */
    public void RequestWebServiceSavePersonalInfo(RequestParams params) {
        nDialog.show();
        String url = ApiUrl.setpersonalinfo;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    String status = response.getString("status");
                    if (status.equals("ok")) {
                        RequestParams params = new RequestParams();
                        params.put("user", secretMain);
                        RequestWebServiceStartUp(params);
                    } else {
                        nDialog.dismiss();
                        getSnackBar(status);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            // Routes plain-text failures to the JSON failure overload, so the dialog is dismissed
            // on either kind of failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Same flow as the personal save, for the emergency contact fields: "ok" chains to the
     * start-up request, anything else shows the status.
     */
    public void RequestWebServiceSaveEmergencyInfo(RequestParams params) {
        nDialog.show();
        String url = ApiUrl.setemergencyinfo;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    String status = response.getString("status");
                    if (status.equals("ok")) {
                        RequestParams params = new RequestParams();
                        params.put("user", secretMain);
                        RequestWebServiceStartUp(params);
                    } else {
                        nDialog.dismiss();
                        getSnackBar(status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Posts the password change. On success the server's "msg" is shown, the password flag is set,
     * and the app returns to the home fragment.
     */
    public void RequestWebServiceSaveSecurityInfo(RequestParams params) {
        nDialog.show();
        String url = ApiUrl.setpassword;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30 * 1000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                // Stops if the fragment is no longer attached, because the steps below need the
                // activity.
                if (getActivity() == null) return;
                nDialog.dismiss();
                try {

                    String msg = response.getString("msg");
                    getSnackBar(msg);
                    // Marks a password as set, so later screens show the current-password field
                    // and send is_update "true".
                    LaunchFragmentMain.is_password = "True";
                    PublicMethod.alertDialogBuilder(getActivity(), msg);
                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    // popBackStack only queues each pop, so the entry count stays fixed during the
                    // loop and one pop is queued per entry; the home fragment is then pushed as
                    // the only entry.
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                    fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment
                            , "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                    fragmentTransaction.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Called after a successful personal or emergency save. It sends secretMain as "user" and
     * authenticates with an IMEI header instead of the token header used elsewhere.
     */
    public void RequestWebServiceStartUp(RequestParams params) {
        String url = ApiUrl.StartUp;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30 * 1000);
        client.addHeader("IMEI", LaunchFragmentMain.imeiNumber);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello /ll", ">>" + response);
                if (getActivity() == null) return;
                // The whole response is stored as "profile_data", which onCreateView reads to fill
                // the fields next time; this happens before token parsing, so it is kept even if
                // "token" is missing.
                SharedPreferences pref = getActivity().getSharedPreferences("profile_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("profile_data", "" + response.toString());
                editor.apply();
                nDialog.dismiss();
                try {
                    // Replaces the shared token used by every other request; if "token" is absent
                    // the exception skips the alert and the navigation home.
                    LaunchFragmentMain.token = response.getString("token");

                    PublicMethod.alertDialogBuilder(getActivity(), "Details Saved");
                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                    fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment
                            , "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                    fragmentTransaction.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
