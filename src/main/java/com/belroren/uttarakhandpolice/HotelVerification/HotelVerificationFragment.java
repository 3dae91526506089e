/*
 * Collects a hotel visitor's details, two photos and arrival and departure times, then posts them
 * as one multipart request whose Authorization header is built from LaunchFragmentMain.token.
 * onCreateView wires the views and starts two dropdown chains whose lists are filled by
 * web-service replies: visitor state, region and city, and hotel region, city and police station,
 * where each selection fetches the next level. Date and time pickers report back through listener
 * fields and mHandler, and the pickingInDate and pickingInTime flags say which field to fill.
 * Tapping an image view sets mFileTemp and imageInView before the gallery or camera opens, and
 * onActivityResult crops the image and stores the file in the shared params object. Submitting
 * runs validation, copies every form value into that same params object and, on an "ok" reply,
 * clears the back stack and shows HomeLaunchFragment.
 */
package com.belroren.uttarakhandpolice.HotelVerification;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.InternalStorageContentProvider;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.CrimeReporting.CrimeFragment;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.adapters.BezelImageView;
import com.belroren.uttarakhandpolice.adapters.DatePickerFragment;
import com.belroren.uttarakhandpolice.adapters.TimePickerDialogFragment;
import com.belroren.uttarakhandpolice.homeFragment.HomeLaunchFragment;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of all six buttons and both image views, so onClick compares
 * the clicked view with each field in turn to decide what to do.
 */
