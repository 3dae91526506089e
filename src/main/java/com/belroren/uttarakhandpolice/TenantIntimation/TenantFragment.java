/*
 * Collects a tenant's details, an ID-proof type, two cropped images and a police station through
 * cascading lookups, and posts them in one multipart request. Tapping an image slot picks its file
 * name in the static HotelVerificationFragment.TEMP_PHOTO_FILE_NAME that the content provider
 * serves, then gallery or camera. The result is copied or written into that file, cropped to 3:2,
 * and added to params as an upload part with its entry in "files_data". Submit checks fields, both
 * images and the lookups, adds text values to the same params and calls the static submit, which
 * FightCorruptionFragment reuses.
 */
package com.belroren.uttarakhandpolice.TenantIntimation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.InternalStorageContentProvider;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.CrimeReporting.CrimeFragment;
import com.belroren.uttarakhandpolice.HotelVerification.HotelVerificationFragment;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.adapters.BezelImageView;
import com.belroren.uttarakhandpolice.homeFragment.HomeLaunchFragment;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tenant intimation form: the tenant's details, photo and ID proof, and the police station of the
 * let property, posted as one multipart request. HotelVerificationFragment was made from this form:
 * the image flow (gallery or camera, then a 3:2 crop), the upload part names and the parameter
 * names are the same, and its static helpers are used here. ServantIntimationFragment is this form
 * with another endpoint and title.
 */
public class TenantFragment extends Fragment implements View.OnClickListener {

    String TAG = "TenantFragment";
    /** Endpoint and screen title; a subclass changes them in its constructor. */
    protected String url = ApiUrl.tenant, title = "Tenant Intimation";

