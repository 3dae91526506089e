/*
 * Identifies the device by its IMEI and routes it. Once READ_PHONE_STATE is granted,
 * readImeiAndStart reads the IMEI and posts it as a header to the startup endpoint. A reply with
 * status ok fills the static token, username and is_password fields, stores the whole reply in the
 * profile_data preferences and restarts the task on HomeActivity. Any other status adds the
 * registration fragment to this activity instead. LocationUpdate reads the static token for its
 * own requests.
 */
package com.belroren.uttarakhandpolice.homeFragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.HomeActivity;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.Registration.UserRegistration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Launcher: reads the device IMEI, asks the startup endpoint who this device belongs to, and opens
 * HomeActivity for a registered device or the registration form for a new one.
 */
public class LaunchFragmentMain extends AppCompatActivity {
    /**
     * These fields are process-wide state filled from the startup reply; token stays null until a
     * lookup returns status ok.
     */
    public static String token, username, imeiNumber;
    // a device that has not been looked up yet has no password
    public static String is_password = "False";
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        // With the permission already granted, the lookup starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            readImeiAndStart();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, leaves the launch layout
        // showing and no lookup is made.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readImeiAndStart();
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    void readImeiAndStart() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imeiNumber = telephonyManager.getDeviceId();
        RequestWebService(new RequestParams());
    }

    public void RequestWebService(RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30 * 1000);
        // The server tells devices apart by this header; the request parameters are empty.
        client.addHeader("IMEI", imeiNumber);
        // Only onSuccess is overridden, so a failed request leaves the launch screen showing with
        // nothing opened.
        client.post(ApiUrl.StartUp, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.optString("status"));
                try {
                    // If a key is missing, getString throws. The exception is only printed: fields
                    // assigned before that point keep their new values, and nothing is stored or
                    // opened.
                    if (response.getString("status").equals("ok")) {
                        token = response.getString("token");
                        is_password = response.getString("is_password");
                        username = response.getString("username");
                        // The raw reply is saved as one JSON string under the key profile_data, in
                        // the preferences file of the same name.
                        SharedPreferences.Editor editor = getSharedPreferences("profile_data", Context.MODE_PRIVATE).edit();
                        editor.putString("profile_data", response.toString());
                        editor.apply();
                        // makeRestartActivityTask clears the task, so pressing back on
                        // HomeActivity does not return to this launcher.
                        startActivity(Intent.makeRestartActivityTask(new ComponentName(LaunchFragmentMain.this, HomeActivity.class)));
                    } else {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        // The fragment is added under the tag UserRegistration, so other code can
                        // find it with findFragmentByTag.
                        fragmentTransaction.add(R.id.frameContainer, new UserRegistration(), "UserRegistration");
                        fragmentTransaction.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
