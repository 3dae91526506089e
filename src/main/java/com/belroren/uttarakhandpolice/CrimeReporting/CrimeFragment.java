/*
 * Runs the screen where a user reports a crime. It loads crime types and a region, city and
 * police-station cascade from the server into spinners, where picking a region fetches its cities
 * and picking a city fetches its stations. Attachments go from onClick, either straight to a
 * picker or through checkPermission and onRequestPermissionsResult, into onActivityResult. That
 * method adds each file to the shared params, to the dataResources list shown in the RecyclerView,
 * and to the filesData JSON. Submitting copies the spinner ids and description into the same
 * params and posts everything as one request; an ok status clears the back stack and shows the
 * home fragment.
 */
package com.belroren.uttarakhandpolice.CrimeReporting;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.homeFragment.HomeLaunchFragment;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all the form state for one report. The params, dataResources and filesData fields
 * accumulate across picks until submit.
 */
public class CrimeFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it is
     * separate from the picker request codes 2 to 7 used with startActivityForResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    String TAG = "CrimeFragment";
    CoordinatorLayout coordinatorLayout;
    /**
     * Multipart body built over the life of the screen: onActivityResult adds a files[n] part as
     * each attachment is picked, and onClick adds the text fields just before upload.
     */
    RequestParams params;
    /**
     * Attachments shown in recyclerViewData; its size right after each add supplies the n in
     * files[n] and the number in each title.
     */
    List<DataResource> dataResources;
    RecyclerView recyclerViewData;
    DataListAdapter dataListAdapter;
    EditText descriptionCrime;
    /**
     * Per-type metadata objects stored in filesData. The image object is rebuilt for each pick,
     * while the video and audio objects are reused, and their buttons are disabled after one
     * accepted pick.
     */
    JSONObject objectIM = new JSONObject();
    JSONObject objectVI = new JSONObject();
    JSONObject objectAU = new JSONObject();
    /**
     * Maps each attachment's display name to its title, kind and type, and is sent as the
     * files_data text field. A later file with the same display name replaces the earlier entry
     * under that key.
     */
    JSONObject filesData = new JSONObject();
    ProgressDialog nDialog;
    Button btnAudio, btnPhoto, btnVideo, btnSubmitCrimeInfo;
    List<SpinnerResource> spinnerCrimeType;
    SpinnerAdapter adapterCrimeType;
    Spinner spinnerCrime, getSpRegion, getSpCity, getSpPoliceStation;
    Spinner getStates;
    /**
     * Server ids read from the selected SpinnerResource relation values; an empty string marks a
     * placeholder row.
     */
    String regionId, cityId, crimeTypeId, policeStation;
    SpinnerAdapter spinnerCityAdapter, spinnerRegionAdapter, spinnerPoliceStationAdapter;
    List<SpinnerResource> getRegion, getCity, getPoliceStation;
    SpinnerAdapter spinnerStateAdapter;
    String stateId;
    /**
     * Picker to open once storage permission is settled: 1 audio, 2 image, 3 video. It is set by
     * onClick and read by checkPermission and onRequestPermissionsResult.
     */
    int mediaType;

    /**
     * Inflates the form, points the four buttons at this fragment's onClick, and sets up four
     * spinners, each backed by a list whose first row is a placeholder with an empty id. It starts
     * the crime-type and region downloads; the city and station lists are filled only through the
     * selection listeners. params, dataResources and the list adapter are created here, so each
     * new view starts with no attachments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crime_reporting, null);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        descriptionCrime = (EditText) view.findViewById(R.id.descriptionCrime);
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        // Not cancelable, so the user can't close it while RequestWebService is uploading; the
        // success and failure handlers close it.
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        btnAudio = (Button) view.findViewById(R.id.btnAudio);
        btnAudio.setOnClickListener(this);
        btnPhoto = (Button) view.findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(this);
        btnVideo = (Button) view.findViewById(R.id.btnVideo);
        btnVideo.setOnClickListener(this);
        btnSubmitCrimeInfo = (Button) view.findViewById(R.id.btnSubmitCrimeInfo);
        btnSubmitCrimeInfo.setOnClickListener(this);
        params = new RequestParams();
        dataResources = new ArrayList<>();
        recyclerViewData = (RecyclerView) view.findViewById(R.id.recyclerViewData);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataListAdapter = new DataListAdapter(getActivity(), dataResources);
        recyclerViewData.setAdapter(dataListAdapter);

        spinnerCrimeType = new ArrayList<>();
        // This placeholder lasts only until the crime-type response arrives. That handler clears
        // the list without adding it back, so the first server entry becomes the default choice.
        spinnerCrimeType.add(new SpinnerResource("Crime Type", ""));
        spinnerCrime = (Spinner) view.findViewById(R.id.crimeType);
        adapterCrimeType = new SpinnerAdapter(getActivity(), spinnerCrimeType);
        spinnerCrime.setAdapter(adapterCrimeType);
        spinnerCrime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource spinnerResource = spinnerCrimeType.get(position);
                // A running copy only; onClick reads the spinner's current row again before
                // submitting.
                crimeTypeId = spinnerResource.getRelationValue();
                Log.d("crimeTypeId", ">> " + crimeTypeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Handled asynchronously; the response replaces the list contents and notifies
        // adapterCrimeType.
        RequestWebServiceForCrimeType(new RequestParams());
        getSpRegion = (Spinner) view.findViewById(R.id.getRegion);
        getSpCity = (Spinner) view.findViewById(R.id.getCity);
        getSpPoliceStation = (Spinner) view.findViewById(R.id.getPoliceStation);

        getRegion = new ArrayList<>();
        getCity = new ArrayList<>();
        getPoliceStation = new ArrayList<>();

        getRegion.add(new SpinnerResource("Select Region", ""));
        getCity.add(new SpinnerResource("Select City", ""));
        getPoliceStation.add(new SpinnerResource("Select Police station", ""));
        // Started before spinnerRegionAdapter is assigned below. The response is delivered through
        // the main thread's message loop after onCreateView returns, so the adapter is in place
        // when the handler notifies it.
        RequestWebServiceGetRegion(new RequestParams());
        spinnerRegionAdapter = new SpinnerAdapter(getActivity(), getRegion);
        getSpRegion.setAdapter(spinnerRegionAdapter);
        getSpRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource spinnerResource = getRegion.get(position);
                regionId = spinnerResource.getRelationValue();
                Log.d("hello", ">> " + regionId);

                // Each region choice, the placeholder included, issues a city request with that id
                // in the region field. The response rebuilds getCity starting from its
                // placeholder.
                RequestParams params = new RequestParams();
                params.put("region", regionId);
                RequestWebServiceGetCity(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCityAdapter = new SpinnerAdapter(getActivity(), getCity);
        getSpCity.setAdapter(spinnerCityAdapter);
        getSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource spinnerResource = getCity.get(position);
                cityId = spinnerResource.getRelationValue();
                Log.d("hello", ">> " + cityId);

                // Same cascade one level down: the chosen city id, empty for the placeholder, is
                // posted as city to fetch that city's police stations.
                RequestParams params = new RequestParams();
                params.put("city", cityId);
                RequestWebServiceGetPoliceStation(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPoliceStationAdapter = new SpinnerAdapter(getActivity(), getPoliceStation);
        getSpPoliceStation.setAdapter(spinnerPoliceStationAdapter);
        getSpPoliceStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource spinnerResource = getPoliceStation.get(position);
                // Station ids need no further lookup; this is the last level of the cascade.
                policeStation = spinnerResource.getRelationValue();
                Log.d("hello", ">> " + policeStation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Posts params to the crime-types endpoint with the token header and a 10 second connect
     * timeout. Only the JSONArray success callback is handled, and each element's name and id
     * become one spinner row. If an element lacks either key, the JSONException ends the loop,
     * keeping the rows parsed so far and skipping the adapter refresh.
     */
    public void RequestWebServiceForCrimeType(RequestParams params) {
        String url = ApiUrl.getcrimetypes;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        // The token is read from LaunchFragmentMain's static field each time a request is built,
        // so every call uses its current value.
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // Cleared without a placeholder, unlike the three location lists.
                    spinnerCrimeType.clear();

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        spinnerCrimeType.add(new SpinnerResource(name, id));
                    }
                    adapterCrimeType.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request pattern as the crime-type call. The rebuilt list keeps a Select Region
     * placeholder at index 0, and each row's label comes from the region key rather than name.
     */
    public void RequestWebServiceGetRegion(RequestParams params) {
        String url = ApiUrl.getregions;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // Re-adding the placeholder keeps index 0 as the empty-id row that the submit
                    // check in onClick depends on.
                    getRegion.clear();
                    getRegion.add(new SpinnerResource("Select Region", ""));

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("region");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getRegion.add(new SpinnerResource(name, id));
                    }
                    spinnerRegionAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the cities for the region id carried in params and rebuilds getCity with its
     * placeholder first. Each call makes a new client, so quick region changes can leave several
     * requests in flight, and whichever answers last fills the list.
     */
    public void RequestWebServiceGetCity(RequestParams params) {
        String url = ApiUrl.getcities;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getCity.clear();
                    getCity.add(new SpinnerResource("Select City", ""));

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getCity.add(new SpinnerResource(name, id));
                    }
                    spinnerCityAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches police stations for the city id in params and rebuilds getPoliceStation with its
     * placeholder first, in the same way as the city call.
     */
    public void RequestWebServiceGetPoliceStation(RequestParams params) {
        String url = ApiUrl.getps;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(10000);
        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getPoliceStation.clear();
                    getPoliceStation.add(new SpinnerResource("Select Police station", ""));

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);
                        getPoliceStation.add(new SpinnerResource(name, id));
                    }
                    spinnerPoliceStationAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes the three attach buttons and the submit button. Below API 20 (KITKAT_WATCH), each
     * attach button opens an ACTION_GET_CONTENT picker directly, with request code 4 for audio, 2
     * for image and 3 for video. From API 20 up, it records mediaType and goes through
     * checkPermission, which leads to codes 5, 6 and 7.
     */
    @Override
    public void onClick(View view) {
        if (view == btnAudio) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent_upload = new Intent();
                intent_upload.setType("audio/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, 4);
            } else {
                mediaType = 1;
                checkPermission();
            }
        }

        if (view == btnPhoto) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent_upload = new Intent();
                intent_upload.setType("image/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, 2);
            } else {
                mediaType = 2;
                checkPermission();
            }
        }

        if (view == btnVideo) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent_upload = new Intent();
                intent_upload.setType("video/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, 3);
            } else {
                mediaType = 3;
                checkPermission();
            }
        }
        // Submit reads each spinner's current row rather than the listener fields, so the ids sent
        // match what is on screen.
        if (view == btnSubmitCrimeInfo) {

            SpinnerResource spinnerResource = spinnerCrimeType.get(spinnerCrime.getSelectedItemPosition());
            crimeTypeId = spinnerResource.getRelationValue();

            SpinnerResource spinnerResourceLoc = getRegion.get(getSpRegion.getSelectedItemPosition());
            regionId = spinnerResourceLoc.getRelationValue();

            SpinnerResource spinnerResourceCity = getCity.get(getSpCity.getSelectedItemPosition());
            cityId = spinnerResourceCity.getRelationValue();

            SpinnerResource spinnerResourcePS = getPoliceStation.get(getSpPoliceStation.getSelectedItemPosition());
            policeStation = spinnerResourcePS.getRelationValue();

            // Only the three location ids are checked; crime type is not part of this check. For
            // example, with a region and city chosen but the station still on its placeholder,
            // policeStation is empty and the snackbar shows instead of a request.
            if (regionId.equals("") || cityId.equals("") || policeStation.equals("")) {
                PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);
            } else {
                // These go into the same params that already hold the files[n] parts, so every
                // attachment picked so far is sent with them.
                params.put("crime_type", crimeTypeId);
                params.put("city", cityId);
                params.put("police_station", policeStation);
                params.put("description", descriptionCrime.getText().toString().trim());
                // files_data carries the metadata JSON as one string, e.g.
                // {"photo.jpg":{"title":"Image1","kind":"AD","type":"IM"}} for a single image.
                params.put("files_data", filesData.toString());
                Log.d("Hello", "" + params.toString());
                RequestWebService(params);
            }
        }
    }

    /**
     * Handles six request codes in pairs: 2 and 6 for images, 3 and 7 for video, 4 and 5 for
     * audio. Codes 2, 3 and 4 come from the direct pickers and resolve a file path with getPath.
     * Codes 5, 6 and 7 come from the document picker and resolve it with
     * PublicMethod.getPathFromURI. Each accepted file is shown in the list, described in filesData
     * and attached to params; a result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // The list grows first so that size() gives this file's 1-based slot: the first
                // attachment becomes files[1] with a title such as Image1, and the second becomes
                // files[2].
                dataResources.add(new DataResource("IM", uri, "", "AD", getFileName(uri)));
                dataListAdapter.notifyDataSetChanged();
                try {
                    objectIM = new JSONObject();
                    objectIM.put("title", "Image" + dataResources.size());
                    objectIM.put("kind", "AD");
                    objectIM.put("type", "IM");
                    filesData.put(getFileName(uri), objectIM);
                    Log.d("JSON", "" + filesData.toString());
                    // The uploaded file is whatever PublicMethod.compressImage returns, while the
                    // MIME type comes from the picked path's extension and the part name from the
                    // display name. Images have no size check, unlike video and audio.
                    File file = new File(PublicMethod.compressImage(getActivity(), getPath(uri)));
                    params.put("files[" + dataResources.size() + "]", file, getMimeType(getPath(uri)), getFileName(uri));
                    Log.d("hello TYPE", "" + getMimeType(getPath(uri)));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Log.d(TAG, "onActivityResult: " + uri);
                // Keeps only the read and write grant bits the picker returned, which is the form
                // takePersistableUriPermission takes.
                final int takeFlags = data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Persisting the grant lets the document URI stay readable after this result
                    // is handled.
                    getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }

                dataResources.add(new DataResource("IM", uri, "", "AD", getFileName(uri)));
                dataListAdapter.notifyDataSetChanged();
                try {
                    objectIM = new JSONObject();
                    objectIM.put("title", "Image" + dataResources.size());
                    objectIM.put("kind", "AD");
                    objectIM.put("type", "IM");
                    filesData.put(getFileName(uri), objectIM);
                    Log.d("JSON M", "" + filesData.toString());
                    String path = PublicMethod.getPathFromURI(getActivity(), uri);
                    Log.d(TAG, "onActivityResult: " + path);
                    File file = new File(PublicMethod.compressImage(getActivity(), path));
                    params.put("files[" + dataResources.size() + "]", file, getMimeType(path), getFileName(uri));
                    Log.d("hello TYPE", "" + getMimeType(path));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                File file = new File(getPath(uri));
                long fileSize = file.length(); // returns the file size in bytes
                // Integer division truncates twice, so the limit below is about 10 MiB. 10,485,759
                // bytes gives 10239 KB and 9 MB and passes; 10,485,760 bytes gives 10240 KB and 10
                // MB and is rejected.
                long fileSizeInKB = fileSize / 1024; // returns the file size in kb
                long fileSizeInMB = fileSizeInKB / 1024; // returns the file size in Mb

                if (fileSizeInMB < 10) {

                    dataResources.add(new DataResource("VI", uri, "", "AD", getFileName(uri)));
                    dataListAdapter.notifyDataSetChanged();
                    // One video per report: nothing in this class enables the button again, and
                    // the document-picker branch for code 7 disables it the same way.
                    btnVideo.setEnabled(false);
                    try {
                        objectVI.put("title", "Video" + dataResources.size());
                        objectVI.put("kind", "AD");
                        objectVI.put("type", "VI");
                        filesData.put(getFileName(uri), objectVI);
                        // Video and audio parts are added with a custom name and the File but no
                        // content type, unlike the image branches.
                        params.put("files[" + dataResources.size() + "]", getFileName(uri), file);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    PublicMethod.getSnackBar("Video exceed to Limit 10MB", coordinatorLayout);
                }
            }
        }
        // Same steps as code 3, but the path is resolved from the document URI through
        // PublicMethod.getPathFromURI.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String path = PublicMethod.getPathFromURI(getActivity(), uri);
                File file = new File(path);
                long fileSize = file.length(); // returns the file size in bytes
                long fileSizeInKB = fileSize / 1024; // returns the file size in kb
                // Same truncating size calculation and 10 MB cutoff as the code 3 branch.
                long fileSizeInMB = fileSizeInKB / 1024; // returns the file size in Mb

                if (fileSizeInMB < 10) {

                    dataResources.add(new DataResource("VI", uri, "", "AD", getFileName(uri)));
                    dataListAdapter.notifyDataSetChanged();
                    btnVideo.setEnabled(false);
                    try {
                        objectVI.put("title", "Video" + dataResources.size());
                        objectVI.put("kind", "AD");
                        objectVI.put("type", "VI");
                        filesData.put(getFileName(uri), objectVI);
                        params.put("files[" + dataResources.size() + "]", getFileName(uri), file);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    PublicMethod.getSnackBar("Video exceed to Limit 10MB", coordinatorLayout);
                }
            }
        }
        // Audio from the direct picker: the same size rule as video, then the audio button is
        // disabled after one accepted file.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();

                File file = new File(getPath(uri));
                long fileSize = file.length(); // returns the file size in bytes
                long fileSizeInKB = fileSize / 1024; // returns the file size in kb
                long fileSizeInMB = fileSizeInKB / 1024; // returns the file size in Mb

                if (fileSizeInMB < 10) {

                    dataResources.add(new DataResource("AU", uri, "", "AD", getFileName(uri)));
                    dataListAdapter.notifyDataSetChanged();
                    // One audio file per report, mirroring the video rule.
                    btnAudio.setEnabled(false);
                    try {
                        objectAU.put("title", "Audio" + dataResources.size());
                        objectAU.put("kind", "AD");
                        objectAU.put("type", "AU");
                        filesData.put(getFileName(uri), objectAU);
                        params.put("files[" + dataResources.size() + "]", getFileName(uri), file);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    PublicMethod.getSnackBar("Audio exceed to Limit 10MB", coordinatorLayout);
                }
            }
        }
        // Audio from the document picker; the path comes from PublicMethod.getPathFromURI instead
        // of getPath.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String path = PublicMethod.getPathFromURI(getActivity(), uri);
                File file = new File(path);
                long fileSize = file.length(); // returns the file size in bytes
                long fileSizeInKB = fileSize / 1024; // returns the file size in kb
                long fileSizeInMB = fileSizeInKB / 1024; // returns the file size in Mb

                if (fileSizeInMB < 10) {
                    Log.d(TAG, "onActivityResult:  SIZE ");
                    dataResources.add(new DataResource("AU", uri, "", "AD", getFileName(uri)));
                    dataListAdapter.notifyDataSetChanged();
                    btnAudio.setEnabled(false);
                    try {
                        objectAU.put("title", "Audio" + dataResources.size());
                        objectAU.put("kind", "AD");
                        objectAU.put("type", "AU");
                        filesData.put(getFileName(uri), objectAU);
                        params.put("files[" + dataResources.size() + "]", getFileName(uri), file);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    PublicMethod.getSnackBar("Audio exceed to Limit 10MB", coordinatorLayout);
                }
            }
        }

        // Passed on after the local handling, so other request codes reach the superclass
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Method is used to get the MIME type of a file path.
     *
     * @param url
     * @return MIME type, or null if unknown
     */
    public static String getMimeType(String url) {
        // For a path like /sdcard/DCIM/a.jpg the extension is jpg and the MIME map gives its image
        // type. An extension the map doesn't know leaves null, which the image branches then pass
        // to params.put.
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Method is used to get the display name of the file behind a uri.
     *
     * @param uri
     * @return file name
     */
    public String getFileName(Uri uri) {
        String result = null;
        // Only content URIs are queried, and the first row's DISPLAY_NAME is used; other schemes
        // go straight to the path fallback.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        // Fallback to the last path segment: /storage/emulated/0/clip.mp4 gives clip.mp4, and a
        // path with no slash is returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Method is use to get path of uri to get file.
     *
     * @param uri image
     * @return file path.
     */
    public String getPath(Uri uri) {
        // Reads the MediaStore DATA column from the first row of a query on the URI.
        // getColumnIndexOrThrow throws if the provider doesn't offer that column. It is used only
        // for results of the direct pickers.
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Method is used for submit crimes.
     *
     * @param params
     */
    public void RequestWebService(RequestParams params) {
        // Uploads the report with 60 second connect, response and overall timeouts. The progress
        // dialog is shown first and closed by either outcome. The submit button is disabled while
        // bytes are being written, and re-enabled with the Report Now label when a response or
        // failure arrives.
        String url = ApiUrl.crimedata;
        nDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(60 * 1000);
        client.setResponseTimeout(60 * 1000);
        client.setTimeout(60 * 1000);

        client.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                nDialog.hide();
                btnSubmitCrimeInfo.setText("Report Now");
                btnSubmitCrimeInfo.setEnabled(true);
                Log.d("Hello", ">>" + response);
                try {
                    Log.d("status", "" + response.getString("status"));
                    // Only a status of ok moves on; any other status leaves the form and its
                    // attachments as they are.
                    if (response.getString("status").equals("ok")) {
                        String crimeId = response.getString("id");
                        PublicMethod.alertDialogBuilder(getActivity(), "Your report submitted successfully with ID : " + crimeId);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // popBackStack only queues a pop, so the count stays fixed during the loop
                        // and one pop is queued per entry. That empties the stack before the home
                        // fragment is added.
                        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                        // The home fragment replaces whatever is in frameContainer and becomes the
                        // one back-stack entry.
                        fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment, "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                        fragmentTransaction.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
                btnSubmitCrimeInfo.setText("Report Now");
                btnSubmitCrimeInfo.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Text or non-JSON failure bodies go to the JSON failure handler with a null body,
                // so both failure paths reset the dialog and button the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Percentage of the body sent so far, e.g. 512 of 2048 bytes gives 25; multiplying
                // before dividing keeps the integer result exact to the percent.
                long progressPercentage = (100 * bytesWritten) / totalSize;
                nDialog.setProgress(safeLongToInt(progressPercentage));
                // Disabled on every progress tick, so the report can't be submitted again while
                // the upload is running.
                btnSubmitCrimeInfo.setEnabled(false);
            }
        });
    }

    /**
     * Returns the value of the given {@code long} or throws an IllegalArgumentException if it cannot be cast without loss.
     *
     * @param l long to cast
     * @return the given long as an int
     * @throws IllegalArgumentException if the long cannot be cast to an int
     */
    public static int safeLongToInt(long l) {
        // A value in int range passes through unchanged, e.g. 25 stays 25, while 3,000,000,000
        // would throw.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Method is used to check storage permission before picking a file
     */
    private void checkPermission() {
        // If storage write permission is missing and a rationale is to be shown, the user is sent
        // to the app settings screen and nothing is requested. Otherwise the whole permission
        // group is requested, and the picker opens from onRequestPermissionsResult. If the
        // permission is already granted, the picker that matches mediaType opens at once.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Rationale case: OK opens the app's system settings page through PublicMethod.
                // Cancel only closes the dialog, and the early return means no request is made and
                // no picker opens.
                showMessageOKCancel("You need to allow access to Storage from Permission",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PublicMethod.startInstalledAppDetailsActivity(getActivity());
                            }
                        });
                return;
            }
            // Storage write is the permission this flow checks, but the prompt asks for this whole
            // list at once. onRequestPermissionsResult consults only the write result.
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
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // The request code only routes the answer to onRequestPermissionsResult.
            requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            Log.d(TAG, "checkPermission: Checked");
            // Uses ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, and request codes 5, 6 and 7 that
            // match the document-picker branches in onActivityResult. A mediaType outside 1 to 3
            // opens nothing.
            if (mediaType == 1) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/*");
                startActivityForResult(intent, 5);
            } else if (mediaType == 2) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 6);
            } else if (mediaType == 3) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                startActivityForResult(intent, 7);
            }
        }
    }

    /**
     * Display Alert Dialog for checking permission
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Only OK runs okListener; Cancel has no listener and just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Builds a permission-to-result map and, when storage write is granted, opens the same
     * document picker checkPermission would. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // The defaults below are GRANTED, so a permission missing from the arrays counts
                // as granted. If the arrays come back empty, the write entry keeps its default and
                // the picker opens.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Same mediaType-to-request-code mapping as checkPermission: 1 gives 5, 2
                    // gives 6, 3 gives 7.
                    Log.d(TAG, "onRequestPermissionsResult: TRUE");
                    // Storage permission granted
                    if (mediaType == 1) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("audio/*");
                        startActivityForResult(intent, 5);
                    } else if (mediaType == 2) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, 6);
                    } else if (mediaType == 3) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                        startActivityForResult(intent, 7);
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                break;
        }

    }
}
