/*
 * Shows the wanted-criminal list. onCreateView builds a blocking spinner dialog, attaches a
 * WantedAdapter to an empty list and at once posts a request for page 1. RequestWebService shows
 * the spinner and posts to ApiUrl.wanted with a token header. The reply's items become
 * WantedResource objects, which are appended to the same list the adapter holds, and then the
 * adapter is notified. A reply or a failure dismisses the spinner.
 */
package com.belroren.uttarakhandpolice.WantedCriminals;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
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

public class WantedCriminalsFragment extends Fragment{

    List<WantedResource> list;
    WantedAdapter wantedAdapter;
    RecyclerView recyclerView;
    ProgressDialog nDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wanted_criminal_fragment, container, false);
         // Created before the adapter and never replaced, since the adapter keeps this list
         // instance and sees rows only through it.
         list = new ArrayList<>();
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Loading...");
        // Not cancelable, so the dialog stays up until a reply or a failure dismisses it.
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        recyclerView  = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        wantedAdapter = new WantedAdapter(getActivity(),list);
        recyclerView.setAdapter(wantedAdapter);

        RequestParams params = new RequestParams();
        params.put("page","1");

        RequestWebService(params);


        return view;
    }
    public void RequestWebService(RequestParams params) {
        nDialog.show();

        String url = ApiUrl.wanted;
        AsyncHttpClient client = new AsyncHttpClient();
        // 10000 ms, so a connection not made within 10 seconds ends in onFailure.
        client.setConnectTimeout(10000);
        // The token is read from LaunchFragmentMain each time a request is built.
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                try {
                    // Dismissed before parsing, so the spinner closes even when the status is not
                    // "ok" or parsing throws.
                    nDialog.dismiss();
                    // Only an "ok" status adds rows; any other status leaves the list as it was.
                    if (response.getString("status").equals("ok")) {

                        JSONArray jsonArray = response.getJSONArray("items");
                        int length = jsonArray.length();
                        for (int i = 0; i < length ; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws JSONException if any of the eight keys is missing,
                            // which ends the loop in the catch below; "thumb" becomes the row's
                            // image URL.
                            list.add(new WantedResource(jsonObject.getString("id"),jsonObject.getString("name"),jsonObject.getString("father_name"),
                                    jsonObject.getString("age"),jsonObject.getString("address"),
                                    jsonObject.getString("thumb"),jsonObject.getString("reward"),jsonObject.getString("identification")));

                        } wantedAdapter.notifyDataSetChanged();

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
                // Non-JSON failures are passed to the JSONObject overload, and the cast picks that
                // overload among the handler's failure callbacks, so the spinner is dismissed on
                // this path too.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }
}
