/*
 * Shows the found-items list: onCreateView builds a modal spinner and an empty list shared with a
 * FoundAdapter, then asks the server for page 1. RequestWebService posts with the token held in
 * LaunchFragmentMain, and its success handler parses the "items" array into FoundResource objects
 * appended to that same list before notifying the adapter. The dialog is created in onCreateView
 * and must exist before RequestWebService calls show on it.
 */
package com.belroren.uttarakhandpolice.LostFound;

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

public class FoundArticleListFragment extends Fragment
{
    ProgressDialog nDialog;
    RecyclerView recyclerView;
    List<FoundResource> list;
    FoundAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view  =inflater.inflate(R.layout.found_article_fragment,null);
        // Not cancelable, so the user waits on the spinner until a callback dismisses it.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Loading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The adapter keeps this same list object, so items appended in the success callback
        // appear after notifyDataSetChanged without building a new adapter.
        list = new ArrayList<>();
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FoundAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);

        RequestParams params = new RequestParams();
        // Only page 1 is requested; no further pages are fetched here.
        params.put("page","1");
        RequestWebService(params);
        return view;
    }

    /**
     * Posts to the found-items endpoint with the stored token; the spinner stays up until a
     * response or a failure arrives.
     */
    public void RequestWebService(RequestParams params) {
        nDialog.show();
        String url = ApiUrl.getfounditems;
        AsyncHttpClient client = new AsyncHttpClient();
        // A connection that takes longer than 10,000 ms ends in onFailure, which dismisses the
        // spinner.
        client.setConnectTimeout(10 * 1000);
        // The header value is the word token, a space, then the stored token.
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("Hello",">>"+response.toString());

                try {
                    // The dialog is dismissed before parsing, so a malformed body still clears the
                    // spinner.
                    nDialog.dismiss();
                    String reqStatus = response.getString("status");
                    // Any other status adds nothing and leaves the list as it was.
                    if (reqStatus.equals("ok")) {
                        JSONArray jsonArray = response.getJSONArray("items");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // getString throws JSONException when a key is missing, which stops
                            // the loop at that item.
                            list.add(new FoundResource(jsonObject.getString("id"),
                                    jsonObject.getString("id")
                            ,jsonObject.getString("thumb")
                            ,jsonObject.getString("reported_on")
                            ,jsonObject.getString("reported_by")
                            ,jsonObject.getString("contact_number")
                            ,jsonObject.getString("found_at"))
                            );
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Items added before the malformed one are still shown.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The list is left unchanged on failure.
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Non-JSON failure bodies are routed to the JSON overload with a null body, so the
                // dismiss happens in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
