/*
 * Holds one found-item row and handles its clicks: tapping the image opens a dialog showing the
 * picture, and tapping elsewhere on the row opens a claim dialog. The id and image URL come from
 * the id and imageUrl text views that FoundAdapter filled. The claim dialog's views are kept in
 * fields so the button listener and RequestWebService's callbacks can update that dialog, and flag
 * decides whether the button sends the claim or closes the dialog.
 */
package com.belroren.uttarakhandpolice.LostFound;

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
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView tvTitleFoundItem;
    TextView tvIdFoundItem;

    TextView tvReportedOn;
    TextView reportedBy;
    TextView ContactNumber;
    TextView tvFoundAt;
    TextView id;
    TextView imageUrl;
    ImageView imageItem;

    EditText name;
    EditText contact_number;
    Button takePicture;
    ProgressBar progressBar;
    /**
     * True while the claim button sends a claim; set false after an ok reply, after which the
     * button only closes the dialog.
     */
    boolean flag=true;
    String itemId;
    String imgUrl;
    TextView tvError;
    String TAG="View Holder";
    Dialog claimDialog;
    public FoundViewHolder(View itemView) {
        super(itemView);
        // Both the row and its image report to onClick, which tells them apart by comparing the
        // clicked view with imageItem.
        itemView.setOnClickListener(this);
        imageItem = (ImageView) itemView.findViewById(R.id.imageItem);
        imageItem.setOnClickListener(this);
        tvIdFoundItem = (TextView) itemView.findViewById(R.id.tvIdFoundItem);
        tvTitleFoundItem = (TextView) itemView.findViewById(R.id.tvTitleFoundItem);
        tvReportedOn = (TextView) itemView.findViewById(R.id.tvReportedOn);
        reportedBy = (TextView) itemView.findViewById(R.id.reportedBy);
        ContactNumber = (TextView) itemView.findViewById(R.id.ContactNumber);
        tvFoundAt = (TextView) itemView.findViewById(R.id.tvFoundAt);
        id = (TextView) itemView.findViewById(R.id.id);
        imageUrl = (TextView) itemView.findViewById(R.id.imageUrl);
    }

    @Override
    public void onClick(View v) {
        if(v==imageItem) {
            // The URL is read back from the text the adapter bound, so the holder needs no
            // reference to its FoundResource.
            imgUrl = imageUrl.getText().toString().trim();
            Dialog imageDialog = new Dialog(v.getContext());
            imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            imageDialog.setCancelable(true);
            imageDialog.setContentView(R.layout.dialog_found_image);
            ImageView imgView = (ImageView) imageDialog.findViewById(R.id.imageView) ;
            // With an empty URL the dialog opens with no image.
            if (!imgUrl.equals("")) {
                Picasso.with(v.getContext()).load(imgUrl).into(imgView);
            }


            imageDialog.show();
        }
        else {
            itemId = id.getText().toString().trim();
            imgUrl = imageUrl.getText().toString().trim();
            // Reset for each new claim dialog, since an earlier dialog from this row may have
            // ended with flag false.
            flag = true;
            // Needs an id of at least three characters; a shorter one throws
            // StringIndexOutOfBoundsException before any dialog opens.
            Log.d(TAG, "onClick: " + itemId.substring(3));
            claimDialog = new Dialog(v.getContext());
            claimDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            claimDialog.setCancelable(true);
            claimDialog.setContentView(R.layout.dialog_found_claim);
            ImageView imgView = (ImageView) claimDialog.findViewById(R.id.imageItem);
            if (!imgUrl.equals("")) {
                Picasso.with(v.getContext()).load(imgUrl).into(imgView);
            }
            name = (EditText) claimDialog.findViewById(R.id.name);
            contact_number = (EditText) claimDialog.findViewById(R.id.contact_number);

            tvError = (TextView) claimDialog.findViewById(R.id.tvError);
            progressBar = (ProgressBar) claimDialog.findViewById(R.id.progressBar);
            // Hidden until a claim is sent.
            progressBar.setVisibility(View.GONE);
            takePicture = (Button) claimDialog.findViewById(R.id.take_picture);
            takePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {

                        // Both fields are required after trimming; if either is blank only the
                        // error text is set and nothing is sent.
                        if (contact_number.getText().toString().trim().equals("") ||
                                name.getText().toString().trim().equals("")) {
                            tvError.setText("Please write description");


                        } else {

                            RequestParams params = new RequestParams();
                            // The server receives the id without its first three characters, so an
                            // id of abc12 is sent as 12.
                            params.put("claim_item", itemId.substring(3));
                            params.put("claimer_name", name.getText().toString().trim());
                            params.put("contact", contact_number.getText().toString().trim());
                            RequestWebService(params);
                            // While the request runs the dialog can't be dismissed and the button
                            // is hidden, so the claim can't be sent twice and the callbacks still
                            // find the dialog's views in place.
                            claimDialog.setCancelable(false);
                            progressBar.setVisibility(View.VISIBLE);
                            takePicture.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached only after an ok reply has set flag false.
                        claimDialog.dismiss();
                    }
                }
            });
            claimDialog.show();
        }
    }
    /**
     * Sends the claim; an "ok" status turns the button into "OK", and any other reply or a failure
     * gives the dialog back with the reason, so the claim can be sent again or the dialog closed.
     */
    public void RequestWebService(RequestParams params) {
        String url = ApiUrl.claim;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10 * 1000);
        client.addHeader("Authorization", "token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello",">>"+response.toString());
                try {
                    String status = response.getString("status");
                    if(status.equals("ok")){
                        claimDialog.setCancelable(true);
                        progressBar.setVisibility(View.GONE);
                        takePicture.setVisibility(View.VISIBLE);
                        // From here the button closes the dialog instead of sending again.
                        flag = false;
                        tvError.setText("Report submitted");
                        takePicture.setText("OK");
                    } else {
                        // A reply with any other status is handled as a failure with the reply
                        // itself, so its msg field, if any, is shown.
                        onFailure(statusCode, headers, null, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a status also goes to onFailure, showing msg if present or
                    // the default text.
                    onFailure(statusCode, headers, e, response);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                claimDialog.setCancelable(true);
                progressBar.setVisibility(View.GONE);
                takePicture.setVisibility(View.VISIBLE);
                // optString falls back to the default text when msg is absent.
                tvError.setText(errorResponse == null ? "Report not submitted" : errorResponse.optString("msg", "Report not submitted"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Non-JSON failure bodies are passed on with a null body, which shows the default
                // text.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

}