    /**
     * Each field's hint becomes the missing-field message in blank().
     */
    EditText tenant_name, tenantContactNumber, tenantAddress, tenantVillage, tenantPO, tenantPIN, proofSerialNumber;
    /** The text fields in the order they are checked, and the parameter names Hotel sends them as. */
    EditText[] fields;
    /**
     * Parallel to fields: keys[i] is the parameter name for fields[i], so reordering one array
     * requires reordering the other.
     */
    String[] keys = {"visitor_name", "contact", "visitor_address", "visitor_village", "visitor_po", "visitor_pin", "visitor_id_number"};
    /**
     * Its selected row's value (PC, DL, VC, AC or OT) is sent as "visitor_id_type".
     */
    Spinner identificationSpinner;
    /**
     * A chain: choosing a region loads its cities, and choosing a city loads its police stations.
     */
    Lookup region, city, policeStation;
    BezelImageView tenantImageView, identificationImageView;
    Button btnSubmitTenantInfo;
    CoordinatorLayout coordinatorLayout;
    ProgressDialog nDialog;
    /** Holds the whole upload: image parts and "files_data" are added as images are cropped. */
    RequestParams params;
    /**
     * Keyed by upload file name; the tenant and ID images use different file names, so each slot
     * keeps its own entry, and re-picking a slot replaces it.
     */
    JSONObject filesData;
    /**
     * mFileTemp is the file for the slot being edited; fileImageTenant and fileImageId are set
     * only after a crop result is added to params, and submit requires both.
     */
    File mFileTemp, fileImageTenant, fileImageId;
    /** true: the pending image result is the tenant photo; false: the ID proof. */
    boolean imageInView = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tenant_fragment, container, false);
        // A new request and files map per view creation, so parts from an earlier visit are not
        // sent again.
        params = new RequestParams();
        filesData = new JSONObject();
        fileImageTenant = fileImageId = null;
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        nDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        ((TextView) rootView.findViewById(R.id.tenantTitle)).setText(title);

        tenant_name = (EditText) rootView.findViewById(R.id.tenant_name);
        proofSerialNumber = (EditText) rootView.findViewById(R.id.proofSerialNumber);
        tenantAddress = (EditText) rootView.findViewById(R.id.tenantAddress);
        tenantVillage = (EditText) rootView.findViewById(R.id.tenantVillage);
        tenantPO = (EditText) rootView.findViewById(R.id.tenantPO);
        tenantPIN = (EditText) rootView.findViewById(R.id.tenantPIN);
        tenantContactNumber = (EditText) rootView.findViewById(R.id.tenantContactNumber);
        // Order sets both the check order and the pairing with keys.
        fields = new EditText[]{tenant_name, tenantContactNumber, tenantAddress, tenantVillage, tenantPO, tenantPIN, proofSerialNumber};

        List<SpinnerResource> proofs = new ArrayList<>();
        proofs.add(new SpinnerResource("PAN Card", "PC"));
        proofs.add(new SpinnerResource("Driving Licence", "DL"));
        proofs.add(new SpinnerResource("Voter ID Card", "VC"));
        proofs.add(new SpinnerResource("Adhar Card", "AC"));
        proofs.add(new SpinnerResource("Other", "OT"));
        identificationSpinner = (Spinner) rootView.findViewById(R.id.identificationSpinner);
        identificationSpinner.setAdapter(new SpinnerAdapter(getActivity(), proofs));

        policeStation = new Lookup((Spinner) rootView.findViewById(R.id.getPoliceStation), ApiUrl.getps, "name", "Select Police station", "city", null);
        city = new Lookup((Spinner) rootView.findViewById(R.id.getCity), ApiUrl.getcities, "name", "Select City", "region", policeStation);
        region = new Lookup((Spinner) rootView.findViewById(R.id.getRegion), ApiUrl.getregions, "region", "Select Region", null, city);
        // load(null) requests the regions with no parent parameter; the city and station spinners
        // stay at their placeholders until a region is picked.
        region.load(null);

        tenantImageView = (BezelImageView) rootView.findViewById(R.id.tenantImageView);
        tenantImageView.setOnClickListener(this);
        identificationImageView = (BezelImageView) rootView.findViewById(R.id.identificationImageView);
        identificationImageView.setOnClickListener(this);
        btnSubmitTenantInfo = (Button) rootView.findViewById(R.id.btnSubmitTenantInfo);
        btnSubmitTenantInfo.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmitTenantInfo) {
            if (blank(coordinatorLayout, fields)) {
                return;
            }
            // The ID proof is checked before the photo, so when both are missing only the ID
            // message appears.
            if (fileImageId == null || fileImageId.length() == 0) {
                PublicMethod.getSnackBar("Image ID Proof Required", coordinatorLayout);
            } else if (fileImageTenant == null || fileImageTenant.length() == 0) {
                PublicMethod.getSnackBar("Photo Required", coordinatorLayout);
            } else if (city.value().equals("") || policeStation.value().equals("")) {
                PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);
            } else {
                // put replaces earlier values under the same key, so a second submit after a
                // failure sends the current text.
                for (int i = 0; i < fields.length; i++) {
                    params.put(keys[i], fields[i].getText().toString().trim());
                }
                // The proof list is never empty, so the selected item is always one of the five
                // proof types.
                params.put("visitor_id_type", ((SpinnerResource) identificationSpinner.getSelectedItem()).getRelationValue());
                params.put("city", city.value());
                params.put("police_station", policeStation.value());
                submit(getActivity(), url, params, nDialog);
            }
            return;
        }
        // An image slot was tapped: choose its file as Hotel does (the content provider serves
        // HotelVerificationFragment.TEMP_PHOTO_FILE_NAME), then offer gallery or camera. The file is
        // in app-private storage and the camera writes it through the provider.
        imageInView = v == tenantImageView;
        // Static and shared with the provider and HotelVerificationFragment: set before the camera
        // launches so the provider opens the right file. Example: tapping the photo slot makes the
        // camera write "tenant_pic.jpg".
        HotelVerificationFragment.TEMP_PHOTO_FILE_NAME = imageInView ? "tenant_pic.jpg" : "tenant_identification.jpg";
        // Same directory and name as InternalStorageContentProvider.photoFile(), so the camera's
        // output and the gallery copy land in the file the crop reads.
        mFileTemp = new File(getActivity().getFilesDir(), HotelVerificationFragment.TEMP_PHOTO_FILE_NAME);
        // The camera writes through the provider because the file is in private storage that
        // another app cannot open by path.
        final Uri output = InternalStorageContentProvider.CONTENT_URI;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        // One listener for both dialog buttons; any id other than gallery is taken as the camera
        // button.
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                dialog.dismiss();
                try {
                    if (b.getId() == R.id.gallery) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), HotelVerificationFragment.REQUEST_CODE_GALLERY);
                    } else {
                        // The write grant lets the camera app write through the provider URI.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), HotelVerificationFragment.REQUEST_CODE_TAKE_PICTURE);
                    }
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the intent, nothing happens beyond the log line.
                    Log.d(TAG, "cannot pick image", e);
                }
            }
        };
        dialog.findViewById(R.id.gallery).setOnClickListener(pick);
        dialog.findViewById(R.id.take_picture).setOnClickListener(pick);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture is ignored; so is a result when no slot has been chosen yet
        // in this instance.
        if (resultCode != Activity.RESULT_OK || mFileTemp == null) {
            return;
        }
        // The camera already wrote into mFileTemp through the provider, so only a gallery result
        // needs copying.
        if (requestCode == HotelVerificationFragment.REQUEST_CODE_GALLERY) {
            // The picked image is copied into mFileTemp so the crop works on a local file.
            try {
                InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                OutputStream outputStream = new FileOutputStream(mFileTemp);
                HotelVerificationFragment.copyStream(inputStream, outputStream);
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Error while creating temp file", e);
                return;
            }
        }
        // Both sources continue into the same 3:2 crop with scaling, whose result returns as
        // REQUEST_CODE_CROP_IMAGE.
        if (requestCode == HotelVerificationFragment.REQUEST_CODE_GALLERY || requestCode == HotelVerificationFragment.REQUEST_CODE_TAKE_PICTURE) {
            Intent intent = new Intent(getActivity(), CropImage.class);
            intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
            intent.putExtra(CropImage.SCALE, true);
            intent.putExtra(CropImage.ASPECT_X, 3);
            intent.putExtra(CropImage.ASPECT_Y, 2);
            startActivityForResult(intent, HotelVerificationFragment.REQUEST_CODE_CROP_IMAGE);
        } else if (requestCode == HotelVerificationFragment.REQUEST_CODE_CROP_IMAGE && data != null && data.getStringExtra(CropImage.IMAGE_PATH) != null) {
            // Same parts as Hotel: the photo is "files[1]", the ID proof "files[2]", and
            // "files_data" maps each file name to its title, kind and type.
            File file = new File(mFileTemp.getPath());
            (imageInView ? tenantImageView : identificationImageView).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            try {
                JSONObject object = new JSONObject();
                object.put("title", imageInView ? "Image Tenant" : "Image ID");
                object.put("kind", imageInView ? "PA" : "ID");
                object.put("type", "IM");
                // Example: after both slots are done, files_data holds tenant_pic.jpg with kind PA
                // and tenant_identification.jpg with kind ID, both of type IM.
                filesData.put(file.getName(), object);
                // The whole map is re-serialized on each crop so the parameter always lists every
                // image added so far.
                params.put("files_data", filesData.toString());
                // The slot decides the part name, so a second crop of the same slot replaces its
                // part rather than adding a third.
                params.put(imageInView ? "files[1]" : "files[2]", file, CrimeFragment.getMimeType(file.getPath()), file.getName());
            } catch (JSONException | FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Set only after both puts succeed, so submit's image checks mean the part is already
            // in params.
            if (imageInView) {
                fileImageTenant = file;
            } else {
                fileImageId = file;
            }
        }
    }

    /**
     * Shows "Please enter <hint>" for the first blank field, focuses it and returns true; returns
     * false when every field has text.
     */
    public static boolean blank(CoordinatorLayout coordinatorLayout, EditText... fields) {
        // Fields are checked in array order; trim means a field holding only spaces counts as
        // blank.
        for (EditText field : fields) {
            if (field.getText().toString().trim().equals("")) {
                field.requestFocus();
                PublicMethod.getSnackBar("Please enter " + field.getHint(), coordinatorLayout);
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a form with the session token, as HotelVerificationFragment does. Status "ok": shows
     * "Submitted successfully with ID : <id>", clears the back stack and shows home; any other
     * status, a failed request or a reply that is not a JSON object: "Please try again,or check all
     * values are valid".
     */
    public static void submit(final FragmentActivity activity, String url, RequestParams params, final ProgressDialog nDialog) {
        // The caller's dialog is dismissed on every outcome below, including array replies and
        // non-JSON bodies.
        nDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Sets both connect and response timeouts to 60 seconds, longer than the lookups because
        // image uploads can be large.
        httpClient.setTimeout(60000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Hello", ">>" + response);
                nDialog.dismiss();
                // optString gives "" for a missing status instead of throwing, so a reply without
                // one takes the retry branch.
                if (response.optString("status").equals("ok")) {
                    PublicMethod.alertDialogBuilder(activity, "Submitted successfully with ID : " + response.optString("id"));
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // popBackStack is asynchronous, so the entry count stays the same during the
                    // loop and one pop is queued per entry.
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                    // The home fragment is placed in frameContainer and added to the back stack
                    // under its own name.
                    fm.beginTransaction().replace(R.id.frameContainer, new HomeLaunchFragment(), "HomeLaunchFragment").addToBackStack("HomeLaunchFragment").commit();
                } else {
                    PublicMethod.alertDialogBuilder(activity, "Please try again,or check all values are valid");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
                PublicMethod.alertDialogBuilder(activity, "Please try again,or check all values are valid");
            }

            // A non-JSON body is routed to the JSONObject failure handler so the dialog closes and
            // the retry message shows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            // A JSON array reply is treated as a failure, since the status and id are read from an
            // object.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                onFailure(statusCode, headers, null, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * One lookup spinner: a placeholder row with the value "" and then the rows loaded from url
     * (label from key, value from "id"). Picking a row loads the next spinner's rows for that id.
     */
    public static class Lookup implements AdapterView.OnItemSelectedListener {
        /**
         * Row 0 is always the placeholder with the value ""; load keeps it and replaces only the
         * rows after it.
         */
        List<SpinnerResource> list = new ArrayList<>();
        SpinnerAdapter adapter;
        Spinner spinner;
        /**
         * url is the lookup endpoint, key the JSON field shown as each row's label, and param the
         * request parameter that carries the parent id, null for the root lookup.
         */
        String url, key, param;
        /**
         * The lookup reloaded whenever this one's selection changes; null ends the chain.
         */
        Lookup next;

        public Lookup(Spinner spinner, String url, String key, String placeholder, String param, Lookup next) {
            this.spinner = spinner;
            this.url = url;
            this.key = key;
            this.param = param;
            this.next = next;
            list.add(new SpinnerResource(placeholder, ""));
            adapter = new SpinnerAdapter(spinner.getContext(), list);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
        }

        /**
         * The placeholder's value is "", which callers treat as nothing chosen.
         */
        public String value() {
            return list.get(spinner.getSelectedItemPosition()).getRelationValue();
        }

        /** Empties the list to its placeholder, then fetches the rows for the parent id (none for a root). */
        public void load(String parentId) {
            // Clears everything but the placeholder, so a stale child list is gone before the new
            // request returns.
            list.subList(1, list.size()).clear();
            adapter.notifyDataSetChanged();
            // Returns the spinner to the placeholder; when the spinner reports that selection,
            // value() is "" and the next lookup is only emptied.
            spinner.setSelection(0);
            // A placeholder parent stops here after emptying, while null (the root) still makes a
            // request.
            if ("".equals(parentId)) {
                return;
            }
            RequestParams params = new RequestParams();
            // Example: city.load("3") posts region=3 to the cities endpoint.
            if (param != null) {
                params.put(param, parentId);
            }
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.setConnectTimeout(10000);
            httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
            httpClient.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Cleared again because load's earlier clear may be followed by other changes;
                    // each reply replaces the rows instead of adding to them.
                    list.subList(1, list.size()).clear();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Each row needs both key and "id"; a missing one ends the loop, but
                            // rows added so far stay and are shown.
                            list.add(new SpinnerResource(jsonObject.getString(key), jsonObject.getString("id")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Fires for the placeholder as well, which passes "" and only clears the next lookup, so
         * the chain below never keeps rows from an earlier parent.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (next != null) {
                next.load(value());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
