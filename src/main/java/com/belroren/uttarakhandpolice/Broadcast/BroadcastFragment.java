/*
 * Fetches the broadcast messages from the server and lists them, newest data appended to a list
 * that the RecyclerView adapter reads directly. onCreateView builds the spinner dialog and the
 * RecyclerView, hands the adapter the same list object, then starts the request. The asynchronous
 * reply parses each item into a BroadcastResource, adds it to that shared list and notifies the
 * adapter. Whatever the outcome, success or either failure form, the loading dialog is dismissed.
 */
package com.belroren.uttarakhandpolice.Broadcast;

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

/**
 * Shows the broadcast messages from the getbroadcast endpoint; the adapter is attached before the
 * request so the async reply can fill it in.
 */
public class BroadcastFragment extends Fragment {

    /**
     * The same list object is passed to BroadcastAdapter, so rows added here appear in the view
     * once notifyDataSetChanged is called.
     */
    List<BroadcastResource> list;
    BroadcastAdapter broadcastAdapter;
    RecyclerView recyclerView;
    /**
     * Non-cancellable spinner shown for the whole request; every response path dismisses it.
     */
    ProgressDialog nDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.broadcast_fragment, container, false);
        // A fresh list on each view creation, so re-creating the view does not keep rows from an
        // earlier visit.
        list = new ArrayList<>();
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Loading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before the request starts, so the reply only has to add rows and
        // notify.
        broadcastAdapter = new BroadcastAdapter(getActivity(), list);
        recyclerView.setAdapter(broadcastAdapter);

        // Posts with no body parameters; only the Authorization header identifies the caller.
        RequestWebService(new RequestParams());
        return view;
    }

    /**
     * Posts with the shared token header and appends every returned message to the list.
     */
    public void RequestWebService(RequestParams params) {
        nDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // Limits only the connection phase to 10 seconds; the read timeout stays at the library's
        // setting.
        client.setConnectTimeout(10000);
        // The token is read from LaunchFragmentMain when the request is built, so it must already
        // be set before this screen opens.
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(ApiUrl.getbroadcast, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                nDialog.dismiss();
                try {
                    // getString throws JSONException if "status" is missing; that lands in the
                    // catch below and no rows are added. Any status other than "ok" also adds
                    // nothing.
                    if (response.getString("status").equals("ok")) {
                        JSONArray jsonArray = response.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each item must have "id", "date" and "message"; a missing key aborts
                            // the loop, but rows already added stay, and notifyDataSetChanged is
                            // skipped.
                            list.add(new BroadcastResource(jsonObject.getString("id"), jsonObject.getString("date"), jsonObject.getString("message")));
                        }
                        broadcastAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The library's default failure handling runs before the dialog is dismissed; no
                // message is shown to the user.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON error body is routed to the JSONObject failure handler so the dialog
                // is dismissed on this path too.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
