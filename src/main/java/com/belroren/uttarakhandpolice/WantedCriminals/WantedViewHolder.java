/*
 * Holds one row's views and lets a tap on the row open a report dialog for that criminal. onClick
 * reads the id from tvID, builds a fresh dialog and wires its button. The button posts the
 * description through RequestWebService, whose callbacks update the same dialog, progress bar and
 * error text. The shared flag decides what the button does: true submits, and false, which is set
 * only after an "ok" reply, closes the dialog.
 */
package com.belroren.uttarakhandpolice.WantedCriminals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WantedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView imageItem;
    TextView tvCriminalName;
    TextView tvFatherName;
    TextView tvAge;
    TextView tvAddress;
    TextView tvReward;
    TextView tvID;
    TextView tvIdentification;
    Button takePicture;
    EditText descriptionCrime;
    TextView tvError;
    Dialog dialog;
    /**
     * True means the dialog button submits, false means it closes the dialog; it is reset to true
     * on each row tap.
     */
    boolean flag=true;
    ProgressBar progressBar;
    String TAG = "View Holder";
    String criminalId;

    public WantedViewHolder(View itemView) {
        super(itemView);
        // The whole row is the tap target, handled by onClick below.
        itemView.setOnClickListener(this);

        imageItem =  itemView.findViewById(R.id.imageItem);
        tvCriminalName = itemView.findViewById(R.id.tvCriminalName);
        tvFatherName = itemView.findViewById(R.id.tvFatherName);
        tvAge = itemView.findViewById(R.id.tvAge);
        tvAddress = itemView.findViewById(R.id.tvAddress);
        tvReward = itemView.findViewById(R.id.tvReward);
        tvID = itemView.findViewById(R.id.tvID);
        tvIdentification = itemView.findViewById(R.id.tvIdentification);





    }
    @Override
    public void onClick(View v) {
        // The id comes from the displayed text, so it matches whatever this row was last bound to.
        criminalId = tvID.getText().toString().trim();
        Log.d(TAG, "onClick: "+criminalId);
        flag=true;
        // A new Dialog is built on every tap, and the fields below are reassigned to its views, so
        // the callbacks update the most recent dialog.
        dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_wanted_criminal);
        descriptionCrime = (EditText) dialog.findViewById(R.id.descriptionCrime);
        tvError = (TextView) dialog.findViewById(R.id.tvError);
        progressBar =  dialog.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        takePicture = (Button) dialog.findViewById(R.id.take_picture);
        // First tap submits the report; after a successful submit it closes the dialog
        takePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag) {
                    // A blank or whitespace-only description shows an error instead of posting.
                    if (!descriptionCrime.getText().toString().trim().equals("")) {
                        RequestParams params = new RequestParams();
                        params.put("wanted_criminal", criminalId);
                        params.put("description", descriptionCrime.getText().toString().trim());
                        RequestWebService(params);
                        // While the request runs, the dialog cannot be cancelled and the button is
                        // hidden, so the report cannot be submitted twice; the callbacks restore
                        // both.
                        dialog.setCancelable(false);
                        progressBar.setVisibility(View.VISIBLE);
                        takePicture.setVisibility(View.GONE);
                    } else {
                        tvError.setText("Please write description");
                    }

                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the report; on an "ok" reply it turns the button into an OK button that closes the
     * dialog, and any other reply or a failure gives the dialog back with the reason.
     */
    public void RequestWebService(RequestParams params) {

        String url = ApiUrl.reportwanted;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                try {

                    // For example, {"status":"ok"} sets flag to false and relabels the button OK,
                    // so the next tap dismisses the dialog.
                    if (response.getString("status").equals("ok")) {
                        dialog.setCancelable(true);
                        progressBar.setVisibility(View.GONE);
                        takePicture.setVisibility(View.VISIBLE);
                        flag = false;
                        tvError.setText("Report submitted");
                        takePicture.setText("OK");

                    } else {
                        // A reply that is not "ok" is handed to onFailure together with the reply
                        // itself, so its "msg" text, if present, becomes the error shown.
                        onFailure(statusCode, headers, null, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a string status also lands in onFailure and shows its msg or
                    // the default text.
                    onFailure(statusCode, headers, e, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.setCancelable(true);
                progressBar.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                // flag stays true here, so the button that reappears submits again.
                tvError.setText(errorResponse == null ? "Report not submitted" : errorResponse.optString("msg", "Report not submitted"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String-body failures carry no JSON, so the default "Report not submitted" is
                // shown; the cast selects the JSONObject overload.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }
}
