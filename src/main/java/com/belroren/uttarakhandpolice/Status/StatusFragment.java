/*
 * Asks for the password of the user name saved at registration and posts both to ApiUrl.status,
 * sending the stored token as the Authorization header. A response with any status except "error"
 * hides the password form and fills a RecyclerView with one row per item. Each row combines the
 * app code and id, the mapped status text, the mapped message with the report date prefix, and the
 * description. While a request is in flight the button is hidden behind a progress bar, and an
 * error status or a failed request brings it back. The fragment relies on
 * LaunchFragmentMain.username and token being set before use.
 */
package com.belroren.uttarakhandpolice.Status;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusFragment extends Fragment{
    Button btnLogin;
    RecyclerView recyclerView;
    /**
     * The adapter holds this same list by reference; onSuccess appends to it and then notifies the
     * adapter.
     */
    List<StatusResource> list;
    StatusAdapter statusAdapter;
    EditText password;
    TextView tvUserName;
    ProgressDialog nDialog;
    ProgressBar progressBar;
    CoordinatorLayout coordinatorLayout;
    View layoutSubmitPassword;
    String TAG="Status";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.status_fragment,null);
        // A new list is created for each view, so rows from an earlier view are not carried over.
        list=new ArrayList<>();
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Loading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        layoutSubmitPassword=view.findViewById(R.id.layoutSubmitPassword);
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        // At first only the password form and the button are visible; the progress bar and the
        // list appear later.
        progressBar.setVisibility(View.GONE);
        tvUserName= (TextView) view.findViewById(R.id.tvUserName);
        tvUserName.setText(LaunchFragmentMain.username);
        coordinatorLayout= (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        statusAdapter=new StatusAdapter(getActivity(),list);
        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(statusAdapter);
        recyclerView.setVisibility(View.GONE);
        password= (EditText) view.findViewById(R.id.password);
        btnLogin= (Button) view.findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A password that is blank after trimming is not sent; the user gets a prompt
                // instead.
                if (!password.getText().toString().trim().equals("")){
                    RequestParams params=new RequestParams();
                    params.put("username",LaunchFragmentMain.username);
                    params.put("password",password.getText().toString().trim());
                    RequestWebService(params);
                }
                else {
                    PublicMethod.getSnackBar("Please enter Password",coordinatorLayout);
                }
            }
        });
        return view;
    }

    public void RequestWebService(RequestParams params){
        // The button is hidden while loading so that it cannot be tapped again; it returns on an
        // "error" status or a failed request.
        progressBar.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        String url= ApiUrl.status;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        // The header takes the form "token <value>", using the token from start-up or registration.
        client.addHeader("Authorization", "token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello" ,">>"+response.toString());
                // The reply can arrive after the fragment is detached or its view is destroyed. In
                // that case nothing is updated, because getActivity and getView would be null in
                // the code below.
                if (getActivity() == null || getView() == null) return;
                try {
                    String status=response.getString("status");
                    // Only the exact status "error" counts as failure; any other value is treated
                    // as a list to show.
                    if (status.equals("error")) {
                        progressBar.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        PublicMethod.getSnackBar(response.getString("msg"),coordinatorLayout);
                    }
                    else{
                        // After this branch the form and the button stay hidden, so this view
                        // sends no further requests and the list is filled only once.
                        layoutSubmitPassword.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The password field is now hidden, so the keyboard is closed using the
                        // fragment view's window token.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        JSONArray jsonArray=response.getJSONArray("items");
                        int count=jsonArray.length();
                        for (int i=0;i<count;i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            String description="";
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case leaves the description empty, whereas getString would throw on
                            // a missing key.
                            if (!jsonObject.isNull("description")) {
                                description=jsonObject.getString("description");
                            }
                            // For example, app_name "CR" with unique_id "17" gives "CR-17", and
                            // message "RC" gives "Reported a crime on " followed by the first ten
                            // characters of reported_on.
                            list.add(new StatusResource(jsonObject.getString("app_name")+"-"+jsonObject.getString("unique_id"),
                                    getStatus(jsonObject.getString("status")),
                                    getMessage(jsonObject.getString("message"))+" on "+jsonObject.getString("reported_on").substring(0,10),
                                    description));
                            Log.d(TAG, "onSuccess: ");
                        }
                        // A single notify after the loop refreshes all rows at once; an empty
                        // items array leaves the list visible but empty.
                        statusAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressBar.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Plain-text failures are forwarded with a null JSON body, so every failure hides
                // the progress bar and shows the button again.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
    private String getAppName(String appName) {
        if (appName.equals("CR"))
            appName = "Crime Reporting";
        else if (appName.equals("TV"))
            appName = "Tenant Verification";
        else if (appName.equals("SV"))
            appName = "Servant Verification";
        else if (appName.equals("LI"))
            appName = "Lost Items";
        else if (appName.equals("FI"))
            appName = "Found Items";
        else if (appName.equals("CL"))
            appName = "Claims";
        return appName;
    }
    /**
     * Maps a two-letter status code to its label, so "IP" becomes "In Progress"; an unknown code
     * such as "XX" is returned unchanged.
     */
    private String getStatus(String status) {
        if (status.equals("NW"))
            status = "New";
        else if (status.equals("PE"))
            status = "Pending";
        else if (status.equals("IP"))
            status = "In Progress";
        else if (status.equals("RS"))
            status = "Refer to other state";
        else if (status.equals("RR"))
            status = "Refer to revenue";
        else if (status.equals("SE"))
            status = "Settlement";
        else if (status.equals("FI"))
            status = "FIR lodge";
        else if (status.equals("CO"))
            status = "Completed";
        else if (status.equals("DU"))
            status = "Duplicate";
        return status;
    }
    /**
     * Follows the same pattern for the message code: "LI" becomes "Lost item request submitted",
     * and unknown codes pass through unchanged.
     */
    private String getMessage(String message) {
        if (message.equals("RC"))
            message = "Reported a crime";
        else if (message.equals("TV"))
            message = "Applied a tenant verification";
        else if (message.equals("SV"))
            message = "Applied an employee verification";
        else if (message.equals("LI"))
            message = "Lost item request submitted";
        else if (message.equals("FI"))
            message = "Found item request submitted";
        else if (message.equals("CL"))
            message = "Claim request submitted";
        return message;
    }
}
