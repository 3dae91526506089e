/*
 * Sends the device's position once per screen. After ACCESS_FINE_LOCATION is granted, getLocation
 * uses a last known fix from GPS, then from network. Without one, it registers the listener for
 * live fixes from whichever of those providers exist. sendLocation takes the first location that
 * reaches it, unregisters the listener, and posts latitude and longitude with the launcher's
 * static token while a spinner shows. The text view shows the coordinates sent and, on success,
 * the reply. A failure only removes the spinner, and onDestroy unregisters the listener and
 * dismisses the dialog.
 */
package com.belroren.uttarakhandpolice.location;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Tracking: takes the device location (last known fix, else the next GPS / network fix) and posts
 * it to the tracking endpoint, showing what was sent and the reply.
 */
public class LocationUpdate extends AppCompatActivity {
    private static final int REQUEST_LOCATION = 1;
    /**
     * The order matters: GPS is tried before network, both for the last known fix and for
     * registering updates.
     */
    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    TextView tvLocation;
    LocationManager locationManager;
    ProgressDialog nDialog;
    /**
     * Set by the first sendLocation call and never cleared, so each activity instance posts at
     * most once, even when both providers deliver fixes.
     */
    boolean located;

    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_update);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        nDialog = new ProgressDialog(this);
        nDialog.setMessage("Loading...");
        // The dialog is not cancelable, so the spinner goes away only through the reply handlers
        // or onDestroy.
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the grant, no location is read or sent.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * Sends the last known GPS (else network) fix; without one, waits for the next fix of either.
     */
    @SuppressWarnings("MissingPermission")
    void getLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            // A cached fix of any age is used as it is, so a stale GPS fix wins over a fresh
            // network one.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                sendLocation(location);
                return;
            }
        }
        tvLocation.setText("Waiting for location...");
        for (String provider : PROVIDERS) {
            // Only providers the device has are registered; if it has neither, the screen stays on
            // the waiting text.
            if (locationManager.getAllProviders().contains(provider)) {
                // Zero time and zero distance ask for every fix; sendLocation unregisters the
                // listener after the first one.
                locationManager.requestLocationUpdates(provider, 0, 0, listener);
            }
        }
    }

    void sendLocation(Location location) {
        if (located) return;
        located = true;
        // Unregistering here also stops the other provider, which could still be delivering fixes.
        if (locationManager != null) locationManager.removeUpdates(listener);
        RequestParams params = new RequestParams();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        final String sent = "Sent latitude: " + location.getLatitude() + ", longitude: " + location.getLongitude();
        tvLocation.setText(sent);
        nDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        // The token is whatever the launcher last set; if no lookup succeeded, the header reads
        // "token null".
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(ApiUrl.Tracking, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                nDialog.dismiss();
                tvLocation.setText(sent + "\nReply: " + String.valueOf(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply that is not JSON arrives here and is passed to the JSON overload, so the
                // spinner is dismissed in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the updates if the screen closes before any fix arrived, and dismisses the dialog
        // so its window does not outlive the activity.
        if (locationManager != null) locationManager.removeUpdates(listener);
        nDialog.dismiss();
        super.onDestroy();
    }
}
