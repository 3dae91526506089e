/*
 * Builds the home screen: it inflates the layout, starts a POST request for slider banner images,
 * and routes the click of each tile and button to this fragment's one click handler. Banner URLs
 * from the response, or a fixed fallback banner on failure, fill the shared list behind the pager
 * adapter and circle indicator, and both are told to refresh afterwards. Most tiles add a feature
 * fragment into the activity's frameContainer on the back stack; others open an activity, a
 * snackbar, the store page or a phone call. On Android M and above the call path first checks the
 * CALL_PHONE runtime permission, and the permission result callback places the call once it is
 * granted.
 */
package com.belroren.uttarakhandpolice.homeFragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belroren.uttarakhandpolice.Broadcast.BroadcastFragment;
import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.CrimeReporting.CrimeFragment;
import com.belroren.uttarakhandpolice.FightCorruption.FightCorruptionFragment;
import com.belroren.uttarakhandpolice.HotelVerification.HotelVerificationFragment;
import com.belroren.uttarakhandpolice.LostFound.LostFoundFragment;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.ServantIntimation.ServantIntimationFragment;
import com.belroren.uttarakhandpolice.Status.StatusFragment;
import com.belroren.uttarakhandpolice.TenantIntimation.TenantFragment;
import com.belroren.uttarakhandpolice.WantedCriminals.WantedCriminalsFragment;
import com.belroren.uttarakhandpolice.location.LocationUpdate;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeLaunchFragment extends Fragment implements View.OnClickListener {
    /**
     * Tile views kept as fields so onClick can match the clicked view against them by reference.
     */
    View btnTraking,btnCheckStatus,btnCrimeReporting,btnTenant,btnEmployee;
    ViewPager pager;
    PagerAdapter adapter;
    /**
     * The same list object is passed to PagerAdapter; the request callbacks add to it or replace
     * its contents and then call notifyDataSetChanged so the pager picks up the change.
     */
    List<PagerResource> list;
    CirclePageIndicator indicator;
    String TAG="HomeLaunchFragment";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; the two places
     * must use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    View btnLostFound,btnSetPassword,btnWantedCriminal,btnAnalytics,btnBroadcast,btnFightCorruption,btnHotelVerify;

    CoordinatorLayout coordinatorLayout;

    Button buttonCall,buttonRateUs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes in the XML are not
        // resolved against container.
        View view = inflater.inflate(R.layout.home_activity_fragment, null);
        // The dialog must exist before RequestWebService runs, because that method shows it at
        // once; moving these lines below the request would leave nDialog null there.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Loading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        RequestParams params = new RequestParams();
        // The request starts before list, adapter and indicator are assigned, but its callbacks
        // run after this method returns, by which point the lines below have set them.
        RequestWebService(params);
        list = new ArrayList<>();
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        // The adapter starts over an empty list; pages appear only once a request callback fills
        // the list and notifies it.
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // setViewPager needs the pager to have an adapter already, so this call has to follow
        // setAdapter.
        indicator.setViewPager(pager);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        btnTraking = view.findViewById(R.id.btnTraking);
        btnTraking.setOnClickListener(this);
        btnTenant = view.findViewById(R.id.btnTenant);
        btnTenant.setOnClickListener(this);
        btnCrimeReporting = view.findViewById(R.id.btnCrimeReporting);
        btnCrimeReporting.setOnClickListener(this);
        btnLostFound= view.findViewById(R.id.btnLostFound);
        btnLostFound.setOnClickListener(this);
        btnFightCorruption=view.findViewById(R.id.btnFightCorruption);
        btnFightCorruption.setOnClickListener(this);
        btnWantedCriminal = view.findViewById(R.id.btnWantedCriminal);
        btnWantedCriminal.setOnClickListener(this);
        btnAnalytics=view.findViewById(R.id.btnAnalytics);
        btnAnalytics.setOnClickListener(this);
        btnBroadcast=view.findViewById(R.id.btnBroadcast);
        btnBroadcast.setOnClickListener(this);
        btnSetPassword=view.findViewById(R.id.btnSetPassword);
        btnSetPassword.setOnClickListener(this);
        btnCheckStatus = view.findViewById(R.id.btnCheckStatus);
        btnCheckStatus.setOnClickListener(this);
        btnEmployee=view.findViewById(R.id.btnEmployee);
        btnEmployee.setOnClickListener(this);
        btnHotelVerify=view.findViewById(R.id.btnHotelVerify);
        btnHotelVerify.setOnClickListener(this);
        buttonCall=(Button)view.findViewById(R.id.buttonCall);
        buttonCall.setOnClickListener(this);
        buttonRateUs=(Button)view.findViewById(R.id.buttonRateUs);
        buttonRateUs.setOnClickListener(this);
        // Users without a password get "Set Password" in place of "Check Status"
        if(LaunchFragmentMain.is_password.equals("False"))
        {
            // The match is case-sensitive, so any other value, including "false", takes the else
            // branch and shows Check Status.
            btnCheckStatus.setVisibility(View.GONE);
            btnSetPassword.setVisibility(View.VISIBLE);
        }
        else {
            btnSetPassword.setVisibility(View.GONE);
            btnCheckStatus.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Each branch runs when v is that exact view object; the checks are separate ifs rather than
     * else-if, so every condition is tested on each click.
     */
    @Override
    public void onClick(View v) {
        if (v==btnTraking){
            Intent intent=new Intent(getActivity(),LocationUpdate.class);
            startActivity(intent);
        }

        if(v==btnTenant)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            TenantFragment myFragment = new TenantFragment();
            // add rather than replace keeps this fragment in the container underneath, and
            // addToBackStack lets Back pop the added fragment to show the home screen again; the
            // other feature tiles repeat this pattern.
            transaction.add(R.id.frameContainer, myFragment, "TenantFragment").addToBackStack("TenantFragment");
            transaction.commit();
        }

        if(v==btnSetPassword)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            ProfileDetailFragment myFragment = new ProfileDetailFragment();
            transaction.add(R.id.frameContainer, myFragment, "ProfileDetailFragment").addToBackStack("ProfileDetailFragment");
            transaction.commit();
        }

        if(v==btnCheckStatus)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            StatusFragment myFragment = new StatusFragment();
            transaction.add(R.id.frameContainer, myFragment, "StatusFragment").addToBackStack("StatusFragment");
            transaction.commit();
        }
        if(v==btnCrimeReporting)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            CrimeFragment myFragment = new CrimeFragment();
            transaction.add(R.id.frameContainer, myFragment, "CrimeFragment").addToBackStack("CrimeFragment");
            transaction.commit();
        }
        if (v==btnLostFound)
        {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            LostFoundFragment myFragment = new LostFoundFragment();
            transaction.add(R.id.frameContainer, myFragment, "LostFoundFragment").addToBackStack("LostFoundFragment");
            transaction.commit();
        }

        if (v==btnFightCorruption){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            FightCorruptionFragment myFragment = new FightCorruptionFragment();
            transaction.add(R.id.frameContainer, myFragment, "FightCorruptionFragment").addToBackStack("FightCorruptionFragment");
            transaction.commit();
        }

        if (v==btnWantedCriminal){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            WantedCriminalsFragment myFragment = new WantedCriminalsFragment();
            transaction.add(R.id.frameContainer, myFragment, "WantedCriminalsFragment").addToBackStack("WantedCriminalsFragment");
            transaction.commit();
        }

        if (v==btnAnalytics){
            // No navigation here, only a snackbar message shown in the coordinator layout.
            PublicMethod.getSnackBar("Under development",coordinatorLayout);

        }
        if (v==btnBroadcast){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            BroadcastFragment myFragment = new BroadcastFragment();
            transaction.add(R.id.frameContainer, myFragment, "BroadcastFragment").addToBackStack("BroadcastFragment");
            transaction.commit();
        }

        if (v==btnEmployee){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            ServantIntimationFragment myFragment = new ServantIntimationFragment();
            transaction.add(R.id.frameContainer, myFragment, "ServantIntimationFragment").addToBackStack("ServantIntimationFragment");
            transaction.commit();
        }

        if (v==btnHotelVerify){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            HotelVerificationFragment myFragment = new HotelVerificationFragment();
            transaction.add(R.id.frameContainer, myFragment, "HotelVerificationFragment").addToBackStack("HotelVerificationFragment");
            transaction.commit();

        }

        if (v==buttonCall){
            // Below M, permissions are granted at install time, so the call intent is started
            // directly; from M on, checkPermission decides whether to call or ask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            }
            else {
                // ACTION_CALL places the call straight away without the dialer's confirmation
                // step, which is why it depends on CALL_PHONE.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                startActivity(intent);
            }

        }

        if (v==buttonRateUs){
            // Opens this app's own package page through the market URI scheme.
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.belroren.uttarakhandpolice"));
            startActivity(intent);
        }

    }

    /**
     * The dialog is non-cancelable, so it stays on screen until one of the request callbacks
     * dismisses it.
     */
    ProgressDialog nDialog;

    /**
     * Called from onCreateView with empty params; it posts to the slider endpoint and turns the
     * reply into PagerResource entries in list.
     */
    public void RequestWebService(RequestParams params) {
        nDialog.show();
        String url = ApiUrl.slider;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(25 * 1000);
        client.setResponseTimeout(25 * 1000);
        // 25 * 1000 ms is 25 seconds; setTimeout sets the connect and response timeouts to that
        // same value, so the three calls agree.
        client.setTimeout(25 * 1000);
        // The stored token is sent with the "token " prefix in the Authorization header.
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                try {
                    // Dismissing before any parsing means the spinner closes even when a
                    // JSONException is thrown below.
                    nDialog.dismiss();
                    // Anything other than status "ok" adds nothing, so on a first load the pager
                    // stays empty; a missing status key throws and lands in the catch.
                    if (response.getString("status").equals("ok")) {
                        JSONArray jsonArray = response.getJSONArray("list");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each entry's media_url is appended to the base URL plus "media/",
                            // e.g. media_url "banners/a.jpg" gives BaseUrl +
                            // "media/banners/a.jpg"; the list is not cleared first, so entries are
                            // appended to whatever it holds.
                            list.add(new PagerResource(ApiUrl.BaseUrl + "media/" + object.getString("media_url")));

                        }
                        // Both refreshes are needed: the adapter for the pages and the indicator
                        // for its number of dots.
                        adapter.notifyDataSetChanged();
                        indicator.notifyDataSetChanged();

                    }


                } catch (JSONException e1) {
                    // Entries added before the element that failed stay in the list, but neither
                    // notify call runs on this path.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Every failure path ends here, directly or through the overloads below.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Clearing first means the fallback replaces anything already in the list, leaving
                // exactly one banner.
                list.clear();
                Log.d(TAG, "onFailure: ");
                nDialog.dismiss();
                // Fall back to a single default banner
                list.add(new PagerResource("http://media-host.example/media/2016/11/banner1_jv2rEAK.jpg"));
                // Same two refreshes as on success, so the pager and the dots show the single
                // fallback page.
                adapter.notifyDataSetChanged();
                indicator.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a plain-text body is routed into the JSONObject overload so it
                // gets the same fallback.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // A failure whose body parsed as a JSON array is routed the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A successful reply whose body is a top-level JSON array instead of an object is
                // handled as a failure, which shows the fallback banner.
                onFailure(statusCode, headers, null, (JSONObject) null);
            }
        });

    }

    /**
     * Reached only from the SDK_INT >= M branch in onClick; the annotation tells lint that the
     * M-level calls here are intended.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        int hasCallPhonePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        // With the permission already held, the call is placed at once and no dialog is shown.
        if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
            startActivity(intent);
        } else {
            // When a rationale is to be shown (asked and denied before), the user is asked to enable
            // the permission in the app settings screen. Otherwise the runtime request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                showMessageOKCancel("You need to allow access to Phone from Permission",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PublicMethod.startInstalledAppDetailsActivity(getActivity());
                            }
                        });
            } else {
                String[] PERMISSIONS = {
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,

                };
                // The fragment's own requestPermissions is used so the result comes back to
                // onRequestPermissionsResult below; the one request code covers the whole array,
                // but only CALL_PHONE decides what happens next.
                requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
    }

    /**
     * OK runs the given listener; Cancel has a null listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled; results for any other code are ignored.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                Map<String, Integer> perms = new HashMap<>();
                // These three are pre-filled as granted and then overwritten by the real results
                // in the loop; none of them affects the outcome.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // permissions[i] pairs with grantResults[i]; e.g. permissions [CALL_PHONE, CAMERA]
                // with results [0, -1] store CALL_PHONE as granted (0) and CAMERA as denied (-1).
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                Integer callPhonePermission = perms.get(Manifest.permission.CALL_PHONE);
                // The null check covers a request that was interrupted and returned empty arrays,
                // which leaves CALL_PHONE out of the map.
                if (callPhonePermission != null && callPhonePermission == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+910000000000"));
                    startActivity(intent);

                } else {
                    // Shown whenever CALL_PHONE is missing or denied, whatever the other
                    // permissions returned.
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        }
    }