public class HotelVerificationFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code of the crop screen opened by startCropImage. onActivityResult treats a result
     * with this code as the finished photo, so it must differ from REQUEST_CODE_GALLERY and
     * REQUEST_CODE_TAKE_PICTURE.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Container that is shown only while the address field holds non-blank text;
     * checkFieldsForEmptyValues toggles it on every edit of that field.
     */
    View viewVisitorAddress;
    String TAG = "HotelVerificationFragment";

    EditText tenant_name, visitorDOB, proofSerialNumber,
            tenantAddress, tenantVillage, tenantPO, tenantPIN,
            tenantContactNumber, visitorOutDate, visitorInTime, visitorInDate, visitorOutTime, etPoliceStation, etState,
            etDistrict;
    /**
     * Each location spinner shows the SpinnerResource list of the same level. Every listener and
     * the submit branch index that list with the spinner position, so a position is meaningful
     * only while the list and its adapter are refreshed together.
     */
    Spinner getStates, gender, identificationSpinner, getSpRegion, getSpCity,getHotelSpRegion, getHotelSpCity,getHotelSpPoliceStation;
    List<SpinnerResource> spinnerResources;
    List<SpinnerResource> genderResource;
    SpinnerAdapter spinnerAdapter;
    SpinnerAdapter genderAdapter;
    /**
     * Lists behind the location spinners. Index 0 of each is a placeholder created with an empty
     * value. The web-service callbacks clear and refill these lists in place and put that
     * placeholder back first, so position 0 always means nothing real is chosen.
     */
    List<SpinnerResource> spinnerState,getRegion, getCity,getHotelRegion, getHotelCity,getHotelPoliceStation;
    /**
     * Ids last chosen in each spinner. The listeners update them as selections change, and the
     * submit branch of onClick reads them again from the spinner positions before sending.
     */
    String stateId,stateHotelId, regionId,regionHotelId, cityId,cityHotelId,policeHotelStation, genderId,crimeHotelTypeId;
    SpinnerAdapter spinnerStateAdapter,spinnerHotelStateAdapter;

    SpinnerAdapter spinnerRegionAdapter,spinnerHotelRegionAdapter, spinnerCityAdapter,spinnerHotelCityAdapter,spinnerHotelPoliceStationAdapter;

    Button btnSubmitTenantInfo, btnSelectDate, btnSelectOutDate, btnSelectOutTime, btnSelectInDate, btnSelectInTime;
    BezelImageView identificationImageView, tenantImageView;
    /**
     * Photo slot that the next crop result belongs to: true for the visitor photo and false for
     * the ID proof. The image-view click sets it before the picker opens, and onActivityResult
     * reads it when the crop finishes.
     */
    boolean imageInView = true;

    /**
     * Starting hour and minute handed to every time picker. They begin at 15:15, and mHandler
     * overwrites them with the last picked time, so both the in and out pickers open at whatever
     * was chosen last.
     */
    int mHour = 15;
    int mMinute = 15;

    /**
     * Gallery and camera results both lead into startCropImage; only the gallery case first copies
     * the picked image into mFileTemp.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    /**
     * Static, so it is shared by every instance of this fragment; each image-view click overwrites
     * it with that slot's file name before building mFileTemp.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    CoordinatorLayout coordinatorLayout;
    Bitmap bitmap;
    /**
     * Cropped photo files. Each stays null until a crop result arrives for its slot, and
     * validation refuses to submit while either is null or has length 0.
     */
    File fileImageTenant, fileImageId;
    /**
     * Created once per view and kept. Photos are put into it when their crop completes, and form
     * fields when submit is pressed, so a second submit overwrites keys that have the same name
     * instead of starting from an empty request.
     */
    RequestParams params;
    /**
     * Target file of the current photo slot, under getFilesDir(). The gallery copy, the crop
     * screen and the crop result all use this one path, so it must still point at the slot being
     * filled when the crop result arrives.
     */
    private File mFileTemp;
    private File mFileTemp2;
    /**
     * Spinner dialog that cannot be cancelled, shown while the final upload runs; each callback of
     * RequestWebServiceHotel below dismisses it.
     */
    ProgressDialog nDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root parameters are not resolved against
        // container; the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.hotel_verification, null);
        params = new RequestParams();
        // The upload dialog is built once here and reused for every submit. It is indeterminate
        // because nothing in the upload feeds it a progress value.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        viewVisitorAddress = rootView.findViewById(R.id.viewTenantAddress);
        viewVisitorAddress.setVisibility(View.GONE);

        btnSelectDate = (Button) rootView.findViewById(R.id.btnSelectDate);
        btnSelectDate.setOnClickListener(this);

        btnSubmitTenantInfo = (Button) rootView.findViewById(R.id.btnSubmitTenantInfo);
        btnSubmitTenantInfo.setOnClickListener(this);

        btnSelectOutDate = (Button) rootView.findViewById(R.id.btnSelectOutDate);
        btnSelectOutDate.setOnClickListener(this);

        btnSelectOutTime = (Button) rootView.findViewById(R.id.btnSelectOutTime);
        btnSelectOutTime.setOnClickListener(this);

        btnSelectInDate = (Button) rootView.findViewById(R.id.btnSelectInDate);
        btnSelectInDate.setOnClickListener(this);


        btnSelectInTime = (Button) rootView.findViewById(R.id.btnSelectInTime);
        btnSelectInTime.setOnClickListener(this);

        tenantImageView = (BezelImageView) rootView.findViewById(R.id.tenantImageView);
        tenantImageView.setOnClickListener(this);

        identificationImageView = (BezelImageView) rootView.findViewById(R.id.identificationImageView);
        identificationImageView.setOnClickListener(this);

        genderResource = new ArrayList<>();
        spinnerResources = new ArrayList<>();
        spinnerState = new ArrayList<>();
        getRegion = new ArrayList<>();
        getCity = new ArrayList<>();

        // Each location list starts with only its placeholder, so the spinners have an item at
        // position 0 before any web-service reply arrives.
        spinnerState.add(new SpinnerResource("Select state", ""));
        getRegion.add(new SpinnerResource("Select Region",""));
        getCity.add(new SpinnerResource("Select City",""));

        // The second value of each entry is the code sent as visitor_id_type, and the first is the
        // text shown. For example, choosing Voter ID Card sends VC.
        spinnerResources.add(new SpinnerResource("PAN Card", "PC"));
        spinnerResources.add(new SpinnerResource("Driving Licence", "DL"));
        spinnerResources.add(new SpinnerResource("Voter ID Card", "VC"));
        spinnerResources.add(new SpinnerResource("Adhar Card", "AC"));
        spinnerResources.add(new SpinnerResource("Other", "OT"));


        // Gender codes sent as the gender parameter: M, F or O.
        genderResource.add(new SpinnerResource("Male", "M"));
        genderResource.add(new SpinnerResource("Female", "F"));
        genderResource.add(new SpinnerResource("Other", "O"));

        spinnerAdapter = new SpinnerAdapter(getActivity(), spinnerResources);
        identificationSpinner = (Spinner) rootView.findViewById(R.id.identificationSpinner);
        identificationSpinner.setAdapter(spinnerAdapter);

        genderAdapter = new SpinnerAdapter(getActivity(), genderResource);
        gender = (Spinner) rootView.findViewById(R.id.gender);
        gender.setAdapter(genderAdapter);


        etPoliceStation = (EditText) rootView.findViewById(R.id.etPoliceStation);
        etState = (EditText) rootView.findViewById(R.id.etState);
        etDistrict = (EditText) rootView.findViewById(R.id.etDistrict);
        tenant_name = (EditText) rootView.findViewById(R.id.tenant_name);
        visitorDOB = (EditText) rootView.findViewById(R.id.visitorDOB);
        proofSerialNumber = (EditText) rootView.findViewById(R.id.proofSerialNumber);
        tenantAddress = (EditText) rootView.findViewById(R.id.tenantAddress);
        // Only the address field has a watcher; editing it shows or hides viewVisitorAddress.
        tenantAddress.addTextChangedListener(textWatcher);
        tenantVillage = (EditText) rootView.findViewById(R.id.tenantVillage);
        tenantPO = (EditText) rootView.findViewById(R.id.tenantPO);
        tenantPIN = (EditText) rootView.findViewById(R.id.tenantPIN);
        tenantContactNumber = (EditText) rootView.findViewById(R.id.tenantContactNumber);
        visitorOutDate = (EditText) rootView.findViewById(R.id.visitorOutDate);
        visitorInTime = (EditText) rootView.findViewById(R.id.visitorInTime);
        visitorInDate = (EditText) rootView.findViewById(R.id.visitorInDate);
        visitorOutTime = (EditText) rootView.findViewById(R.id.visitorOutTime);

        getStates = (Spinner) rootView.findViewById(R.id.getStates);
        getSpRegion = (Spinner) rootView.findViewById(R.id.getRegion);
        getSpCity = (Spinner) rootView.findViewById(R.id.getCity);
        getHotelSpRegion = (Spinner) rootView.findViewById(R.id.getHotelRegion);
        getHotelSpCity = (Spinner) rootView.findViewById(R.id.getHotelCity);
        getHotelSpPoliceStation = (Spinner) rootView.findViewById(R.id.getHotelPoliceStation);

        // The state list is requested before its adapter is assigned on the next line. The reply
        // is delivered later through the main looper, after onCreateView has returned, so
        // spinnerStateAdapter is already set when the callback calls notifyDataSetChanged.
        RequestWebService(new RequestParams());
        spinnerStateAdapter = new SpinnerAdapter(getActivity(), spinnerState);
        getStates.setAdapter(spinnerStateAdapter);
        getStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports a first selection once the spinner is laid out, so this
                // also runs at start with the placeholder and requests regions for an empty state
                // id.
                SpinnerResource item = spinnerState.get(position);
                stateId = item.getRelationValue();
                Log.d("hello", ">> " + stateId);
                RequestParams params = new RequestParams();
                params.put("state", stateId);
                // Each state change reloads the region list and puts the region back on its
                // placeholder. The region list's own listener then does the same for cities, so the
                // lists refill in a chain: state, region, city.
                getSpRegion.setSelection(0);
                RequestWebServiceGetRegion(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
        spinnerRegionAdapter = new SpinnerAdapter(getActivity(), getRegion);
        getSpRegion.setAdapter(spinnerRegionAdapter);
        getSpRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen region's id filters the city request; choosing the placeholder sends
                // an empty region id.
                SpinnerResource item = getRegion.get(position);
                regionId = item.getRelationValue();
                Log.d("hello", ">> " + regionId);
                RequestParams params = new RequestParams();
                params.put("region", regionId);
                getSpCity.setSelection(0);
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
                // End of the visitor chain: the city id is only stored here, and submit reads it
                // again from the spinner position.
                SpinnerResource item = getCity.get(position);
                cityId = item.getRelationValue();
                Log.d("hello", ">> " + cityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });

        // The hotel chain has its own lists and adapters, separate from the visitor chain, so a
        // choice in one never changes the other.
        getHotelRegion = new ArrayList<>();
        getHotelCity = new ArrayList<>();
        getHotelPoliceStation = new ArrayList<>();

        getHotelRegion.add(new SpinnerResource("Region",""));
        getHotelCity.add(new SpinnerResource("City",""));
        getHotelPoliceStation.add(new SpinnerResource("Police station",""));

        // Hotel regions are requested with empty parameters, so unlike the visitor regions they
        // are not limited by a chosen state.
        RequestWebServiceHotelGetRegion(new RequestParams());

        spinnerHotelRegionAdapter = new SpinnerAdapter(getActivity(), getHotelRegion);
        getHotelSpRegion.setAdapter(spinnerHotelRegionAdapter);
        getHotelSpRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerResource item = getHotelRegion.get(position);
                regionHotelId = item.getRelationValue();
                Log.d("hello", ">> " + regionHotelId);
                RequestParams params = new RequestParams();
                params.put("region", regionHotelId);
                // A hotel region pick reloads hotel cities, and a hotel city pick reloads police
                // stations; each puts the next spinner back on its placeholder, so no city or
                // station of the earlier pick stays selected. The police-station value is only
                // meaningful after both steps have returned.
                getHotelSpCity.setSelection(0);
                RequestWebServiceHotelGetCity(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        spinnerHotelCityAdapter = new SpinnerAdapter(getActivity(), getHotelCity);
        getHotelSpCity.setAdapter(spinnerHotelCityAdapter);
        getHotelSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hotel city id filters the police-station list here and is sent later as the
                // city parameter.
                SpinnerResource item = getHotelCity.get(position);
                cityHotelId = item.getRelationValue();
                Log.d("hello", ">> " + cityHotelId);
                RequestParams params = new RequestParams();
                params.put("city", cityHotelId);

                getHotelSpPoliceStation.setSelection(0);
                RequestWebServiceHotelGetPoliceStation(params);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        spinnerHotelPoliceStationAdapter = new SpinnerAdapter(getActivity(), getHotelPoliceStation);
        getHotelSpPoliceStation.setAdapter(spinnerHotelPoliceStationAdapter);
        getHotelSpPoliceStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen station's id is sent as police_station; submit refuses to send while
                // this id is empty.
                SpinnerResource item = getHotelPoliceStation.get(position);
                policeHotelStation = item.getRelationValue();
                Log.d("hello", ">> " + policeHotelStation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        return rootView;
    }

    /**
     * Each branch is a separate if that compares view identity, so a view matching none of the
     * fields does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSelectDate) {
            showDatePicker();
        }
        if (v == btnSelectOutDate) {
            // The pickingInDate flag chooses which field ondateInOut writes into. It must be set
            // before the picker is shown, because the callback reads it when the user confirms.
            // false means the out date and true means the in date.
            pickingInDate = false;
            showDatePickerInOut();
        }

        if (v == btnSelectInDate) {
            pickingInDate = true;
            showDatePickerInOut();
        }
        // Both time buttons add a new TimePickerDialogFragment with the tag time_picker to the
        // child fragment manager. The picker gets mHour and mMinute as set_hour and set_minute and
        // sends its choice back through mHandler. pickingInTime is set first so that mHandler
        // knows which field to fill.
        if (v == btnSelectInTime) {
            pickingInTime = true;
            Bundle b = new Bundle();
            b.putInt("set_hour", mHour);
            b.putInt("set_minute", mMinute);
            TimePickerDialogFragment timePicker = new TimePickerDialogFragment(mHandler);
            timePicker.setArguments(b);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(timePicker, "time_picker");
            ft.commit();
        }
        if (v == btnSelectOutTime) {
            pickingInTime = false;
            Bundle b = new Bundle();
            b.putInt("set_hour", mHour);
            b.putInt("set_minute", mMinute);
            TimePickerDialogFragment timePicker = new TimePickerDialogFragment(mHandler);
            timePicker.setArguments(b);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(timePicker, "time_picker");
            ft.commit();
        }

        // Nothing is read or sent unless validation passes; its first failing check shows a
        // snackbar and focuses that field.
        if (v == btnSubmitTenantInfo) {
            if (validation()) {

                // The server receives the date text, a space, the time text and a fixed "+05:30"
                // offset. The date part comes from ondateInOut, where the month is zero-padded and
                // the day is not. For example, picker values month 2 and day 7 become "-03-7".
                String inDate = visitorInDate.getText().toString().trim() + " " + visitorInTime.getText().toString().trim()+"+05:30";
                String outDate = visitorOutDate.getText().toString().trim() + " " + visitorOutTime.getText().toString().trim()+"+05:30";

                // Ids are read again from the current spinner positions rather than taken from the
                // listener fields, so the values sent match what is on screen. Position 0 yields
                // the placeholder's empty value.
                SpinnerResource stateItem = spinnerState.get(getStates.getSelectedItemPosition());
                stateId = stateItem.getRelationValue();
                SpinnerResource regionItem = getRegion.get(getSpRegion.getSelectedItemPosition());
                regionId = regionItem.getRelationValue();
                SpinnerResource cityItem = getCity.get(getSpCity.getSelectedItemPosition());
                cityId = cityItem.getRelationValue();
                SpinnerResource genderItem = genderResource.get(gender.getSelectedItemPosition());
                genderId = genderItem.getRelationValue();
                SpinnerResource proofItem = spinnerResources.get(identificationSpinner.getSelectedItemPosition());
                String identification = proofItem.getRelationValue();
                String tenantName = tenant_name.getText().toString().trim();

                SpinnerResource hotelRegionItem = getHotelRegion.get(getHotelSpRegion.getSelectedItemPosition());
                regionHotelId = hotelRegionItem.getRelationValue();
                SpinnerResource hotelCityItem = getHotelCity.get(getHotelSpCity.getSelectedItemPosition());
                cityHotelId = hotelCityItem.getRelationValue();
                SpinnerResource hotelStationItem = getHotelPoliceStation.get(getHotelSpPoliceStation.getSelectedItemPosition());
                policeHotelStation = hotelStationItem.getRelationValue();

                // These puts go into the shared params object that may already hold the cropped
                // photos and files_data, so one request carries both the form fields and the
                // files.
                params.put("visitor_name", tenantName);
                params.put("dob", visitorDOB.getText().toString().trim());
                params.put("contact", tenantContactNumber.getText().toString().trim());
                // The free-text police station, district and state are added to visitor_address as
                // labelled lines. For example, address A, station B, district C and state D become
                // A\n Police Station: B\n District: C\n State:D.
                params.put("visitor_address", tenantAddress.getText().toString().trim().concat("\n Police Station: ").concat(etPoliceStation.getText().toString().trim()).concat("\n District: ").concat(etDistrict.getText().toString().trim()).concat("\n State:").concat(etState.getText().toString().trim()));
                params.put("visitor_village", tenantVillage.getText().toString().trim());
                params.put("visitor_po", tenantPO.getText().toString().trim());
                params.put("visitor_state", stateId);
                params.put("visitor_region", regionId);
                params.put("visitor_city", cityId);
                params.put("gender", genderId);
                params.put("visitor_pin", tenantPIN.getText().toString().trim());
                params.put("visitor_id_type", identification);
                params.put("visitor_id_number", proofSerialNumber.getText().toString().trim());
                params.put("police_station", policeHotelStation);
                params.put("city", cityHotelId);
                params.put("arrivaled_at", inDate);
                params.put("Departured_at", outDate);

                // The hotel location is checked only after all the puts, so when the snackbar
                // stops the send, params still holds these values until the next submit overwrites
                // them.
                if(regionHotelId.equals("") || cityHotelId.equals("") || policeHotelStation.equals("") || cityHotelId.equals(""))
                {
                    PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);
                }
                else
                RequestWebServiceHotel(params);
            }
        }
        if (v == tenantImageView) {
            // This branch picks the target file for the visitor photo. It uses app-private storage
            // whether or not external storage is mounted, so the pictures are never left in shared
            // storage; the camera writes there through InternalStorageContentProvider.
            imageInView = true;
            // mFileTemp now points at tenant_pic.jpg in the app files directory; after cropping,
            // the part of that path after the last slash becomes the upload file name.
            TEMP_PHOTO_FILE_NAME = "tenant_pic.jpg";
            mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
            // The chooser dialog offers gallery or camera; each button starts its activity and
            // then dismisses the dialog. Cancelling the dialog still leaves mFileTemp and
            // imageInView switched to this slot.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_layout);

            Button openGallery = (Button) dialog.findViewById(R.id.gallery);
            Button takePicture = (Button) dialog.findViewById(R.id.take_picture);

            openGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                    dialog.dismiss();
                }
            });

            takePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                    dialog.dismiss();
                }
            });

            dialog.show();


        }
        if (v == identificationImageView) {

            // Same flow as the visitor photo, but imageInView false sends the crop result to the
            // ID slot, and the file is tenant_identification.jpg.
            imageInView = false;
            TEMP_PHOTO_FILE_NAME = "tenant_identification.jpg";
            mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_layout);

            Button openGallery = (Button) dialog.findViewById(R.id.gallery);
            Button takePicture = (Button) dialog.findViewById(R.id.take_picture);

            openGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                    dialog.dismiss();
                }
            });

            takePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Flags read by the picker callbacks to choose a target field. One callback serves both the in
     * field and the out field, so each in or out click sets its flag before the picker opens.
     */
    boolean pickingInTime = true;
    boolean pickingInDate = true;
    /**
     * Handles both the in date and the out date; the pickingInDate flag chooses the target. The
     * format is year, then month+1 padded to two digits, then the day unpadded. The month index the
     * picker reports starts at 0.
     */
    DatePickerDialog.OnDateSetListener ondateInOut = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (!pickingInDate) {
                visitorOutDate.setText(
                        String.valueOf(year)
                                + "-" + new DecimalFormat("00").format(monthOfYear + 1)
                                + "-" + String.valueOf(dayOfMonth));
            } else {
                visitorInDate.setText(
                        String.valueOf(year)
                                + "-" + new DecimalFormat("00").format(monthOfYear + 1)
                                + "-" + String.valueOf(dayOfMonth));
            }
        }
    };

    /**
     * The date picker opens on today's date and reports back through ondateInOut.
     */
    private void showDatePickerInOut() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The Bundle keys year, month and day carry the picker's starting date. Calendar.MONTH
        // starts at 0, which matches the month index the picker reports back.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondateInOut);
        // Shown through the child fragment manager, like the time picker, so the dialog belongs to
        // this fragment.
        date.show(getChildFragmentManager(), "Date Picker");
    }

    /**
     * Date-of-birth callback. It uses the same year-month-day format as ondateInOut.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // For example, monthOfYear 0 and dayOfMonth 9 become the year followed by -01-9.
            visitorDOB.setText(
                    String.valueOf(year)
                            + "-" + new DecimalFormat("00").format(monthOfYear + 1)
                            + "-" + String.valueOf(dayOfMonth));

        }
    };
    /**
     * These objects persist across picks. filesData maps each uploaded file name to its metadata,
     * so picking the same slot again replaces that file's entry instead of adding a new one.
     */
    JSONObject objectIm = new JSONObject();
    /**
     * objectIm and objectId are the metadata entries for the visitor photo and the ID photo.
     * Cropping a slot again puts the same three keys into that slot's object.
     */
    JSONObject objectId = new JSONObject();
    JSONObject filesData = new JSONObject();



    /**
     * Opens the date-of-birth picker on today's date. Unlike showDatePickerInOut, it reports
     * through ondate, which fills only visitorDOB.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getChildFragmentManager(), "Date Picker");
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one message shows
     * at a time. A text field counts as empty when it is blank after trimming. A photo counts as
     * missing when its file is null or has length 0, which File.length also returns for a file
     * that does not exist. Returns true only when every check passes.
     */
    boolean validation() {
        boolean check = false;
        if (tenant_name.getText().toString().trim().equals("")) {
            tenant_name.requestFocus();
            PublicMethod.getSnackBar("Please check visitor name", coordinatorLayout);
        } else if (visitorDOB.getText().toString().trim().equals("")) {
            visitorDOB.requestFocus();
            PublicMethod.getSnackBar("Please check visitor DOB", coordinatorLayout);
        } else if (proofSerialNumber.getText().toString().trim().equals("")) {
            proofSerialNumber.requestFocus();
            PublicMethod.getSnackBar("Please check Proof number", coordinatorLayout);
        } else if (tenantAddress.getText().toString().trim().equals("")) {
            tenantAddress.requestFocus();
            PublicMethod.getSnackBar("Please check visitor Address", coordinatorLayout);
        }
        else if (etDistrict.getText().toString().trim().equals("")) {
            etDistrict.requestFocus();
            PublicMethod.getSnackBar("Please enter District", coordinatorLayout);
        }
        else if (etState.getText().toString().trim().equals("")) {
            etState.requestFocus();
            PublicMethod.getSnackBar("Please enter State", coordinatorLayout);
        }
        else if (etPoliceStation.getText().toString().trim().equals("")) {
            etPoliceStation.requestFocus();
            PublicMethod.getSnackBar("Please enter Police Station", coordinatorLayout);
        }
        else if (tenantVillage.getText().toString().trim().equals("")) {
            tenantVillage.requestFocus();
            PublicMethod.getSnackBar("Please check visitor Village", coordinatorLayout);
        } else if (tenantPO.getText().toString().trim().equals("")) {
            tenantPO.requestFocus();
            PublicMethod.getSnackBar("Please check visitor PO", coordinatorLayout);
        } else if (tenantPIN.getText().toString().trim().equals("")) {
            tenantPIN.requestFocus();
            PublicMethod.getSnackBar("Please check visitor PIN", coordinatorLayout);
        } else if (tenantContactNumber.getText().toString().trim().equals("")) {
            tenantContactNumber.requestFocus();
            PublicMethod.getSnackBar("Please check visitor Contact Number", coordinatorLayout);
        } else if (visitorInDate.getText().toString().trim().equals("")) {
            visitorInDate.requestFocus();
            PublicMethod.getSnackBar("Please check Visitor In Date", coordinatorLayout);
        } else if (visitorInTime.getText().toString().trim().equals("")) {
            visitorInTime.requestFocus();
            PublicMethod.getSnackBar("Please check Visitor In Time", coordinatorLayout);
        } else if (visitorOutDate.getText().toString().trim().equals("")) {
            visitorOutDate.requestFocus();
            PublicMethod.getSnackBar("Please check Visitor Out Date", coordinatorLayout);
        } else if (visitorOutTime.getText().toString().trim().equals("")) {
            visitorOutTime.requestFocus();
            PublicMethod.getSnackBar("Please check Visitor Out Time", coordinatorLayout);
        } else if (fileImageId == null || fileImageId.length() == 0) {
            identificationImageView.requestFocus();
            PublicMethod.getSnackBar("Image ID Proof Required", coordinatorLayout);
        } else if (fileImageTenant == null || fileImageTenant.length() == 0) {
            tenantImageView.requestFocus();
            PublicMethod.getSnackBar("Visitor Image Required", coordinatorLayout);
        }


        else {
            check = true;
        }
        return check;
    }

    /**
     * Asks the camera to write mFileTemp through the app's internal content provider URI, mounted
     * or not, since a camera app cannot write a file path in app-private storage; the provider is
     * not exported, so the intent grants the camera write access to that URI. If no camera app is
     * present, the error is logged and nothing else happens.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d("TenantFragment", "cannot take picture", e);
        }
    }


    /**
     * Asks any app that handles ACTION_PICK for an image. The chosen item's URI comes back in the
     * result's data and is copied into mFileTemp before cropping.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }


    /**
     * Crops the file at mFileTemp with a 3:2 aspect ratio and scaling on. The result handler
     * decodes mFileTemp rather than the path the crop screen returns, so it relies on the cropped
     * image being at that same path.
     */
    private void startCropImage() {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);
        intent.putExtra(CropImage.ASPECT_X, 3);
        intent.putExtra(CropImage.ASPECT_Y, 2);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1 and writes only the count that
     * each read returns; for example, a final read of 300 bytes writes 300, not the whole buffer.
     * Both streams stay open, so the caller closes them.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Receives the result from the time picker. It keeps the picked hour and minute for the next
     * picker and writes the formatted "set_time" string into whichever field the pickingInTime flag
     * selects.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            // The picker's reply arrives as the message's data Bundle, holding set_hour,
            // set_minute and the display string set_time.
            Bundle b = m.getData();

            mHour = b.getInt("set_hour");
            mMinute = b.getInt("set_minute");

            if (pickingInTime) {
                visitorInTime.setText(b.getString("set_time"));
            } else {
                visitorOutTime.setText(b.getString("set_time"));
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. A cancelled gallery, camera or crop screen leaves the earlier
        // photo, files and params as they were, and in that case super.onActivityResult is not
        // called.
        if (resultCode == Activity.RESULT_OK) {
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {

                    // The picked image is copied into mFileTemp because the crop screen takes a
                    // file path, not a content URI. Any exception, including one from a null data
                    // intent, is logged, and the crop is not started.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();

                } catch (Exception e) {
                    Log.e("TenantFragment", "Error while creating temp file", e);

                }

                break;
            // The camera has already finished writing its image, so this case goes straight to
            // cropping.
            case REQUEST_CODE_TAKE_PICTURE:
                startCropImage();
                break;

            case REQUEST_CODE_CROP_IMAGE:

                // A crop result without IMAGE_PATH is dropped without touching the photo views or
                // params.
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {
                    return;
                }

                bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                Log.d("Path", "onActivityResult: " + mFileTemp.getPath());
                if (imageInView) {
                    tenantImageView.setImageBitmap(bitmap);
                    fileImageTenant = new File(mFileTemp.getPath());
                    String filename = mFileTemp.getPath().substring(mFileTemp.getPath().lastIndexOf("/") + 1);
                    try {
                        objectIm.put("title", "Image Tenant");
                        objectIm.put("kind", "PA");
                        objectIm.put("type", "IM");
                        // filesData is keyed by file name, so cropping this slot again replaces
                        // its entry, and files_data is then rewritten with the whole object. With
                        // both slots filled it holds two entries: tenant_pic.jpg with kind PA and
                        // tenant_identification.jpg with kind ID.
                        filesData.put(filename, objectIm);
                        params.put("files_data", filesData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The visitor photo always goes under files[1] and the ID photo under
                        // files[2], so picking a slot again overwrites that key instead of adding
                        // a file. If the file cannot be opened, the exception is printed and the
                        // key is not set.
                        params.put("files[1]", fileImageTenant, CrimeFragment.getMimeType(mFileTemp.getPath()), filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    fileImageId = new File(mFileTemp.getPath());
                    String filename = mFileTemp.getPath().substring(mFileTemp.getPath().lastIndexOf("/") + 1);

                    try {

                        objectId.put("title", "Image ID");
                        objectId.put("kind", "ID");
                        objectId.put("type", "IM");
                        filesData.put(filename, objectId);
                        params.put("files_data", filesData.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        params.put("files[2]", fileImageId, CrimeFragment.getMimeType(mFileTemp.getPath()), filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Log.d("Object", ">> " + CrimeFragment.getMimeType(mFileTemp.getPath()));
                    identificationImageView.setImageBitmap(bitmap);

                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts params to the state endpoint with a 10 second connect timeout. Only a JSON array reply
     * is handled: it turns spinnerState into the placeholder followed by one entry per element,
     * built from its state text and id. Failures and other reply types are not overridden, so the
     * list keeps what it held.
     */
    public void RequestWebService(RequestParams params) {
        String url = ApiUrl.GetStates;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    spinnerState.clear();
                    spinnerState.add(new SpinnerResource("Select state", ""));
                    // count is read once before the loop. If an element lacks a state or an id,
                    // the JSONException ends the loop, the entries added so far stay in the list,
                    // and notifyDataSetChanged is skipped.
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String state = jsonObject.getString("state");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + state);

                        spinnerState.add(new SpinnerResource(state, id));

                    }
                    spinnerStateAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern for visitor regions: each element's region and id become an entry after the
     * Select Region placeholder, and the state id in params chooses which regions come back.
     */
    public void RequestWebServiceGetRegion(RequestParams params) {
        String url = ApiUrl.getregions;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getRegion.clear();
                    getRegion.add(new SpinnerResource("Select Region", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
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
     * Visitor cities, read from each element's name and id and filtered by the region id in
     * params.
     */
    public void RequestWebServiceGetCity(RequestParams params) {
        String url = ApiUrl.getcities;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getCity.clear();
                    getCity.add(new SpinnerResource("Select City", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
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
     * Only onTextChanged acts: it calls checkFieldsForEmptyValues on every edit of the address
     * field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkFieldsForEmptyValues();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows viewVisitorAddress when the trimmed address has at least one character and hides it
     * otherwise, so typing only spaces keeps it hidden.
     */
    private void checkFieldsForEmptyValues() {
        String address = tenantAddress.getText().toString().trim();
        if (address.equals("")) {
            viewVisitorAddress.setVisibility(View.GONE);
        } else if (!address.equals("")) {
            viewVisitorAddress.setVisibility(View.VISIBLE);
        } else {
            viewVisitorAddress.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the full form. The progress dialog is shown before the request starts, and the
     * connect, response and overall timeouts are all 60 seconds.
     */
    public void RequestWebServiceHotel(RequestParams params) {
        String url = ApiUrl.Hoteldata;
        nDialog.show();
        Log.d("url", ">> " + url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(60000);
        httpClient.setResponseTimeout(60000);
        httpClient.setTimeout(60000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // The dialog is dismissed before parsing, so a reply without status or id
                    // still closes it; the JSONException from such a reply is only printed.
                    nDialog.dismiss();
                    if (response.getString("status").equals("ok")) {
                        String submissionId = response.getString("id");
                        PublicMethod.alertDialogBuilder(getActivity(), "Submitted successfully with ID : " + submissionId);
                        // popBackStack only queues a pop, so the count stays the same during this
                        // loop and one pop is queued per entry; the queued pops run in order
                        // before the replace committed below.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                        // The home fragment is added to the back stack under its own name, so once
                        // the queued pops have run it is the only entry left.
                        fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment, "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                        fragmentTransaction.commit();
                    } else {
                        PublicMethod.alertDialogBuilder(getActivity(), "Please try again,or check all values are valid");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
                PublicMethod.alertDialogBuilder(getActivity(), "Please try again,or check all values are valid");
            }

            // Used when the reply body is not JSON. It forwards to the JSONObject failure handler,
            // and the cast to JSONObject selects that overload.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            // An array reply is not a submission result, so it goes through the same failure path
            // and shows the retry message.
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                onFailure(statusCode, headers, null, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array error bodies also end in the single failure handler, which dismisses the
                // dialog and shows the retry message.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Fills the hotel region list with the Region placeholder and each element's region and id. It
     * uses the same endpoint as the visitor region request but writes only getHotelRegion and its
     * adapter.
     */
    public void RequestWebServiceHotelGetRegion(RequestParams params) {
        String url = ApiUrl.getregions;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getHotelRegion.clear();
                    getHotelRegion.add(new SpinnerResource("Region", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("region");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);

                        getHotelRegion.add(new SpinnerResource(name, id));

                    }
                    spinnerHotelRegionAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hotel cities from each element's name and id, after the City placeholder, filtered by the
     * region id in params.
     */
    public void RequestWebServiceHotelGetCity(RequestParams params) {
        String url = ApiUrl.getcities;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getHotelCity.clear();
                    getHotelCity.add(new SpinnerResource("City", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);

                        getHotelCity.add(new SpinnerResource(name, id));

                    }
                    spinnerHotelCityAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Police stations for the chosen hotel city, read from name and id and placed after the Police
     * station placeholder, so position 0 still gives an empty value.
     */
    public void RequestWebServiceHotelGetPoliceStation(RequestParams params) {
        String url = ApiUrl.getps;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(10000);
        httpClient.addHeader("Authorization", "token " + LaunchFragmentMain.token);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getHotelPoliceStation.clear();
                    getHotelPoliceStation.add(new SpinnerResource("Police station", ""));
                    for (int i = 0, count = response.length(); i < count; i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String id = jsonObject.getString("id");
                        Log.d("Hello", ">>" + name);

                        getHotelPoliceStation.add(new SpinnerResource(name, id));

                    }
                    spinnerHotelPoliceStationAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
