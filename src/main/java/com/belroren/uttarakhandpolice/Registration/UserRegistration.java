/*
 * Collects a user name, contact number, email, an emergency contact and its relation, checks that
 * no text field is blank, and posts the values with an IMEI header to ApiUrl.Registration. On an
 * "ok" response it restarts the task with HomeActivity as its root. It then stores the returned
 * token, the entered user name and is_password "False" in static fields of LaunchFragmentMain,
 * which StatusFragment reads later. Any other status shows the response's msg. The recover button
 * stacks RecoverOldProfile over this form instead of registering.
 */
package com.belroren.uttarakhandpolice.Registration;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.HomeActivity;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view fields are assigned in onCreateView, and onClick, RequestWebService and validation read
 * them, so those can run only after the view has been created.
 */
public class UserRegistration extends Fragment implements View.OnClickListener{
    CoordinatorLayout coordinatorLayout;
    ProgressDialog nDialog;
    Button bntRegister;
    CheckBox isVerified;

    EditText user_name,
            contact_number,
            emailId,
            number,
            name;
    Spinner spinnerRelation;

    View btnRecover;
    SpinnerAdapter spinnerAdapter;
    List<SpinnerResource> spinnerResources;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView= inflater.inflate(R.layout.user_registration,null);
        coordinatorLayout= (CoordinatorLayout) mainView.findViewById(R.id.coordinatorLayout);
        // One non-cancelable dialog per view: RequestWebService shows it, and both the success
        // path and every failure path dismiss it.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        btnRecover= mainView.findViewById(R.id.btnRecover);
        btnRecover.setOnClickListener(this);

        // The order of entries here is the order the spinner lists them, because the adapter below
        // is built from this same list.
        spinnerResources=new ArrayList<>();
        spinnerResources.add(new SpinnerResource("Father","FA"));
        spinnerResources.add(new SpinnerResource("Mother","MO"));
        spinnerResources.add(new SpinnerResource("Brother","BR"));
        spinnerResources.add(new SpinnerResource("Sister","SI"));
        spinnerResources.add(new SpinnerResource("Wife","WI"));
        spinnerResources.add(new SpinnerResource("Husband","HU"));
        spinnerResources.add(new SpinnerResource("Daughter","DA"));
        spinnerResources.add(new SpinnerResource("Son","SO"));

        spinnerAdapter=new SpinnerAdapter(getActivity(),spinnerResources);

        user_name= (EditText) mainView.findViewById(R.id.user_name);
        contact_number= (EditText) mainView.findViewById(R.id.contact_number);
        emailId= (EditText) mainView.findViewById(R.id.emailId);
        number= (EditText) mainView.findViewById(R.id.number);
        name= (EditText) mainView.findViewById(R.id.name);
        spinnerRelation= (Spinner) mainView.findViewById(R.id.spinnerRelation);
        spinnerRelation.setAdapter(spinnerAdapter);

        isVerified= (CheckBox) mainView.findViewById(R.id.isVerified);
        bntRegister= (Button) mainView.findViewById(R.id.bntRegister);
        bntRegister.setOnClickListener(this);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        // Because && short-circuits, validation runs only for the register button, so a tap on
        // recover never shows a blank-field message.
        if (v==bntRegister && validation()){
            // The selected position indexes straight into spinnerResources, which works because
            // the adapter was built from this list in the same order; for example, position 2 is
            // the Brother entry.
            SpinnerResource item = spinnerResources.get(spinnerRelation.getSelectedItemPosition());
            String relation = item.getRelationValue();
            RequestParams params=new RequestParams();
            // Every text value is trimmed, matching the blank checks in validation, so "  x " is
            // sent as "x".
            params.put("full_name",user_name.getText().toString().trim());
            params.put("contact",contact_number.getText().toString().trim());
            params.put("email",emailId.getText().toString().trim());
            params.put("em_contact",number.getText().toString().trim());
            params.put("em_contact_name",name.getText().toString().trim());
            params.put("em_contact_relation",relation);
            // "True" only when the terms checkbox is ticked.
            params.put("is_agree_terms",isVerified.isChecked() ? "True" : "False");
            RequestWebService(params);
        }
        // Checked separately from the register branch, so at most one of the two branches runs per
        // click.
        if (v==btnRecover) {
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            RecoverOldProfile recoverOldProfile = new RecoverOldProfile();
            // Using add keeps this form underneath the new fragment, and the back-stack entry lets
            // Back remove RecoverOldProfile and show the form again.
            fragmentTransaction.add(R.id.frameContainer, recoverOldProfile, "RecoverOldProfile").addToBackStack("RecoverOldProfile");
            fragmentTransaction.commit();
        }
    }
    /**
     * Shows the dialog and posts the form parameters. The handler callbacks run later, after this
     * method has returned.
     */
    public void RequestWebService(RequestParams params){
        String url= ApiUrl.Registration;
        nDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // The connect timeout is in milliseconds, so 10 * 1000 gives ten seconds.
        client.setConnectTimeout(10 * 1000);
        // The IMEI value is read from the static field in LaunchFragmentMain at the moment of the
        // request.
        client.addHeader("IMEI",LaunchFragmentMain.imeiNumber);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // the response carries the session token, so only its status is logged
                Log.d("Hello" ,">>"+response.optString("status"));
                try {
                    // The dialog is dismissed before any parsing, so a response without a status
                    // key still closes it; the resulting JSONException is only printed.
                    nDialog.dismiss();
                    String status=response.getString("status");
                    // Any status other than "ok" leaves the user on the form with the backend's message.
                    if (status.equals("ok")) {
                        Intent intent=new Intent(getActivity(), HomeActivity.class);
                        ComponentName cn = intent.getComponent();
                        // makeRestartActivityTask clears the current task and makes HomeActivity
                        // its root, so Back does not return to this form.
                        Intent mainIntent = Intent.makeRestartActivityTask(cn);
                        startActivity(mainIntent);
                        // Saves the session token and the trimmed user name for StatusFragment,
                        // which sends them as its Authorization header and its username parameter.
                        LaunchFragmentMain.token=response.getString("token");
                        LaunchFragmentMain.is_password="False";
                        LaunchFragmentMain.username=user_name.getText().toString().trim();
                    } else PublicMethod.getSnackBar(response.getString("msg"),coordinatorLayout);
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
                // Plain-text or non-JSON failures are forwarded, with a null JSON body, to the
                // other overload, so the dialog is dismissed on every kind of failure.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
    /**
     * Checks the five text fields in screen order and stops at the first one that is blank after
     * trimming, focusing it and passing its message to PublicMethod.getSnackBar. For example, if
     * email and name are both blank, only email is flagged. Returns true only when none of the
     * five is blank; the checkbox and the spinner are not checked here.
     */
    boolean validation(){
        boolean valid=false;
        if (user_name.getText().toString().trim().equals("")) {
            user_name.requestFocus();
            PublicMethod.getSnackBar("Please enter User name",coordinatorLayout);
        }
        else if (contact_number.getText().toString().trim().equals("")) {
            contact_number.requestFocus();
            PublicMethod.getSnackBar("Please enter contact number",coordinatorLayout);
        }
        else if (emailId.getText().toString().trim().equals("")) {
            emailId.requestFocus();
            PublicMethod.getSnackBar("Please enter Email Id",coordinatorLayout);
        }
        else if (number.getText().toString().trim().equals("")) {
            number.requestFocus();
            PublicMethod.getSnackBar("Please enter emergency number",coordinatorLayout);
        }
        else if (name.getText().toString().trim().equals("")) {
            name.requestFocus();
            PublicMethod.getSnackBar("Please enter name",coordinatorLayout);
        }
        else {
            valid=true;
        }
        return valid;
    }
}
