/*
 * Runs a screen with two forms that report lost and found items to a remote service; two buttons
 * switch which form is visible. Each form keeps a RecyclerView list of articles and a JSONArray
 * that matches it entry for entry, plus a region, city and police-station spinner chain filled by
 * POST lookups, date and time pickers steered by shared flags, and one optional image. Picking an
 * image goes through checkPermission or onRequestPermissionsResult and then onActivityResult,
 * which attaches the compressed file to that form's RequestParams. Submitting checks the fields,
 * copies them into the same RequestParams and posts it with an auth token header. When the reply's
 * status is ok, the back stack is cleared and the home fragment is shown.
 */
package com.belroren.uttarakhandpolice.LostFound;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.Constants.RecyclerItemClickListener;
import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerAdapter;
import com.belroren.uttarakhandpolice.RegistrationUtil.SpinnerResource;
import com.belroren.uttarakhandpolice.adapters.DatePickerFragment;
import com.belroren.uttarakhandpolice.adapters.TimePickerDialogFragment;
import com.belroren.uttarakhandpolice.homeFragment.HomeLaunchFragment;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button it wires up. onClick compares the tapped view with
 * each button field in a separate if block, and each view is a single field, so one tap runs at
 * most one block.
 */
public class LostFoundFragment extends Fragment implements View.OnClickListener{

    /**
     * This request code is passed to requestPermissions in checkPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE =1 ;
    Button addPictureOfFoundItem;

    /**
     * article and articleFound hold the article objects most recently built for each form.
     * articleArray and articleArrayFound collect them in the order they were added.
     */
    JSONObject article,articleFound;
    /**
     * Each JSONArray matches its RecyclerView list one to one. An add appends to both, and a
     * delete removes the same position from both, so entry i in the array is row i in the list.
     * The delete code depends on this. Changing one without the other would make later deletes
     * remove the wrong entry.
     */
    JSONArray articleArray,articleArrayFound;

    /**
     * multipleArticleAdapter shows listArticle for the lost form, and adapterFound shows
     * listArticleFound for the found form. Both are told of each add and delete.
     */
    MultipleArticleAdapter multipleArticleAdapter,adapterFound;

    Button btnSubmitLostReport,btnAddBill,btnSubmitFoundInfo;
    View btnAddMoreArticle,btnAddMoreArticleFound;

    EditText complaintsNameLost,articleName,complaintsAddress,complaintsContact,
            complaintsEmail,placeOfLoss,description,articleDescription,lostFatherName,tvDateOfLoss,tvTimeDateLost;

    EditText foundName,foundContact,foundEmail,articleNameFound,articleDescriptionFound,placeOfLossFound,descriptionFound,tvFoundDate,tvTimeFound;
    View layoutLostReport,layoutFoundReport;
    ImageView imagePreview,foundImageView;

    View btnDatePickerOpen,btnTimePickerLost,btnTimePickerFound;
    RecyclerView recyclerView,recyclerView2;

    View btnDatePickerFoundReport;
    Button btnFoundReport,btnLostReport;
    Spinner getSpRegion,getSpCity,getSpPoliceStation,getFoundStates;
    List<SpinnerResource> getCity,getRegion,getPoliceStation;
    SpinnerAdapter spinnerStateAdapter,spinnerCityAdapter,spinnerPoliceStationAdapter,spinnerRegionAdapter;
    List<SpinnerResource> getCityFound,getRegionFound,getPoliceStationFound;
    SpinnerAdapter spinnerStateAdapterFound,spinnerCityAdapterFound,spinnerPoliceStationAdapterFound,spinnerRegionAdapterFound;
    Spinner getSpCityFound,getSpRegionFound,getSpPoliceStationFound,getStates;
    CoordinatorLayout coordinatorLayout;

    /**
     * Filled in two steps. onActivityResult may add a file under "files" before submit, and the
     * lost submit then adds the text fields. The same object lives for the whole fragment, so a
     * second submit overwrites the same keys with new values.
     */
    RequestParams paramsLost;

    /**
     * Found-form counterpart of paramsLost. It gets the image from request codes 3 and 5 and the
     * text fields from the found submit.
     */
    RequestParams paramsFound;

    /**
     * Set by the lost form's region spinner from the chosen item's relation value. The placeholder
     * gives an empty string, and the submit check rejects that.
     */
    String regionId;
    /**
     * Set by the lost form's city spinner. It is also sent as the "city" field of the lost report.
     */
    String cityId;
    String stateId;
    /**
     * Id of the chosen police station for the lost form, sent as "police_station". Its placeholder
     * value is empty, so the submit check refuses to post.
     */
    String policeStation;


    /**
     * regionIdFound, cityIdFound, stateIdFound and policeStationFound are the found-form
     * counterparts of the ids above. The found form's spinners set them, and the found submit
     * reads them.
     */
    String regionIdFound;
    String cityIdFound;
    String stateIdFound;
    String policeStationFound;

    /**
     * Rows shown by the two adapters. Each row is built with an empty first argument, the article
     * name and the description.
     */
    List<MultipleArticleResource> listArticle, listArticleFound;
    /**
     * Records which form asked for an image before the permission flow starts: 1 for lost, 2 for
     * found. checkPermission and onRequestPermissionsResult read it to choose request code 4 or 5.
     * With any other value, no picker opens.
     */
    int mediaType;
    /**
     * Receives the time chosen in TimePickerDialogFragment. The pickingFoundTime flag, set just
     * before the picker opens, picks the field to fill: false means the lost time and true means
     * the found time.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message m) {
            // The picker returns hour and minute separately so they can be kept for the next
            // opening, and returns a ready string for the text field.
            Bundle b = m.getData();
            mHour = b.getInt("set_hour");
            mMinute = b.getInt("set_minute");
            if(pickingFoundTime)
                tvTimeFound.setText(b.getString("set_time"));
            else
                tvTimeDateLost.setText(b.getString("set_time"));
        }
    };

    private DatePickerDialog toDatePickerDialog;

    private SimpleDateFormat dateFormatter;
    /**
     * objectIM and objectIMFound are the metadata objects for the picked image. Each is rebuilt on
     * every pick with the same three fixed string values.
     */
    JSONObject objectIM = new JSONObject();
    JSONObject objectIMFound = new JSONObject();
    /**
     * filesData and filesDataFound map the picked file's display name to its metadata object. Each
     * pick replaces the whole object, so at most one file is described. The submit sends it as
     * "files_data".
     */
    JSONObject filesData = new JSONObject();
    JSONObject filesDataFound = new JSONObject();
    /**
     * One progress dialog is shared by both uploads. It is shown when a report is posted and
     * cleared by the response callbacks.
     */
    ProgressDialog nDialog;


 /**
  * The pickingFoundDate flag chooses which field onDateSet fills: false means the lost date and
  * true means the found date. It is set right before showDatePicker.
  */
 boolean  pickingFoundDate = false;
   boolean pickingFoundTime = false;
    String TAG="Lost Found";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both forms, the spinners and the two RecyclerViews live in this one layout. The lost or
        // found layout is hidden or shown within it.
        View view = inflater.inflate(R.layout.lost_found, null);

        // Created once per view so that images picked before submit go into the same params object
        // the submit later posts.
        paramsLost = new RequestParams();
        paramsFound = new RequestParams();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Uploading...");
        // The dialog cannot be cancelled, so it stays up until the upload's reply or failure
        // clears it.
        nDialog.setCancelable(false);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        layoutLostReport=view.findViewById(R.id.layoutLostReport);
        btnSubmitLostReport= (Button) view.findViewById(R.id.btnSubmitLostReport);
        btnSubmitLostReport.setOnClickListener(this);

        btnAddBill=(Button)view.findViewById(R.id.btnAddBill);
        btnAddBill.setOnClickListener(this);

        btnAddMoreArticle=view.findViewById(R.id.btnAddMoreArticle);
        btnAddMoreArticle.setOnClickListener(this);

        complaintsNameLost=(EditText)view.findViewById(R.id.complaintsNameLost);
        lostFatherName=(EditText)view.findViewById(R.id.lostFatherName);
        complaintsAddress=(EditText)view.findViewById(R.id.complaintsAddress);
        complaintsContact=(EditText)view.findViewById(R.id.complaintsContact);
        complaintsEmail=(EditText)view.findViewById(R.id.complaintsEmail);
        placeOfLoss=(EditText)view.findViewById(R.id.placeOfLoss);
        description=(EditText)view.findViewById(R.id.description);
        articleDescription=(EditText)view.findViewById(R.id.articleDescription);
        articleName=(EditText)view.findViewById(R.id.articleName);

        imagePreview=(ImageView) view.findViewById(R.id.imagePreview);
        // Both arrays start empty. The submit refuses to post while its form's array has length 0.
        articleArray=new JSONArray();

        articleArrayFound=new JSONArray();

        listArticle = new ArrayList<>();
        listArticleFound = new ArrayList<>();
        // The adapter keeps a reference to listArticle, so later adds and removes on that list are
        // what notifyDataSetChanged and the item notifications report.
        multipleArticleAdapter=new MultipleArticleAdapter(getActivity(),listArticle);

        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(multipleArticleAdapter);

// Tapping a row does not delete it. It only attaches a click listener to that row's delete icon,
// so the delete needs a tap on the row and then a tap on the icon. The position is captured when
// the row is tapped and used later by the delete.
recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
    @Override
    public void onItemClick(View view, final int position) {
        Log.d(TAG, "onItemClick: "+position);

        final ImageView btnDelete=(ImageView) view.findViewById(R.id.imageDeleteItem);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row goes from the list first and the adapter is told of the removal. The
                // range notification then refreshes the rows that moved up, so their positions
                // match the list again.
                listArticle.remove(position);
                multipleArticleAdapter.notifyItemRemoved(position);
                multipleArticleAdapter.notifyItemRangeChanged(position, listArticle.size());


                // JSONArray.remove exists only from API 19 (KITKAT). On older devices
                // RemoveJSONArray builds a new array without that index. The field is reassigned,
                // so later adds go to the new array.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    articleArray.remove(position);
                } else {
                    articleArray = RemoveJSONArray(articleArray, position);
                }

                Log.d(TAG, "articleArray: "+articleArray);
            }
        });



    }

}));


        // Same wiring as the lost list, but deletes act on listArticleFound, adapterFound and
        // articleArrayFound.
        adapterFound=new MultipleArticleAdapter(getActivity(),listArticleFound);

        recyclerView2=(RecyclerView)view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView2.setAdapter(adapterFound);

        // Like the lost list, a row tap arms the row's delete icon with the tapped position. The
        // delete only happens on the later icon click.
        recyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.d(TAG, "onItemClick: "+position);

                final ImageView btnDelete=(ImageView) view.findViewById(R.id.imageDeleteItem);

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list entry and the JSON entry at the same index are removed
                        // together, which keeps the two structures aligned for the next delete.
                        listArticleFound.remove(position);
                        adapterFound.notifyItemRemoved(position);
                        adapterFound.notifyItemRangeChanged(position, listArticleFound.size());


                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            articleArrayFound.remove(position);
                        } else {
                            articleArrayFound = RemoveJSONArray(articleArrayFound, position);
                        }

                        Log.d(TAG, "articleArrayFound: "+articleArrayFound);
                    }
                });



            }

        }));
        // Starts hidden or shown as the layout defines it. btnFoundReport and btnLostReport swap
        // it with layoutLostReport.
        layoutFoundReport=view.findViewById(R.id.layoutFoundReport);
        //Found
        addPictureOfFoundItem= (Button) view.findViewById(R.id.addPictureOfFoundItem);
        addPictureOfFoundItem.setOnClickListener(this);

        btnSubmitFoundInfo= (Button) view.findViewById(R.id.btnSubmitFoundInfo);
        btnSubmitFoundInfo.setOnClickListener(this);

        foundName=(EditText)view.findViewById(R.id.foundName);
        foundContact=(EditText)view.findViewById(R.id.foundContact);
        foundEmail=(EditText)view.findViewById(R.id.foundEmail);
        articleNameFound=(EditText)view.findViewById(R.id.articleNameFound);
        articleDescriptionFound=(EditText)view.findViewById(R.id.articleDescriptionFound);
        placeOfLossFound=(EditText)view.findViewById(R.id.placeOfLossFound);
        descriptionFound=(EditText)view.findViewById(R.id.descriptionFound);
        foundImageView=(ImageView) view.findViewById(R.id.foundImageView);

        // Adds the typed found article to the list and the array. It does nothing while the
        // article name is blank.
        btnAddMoreArticleFound=view.findViewById(R.id.btnAddMoreArticleFound);
        btnAddMoreArticleFound.setOnClickListener(this);

        btnFoundReport=(Button)view.findViewById(R.id.btnFoundReport);
        btnFoundReport.setOnClickListener(this);

        btnLostReport=(Button)view.findViewById(R.id.btnLostReport);
        btnLostReport.setOnClickListener(this);

        // Each date and time button sets a flag before opening its picker. The shared callbacks
        // use that flag to know which field to fill.
        btnDatePickerOpen=view.findViewById(R.id.btnDatePickerOpen);
        btnDatePickerOpen.setOnClickListener(this);

        btnTimePickerLost=view.findViewById(R.id.btnTimePickerLost);
        btnTimePickerLost.setOnClickListener(this);

        btnDatePickerFoundReport=view.findViewById(R.id.btnDatePickerFoundReport);
        btnDatePickerFoundReport.setOnClickListener(this);

        btnTimePickerFound=view.findViewById(R.id.btnTimePickerFound);
        btnTimePickerFound.setOnClickListener(this);
        tvDateOfLoss=(EditText)view.findViewById(R.id.tvDateOfLoss);
        tvTimeDateLost=(EditText)view.findViewById(R.id.tvTimeDateLost);
        tvFoundDate=(EditText)view.findViewById(R.id.tvFoundDate);
        tvTimeFound=(EditText)view.findViewById(R.id.tvTimeFound);

        //Spinner
        getSpRegion = (Spinner) view.findViewById(R.id.getRegion);
        getSpCity=(Spinner)view.findViewById(R.id.getCity);
        getSpPoliceStation=(Spinner)view.findViewById(R.id.getPoliceStation);
        getRegion =new ArrayList<>();
        getCity =new ArrayList<>();
        getPoliceStation =new ArrayList<>();
        getRegion.add(new SpinnerResource("Select Region",""));
        getCity.add(new SpinnerResource("Select City",""));
        getPoliceStation.add(new SpinnerResource("Select Police station",""));

        // The found form has its own spinners and lists but no separate region request. Its
        // regions are filled by the same reply that fills the lost form's regions.
        getSpRegionFound = (Spinner) view.findViewById(R.id.getRegionFound);
        getSpCityFound=(Spinner)view.findViewById(R.id.getCityFound);
        getSpPoliceStationFound=(Spinner)view.findViewById(R.id.getPoliceStationFound);
        getRegionFound=new ArrayList<>();
        getCityFound=new ArrayList<>();
        getPoliceStationFound=new ArrayList<>();
        getRegionFound.add(new SpinnerResource("Select Region",""));
        getCityFound.add(new SpinnerResource("Select City",""));
        getPoliceStationFound.add(new SpinnerResource("Select Police station",""));
        //Regions of state 1, shared by both forms
        RequestParams params=new RequestParams();
        params.put("state","1");
        // The request is asynchronous, and its success handler notifies spinnerRegionAdapter and
        // spinnerRegionAdapterFound. Both adapters are created later in this method, before the
        // reply can be handled.
        RequestWebServiceGetRegion(params);
        spinnerRegionAdapter=new SpinnerAdapter(getActivity(),getRegion);
        getSpRegion.setAdapter(spinnerRegionAdapter);
        // Choosing a region, including the placeholder, requests that region's cities. The city
        // list is then rebuilt from the response. The city goes back to its placeholder, so the
        // old region's city and police station are not kept.
        getSpRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes straight into getRegion, which backs this spinner's
                // adapter. The list and the spinner's order must stay the same.
                SpinnerResource item=getRegion.get(position);
                regionId=item.getRelationValue();
                Log.d("hello",">> "+regionId);
                // Puts the city back to its placeholder before the new region's cities arrive, so
                // no city from the previous region stays selected.
                getSpCity.setSelection(0);
                RequestParams params=new RequestParams();
                params.put("region",regionId);
                // Sends the request even when regionId is the placeholder's empty string. The
                // server's reply for that case then rebuilds the city list.
                RequestWebServiceGetCity(params);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCityAdapter=new SpinnerAdapter(getActivity(),getCity);
        getSpCity.setAdapter(spinnerCityAdapter);
        // Choosing a city requests its police stations. Like the region spinner, it also fires for
        // the placeholder with an empty id, and puts the police station back to its placeholder.
        getSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerResource item=getCity.get(position);
                // cityId comes from getCity, which the last city reply rebuilt. A city chosen
                // before a later region change is reset by the region listener.
                cityId=item.getRelationValue();
                Log.d("hello",">> "+cityId);
                getSpPoliceStation.setSelection(0);
                RequestParams params=new RequestParams();
                params.put("city",cityId);
                // The police station list is rebuilt from this reply, always with its placeholder
                // at index 0 first.
                RequestWebServiceGetPoliceStation(params);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPoliceStationAdapter=new SpinnerAdapter(getActivity(),getPoliceStation);
        getSpPoliceStation.setAdapter(spinnerPoliceStationAdapter);
        // Only records the id. No further lookup hangs off the police station.
        getSpPoliceStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // policeStation is the last piece of the lost form's location chain. The lost
                // submit sends it only if region, city and station ids are all non-empty.
                SpinnerResource item=getPoliceStation.get(position);
                policeStation =item.getRelationValue();
                Log.d("hello",">> "+policeStation);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //Found spinners
        spinnerRegionAdapterFound=new SpinnerAdapter(getActivity(),getRegionFound);
        getSpRegionFound.setAdapter(spinnerRegionAdapterFound);
        getSpRegionFound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerResource item=getRegionFound.get(position);
                regionIdFound=item.getRelationValue();
                Log.d("hello",">> "+regionIdFound);
                // Same reset as the lost form. The found city goes back to its placeholder until
                // the new region's cities arrive.
                getSpCityFound.setSelection(0);
                RequestParams params=new RequestParams();
                params.put("region",regionIdFound);
                // Uses the found-form request so the reply refills getCityFound and leaves the
                // lost form's city list alone.
                RequestWebServiceGetCityFound(params);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCityAdapterFound=new SpinnerAdapter(getActivity(),getCityFound);
        getSpCityFound.setAdapter(spinnerCityAdapterFound);
        getSpCityFound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads from getCityFound, which RequestWebServiceGetCityFound rebuilds. Index 0
                // is always the placeholder with an empty id.
                SpinnerResource item=getCityFound.get(position);
                cityIdFound=item.getRelationValue();
                Log.d("hello",">> "+cityIdFound);
                getSpPoliceStationFound.setSelection(0);
                RequestParams params=new RequestParams();
                params.put("city",cityIdFound);
                // Refills getPoliceStationFound only. The lost form's station list is not touched.
                RequestWebServiceGetPoliceStationFound(params);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPoliceStationAdapterFound=new SpinnerAdapter(getActivity(),getPoliceStationFound);
        getSpPoliceStationFound.setAdapter(spinnerPoliceStationAdapterFound);
        getSpPoliceStationFound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Found-form station id. The found submit requires it to be non-empty, along with
                // the region and city ids.
                SpinnerResource item=getPoliceStationFound.get(position);
                policeStationFound=item.getRelationValue();
                Log.d("hello",">> "+policeStationFound);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Builds a new JSONArray with every element except the one at pos and leaves the input as it
     * was. For example, length 3 and pos 1 give elements 0 and 2. A pos outside 0..length-1 gives
     * a full copy. If get throws, the exception is printed and the partial copy is returned.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) {

        JSONArray Njarray = new JSONArray();

        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos)
                    Njarray.put(jarray.get(i));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return Njarray;
    }


    @Override
    public void onClick(View v) {

        // The lost submit runs in this order: field validation, date string, at least one article,
        // copy of every field into paramsLost, then the location check. The params are filled
        // before the location check, so a refused submit still leaves them set. A later submit
        // overwrites them.
        if(v==btnSubmitLostReport){

            Log.d(TAG, "onClick: "+articleArray);
            if (ValidationLost()) {
                // Joins the date field, a space, the time field and the fixed suffix "+05:30". The
                // date field holds what onDateSet wrote, for example year, "-", the two-digit
                // month and "-", then the day without padding. The time part is whatever the time
                // picker returned.
                String date=tvDateOfLoss.getText().toString().trim()+" "+tvTimeDateLost.getText().toString().trim()+"+05:30";
                if(articleArray.length()!=0) {

                    paramsLost.put("name", complaintsNameLost.getText().toString().trim());
                    paramsLost.put("father_name", lostFatherName.getText().toString().trim());
                    paramsLost.put("address", complaintsAddress.getText().toString().trim());
                    paramsLost.put("contact", complaintsContact.getText().toString().trim());
                    paramsLost.put("email", complaintsEmail.getText().toString().trim());
                    paramsLost.put("place", placeOfLoss.getText().toString().trim());
                    paramsLost.put("date_of_loss", date);
                    paramsLost.put("description", description.getText().toString().trim());
                    paramsLost.put("police_station", policeStation);
                    paramsLost.put("city", cityId);
                    // The articles go as one string holding the JSON array of {item, desp}
                    // objects, in the order they were added.
                    paramsLost.put("articles", articleArray.toString());
                    // filesData is still an empty object when no image was picked, so "{}" is sent.
                    paramsLost.put("files_data", filesData.toString());
                    Log.d(TAG, "onClick: "+paramsLost);
                    // Compares with "", the placeholders' relation value. The region id is checked
                    // here but not sent in the params.
                    if (!regionId.equals("") && !cityId.equals("") && !policeStation.equals("")) {
                        RequestWebServiceLost(paramsLost);
                    } else {
                        PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);

                    }
                }
                else {
                    PublicMethod.getSnackBar("Please Add Article", coordinatorLayout);

                }

            }

        }
        // Needs a non-blank article name. The description may be empty. The row and the JSON
        // object are appended in the same order so index i matches in both, which the delete
        // handler relies on.
        if(v==btnAddMoreArticle && !articleName.getText().toString().trim().equals("")){
            listArticle.add(new MultipleArticleResource("",articleName.getText().toString().trim(),articleDescription.getText().toString().trim()));
            multipleArticleAdapter.notifyDataSetChanged();
            article=new JSONObject();
            try {
                article.put("item",articleName.getText().toString().trim());
                article.put("desp",articleDescription.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onClick: "+article);

            articleArray.put(article);
            Log.d(TAG, "onClick: "+articleArray);
            // Clearing both fields lets the next article be typed right away. A second tap with an
            // empty name then does nothing.
            articleName.setText("");
            articleDescription.setText("");

        }

        // Below API 20 (KITKAT_WATCH) the image is picked with ACTION_GET_CONTENT under request
        // code 2, with no permission check. From API 20 up, mediaType 1 sends the flow through
        // checkPermission, which ends at ACTION_OPEN_DOCUMENT with request code 4.
        if(v==btnAddBill){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent_upload = new Intent();
                intent_upload.setType("image/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, 2);

            } else {
                mediaType = 1;
                checkPermission();
            }

        }
        // Only visibility changes. Each form keeps its typed fields, articles and picked image
        // across switches.
        if(v==btnFoundReport){
            layoutLostReport.setVisibility(View.GONE);
            layoutFoundReport.setVisibility(View.VISIBLE);

        }
        if(v==btnLostReport){
            layoutLostReport.setVisibility(View.VISIBLE);
            layoutFoundReport.setVisibility(View.GONE);

        }
        // Same order as the lost submit: validate, build the date, require at least one article,
        // fill paramsFound, then check the location ids. The found form has no father name or
        // address field.
        if(v==btnSubmitFoundInfo){
            Log.d(TAG, "onClick: "+articleArrayFound);
            if (ValidationFound()){
                // The date has the same form as the lost one: found date, a space, found time and
                // the fixed "+05:30" suffix.
                String date=tvFoundDate.getText().toString().trim()+" "+tvTimeFound.getText().toString().trim()+"+05:30";
                if (articleArrayFound.length()!=0){

                    paramsFound.put("name", foundName.getText().toString().trim());
                    paramsFound.put("contact", foundContact.getText().toString().trim());
                    paramsFound.put("email", foundEmail.getText().toString().trim());
                    paramsFound.put("place", placeOfLossFound.getText().toString().trim());
                    paramsFound.put("date_of_found", date);
                    paramsFound.put("description", descriptionFound.getText().toString().trim());
                    paramsFound.put("police_station", policeStationFound);
                    paramsFound.put("city", cityIdFound);
                    paramsFound.put("articles", articleArrayFound.toString());
                    // "{}" is sent when no image was picked for the found form.
                    paramsFound.put("files_data", filesDataFound.toString());
                    Log.d(TAG, "onClick: "+paramsFound);
                    if (!regionIdFound.equals("") && !cityIdFound.equals("") && !policeStationFound.equals("")) {
                        RequestWebServiceFound(paramsFound);
                    } else {
                        PublicMethod.getSnackBar("Select City or Police Station", coordinatorLayout);

                    }


                }
                else{
                    PublicMethod.getSnackBar("Please Add Article", coordinatorLayout);
                }


            }
        }
        // Uses request code 3 below API 20 and mediaType 2 from API 20 up. On the permission path
        // mediaType 2 leads to request code 5, so onActivityResult routes the result to the found
        // form.
        if(v==addPictureOfFoundItem){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent_upload = new Intent();
                intent_upload.setType("image/*");
                intent_upload.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent_upload, 3);

            } else {
                mediaType = 2;
                checkPermission();
            }

        }
        // Found-form version of the add article step. It appends matching entries to
        // listArticleFound and articleArrayFound and clears both inputs.
        if(v==btnAddMoreArticleFound && !articleNameFound.getText().toString().trim().equals("")){
            listArticleFound.add(new MultipleArticleResource("",articleNameFound.getText().toString().trim(), articleDescriptionFound.getText().toString().trim()));
            adapterFound.notifyDataSetChanged();
            articleFound=new JSONObject();
            try {
                articleFound.put("item",articleNameFound.getText().toString().trim());
                articleFound.put("desp",articleDescriptionFound.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onClick: "+articleFound);

            articleArrayFound.put(articleFound);
            Log.d(TAG, "onClick: "+articleArrayFound);
            articleNameFound.setText("");
            articleDescriptionFound.setText("");

        }

        // The flag must be set before showDatePicker. The date callback reads it only when the
        // user confirms a date, so the last button pressed decides the target field.
        if(v==btnDatePickerOpen){
            pickingFoundDate=false;
            showDatePicker();
        }
        if(v==btnDatePickerFoundReport){
            pickingFoundDate=true;
            showDatePicker();
        }


        if (v == btnTimePickerLost) {
            pickingFoundTime=false;

            Bundle b = new Bundle();
            // The picker starts from the last time chosen in either form, or 15:15 if none has
            // been chosen yet.
            b.putInt("set_hour", mHour);
            b.putInt("set_minute", mMinute);

            // Both time buttons share mHandler and the "time_picker" tag. Only the pickingFoundTime
            // flag set above decides which field gets the result.
            TimePickerDialogFragment timePicker = new TimePickerDialogFragment(mHandler);
            timePicker.setArguments(b);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(timePicker, "time_picker");
            ft.commit();
        }
        // Same as the lost time picker, but the flag sends the result to tvTimeFound.
        if (v == btnTimePickerFound) {
            pickingFoundTime=true;
            Bundle b = new Bundle();
            b.putInt("set_hour", mHour);
            b.putInt("set_minute", mMinute);

            // The picker is added through the child fragment manager with the same tag as the lost
            // picker.
            TimePickerDialogFragment timePicker = new TimePickerDialogFragment(mHandler);
            timePicker.setArguments(b);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(timePicker, "time_picker");
            ft.commit();
        }

    }
    /**
     * mHour and mMinute start at 15 and 15. mHandler overwrites them with each chosen time, so
     * both pickers open on the most recent choice.
     */
    int mHour = 15;
    int mMinute = 15;
    /**
     * Handles four request codes. Codes 2 and 4 belong to the lost form, and codes 3 and 5 to the
     * found form. Codes 2 and 3 come from ACTION_GET_CONTENT and get the file path through
     * getPath. Codes 4 and 5 come from ACTION_OPEN_DOCUMENT and use PublicMethod.getPathFromURI.
     * Each handled result replaces that form's metadata and image preview. A result other than
     * RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data){
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                try {

                    // A new metadata object and a new filesData are made on every pick, so only
                    // the latest image is described. Its key is the file's display name.
                    objectIM=new JSONObject();
                    objectIM.put("title", "Image");
                    objectIM.put("kind", "AD");
                    objectIM.put("type", "IM");
                    filesData = new JSONObject();
                    filesData.put(getFileName(uri), objectIM);
                    Log.d("JSON",""+filesData.toString());

                    // compressImage returns a path, and the upload sends the compressed file. Its
                    // MIME type is taken from the extension of the original path. getFileName(uri)
                    // gives the name under which it is uploaded.
                    File compressedFile = new File(PublicMethod.compressImage(getActivity(), getPath(uri)));
                    paramsLost.put("files",compressedFile,getMimeType(getPath(uri)),getFileName(uri));
                    Log.d(TAG, "onActivityResult: "+paramsLost);
                    imagePreview.setVisibility(View.VISIBLE);
                    // The preview loads the original uri, not the compressed file, and fit with
                    // centerCrop fills the view's size.
                    Picasso.with(getActivity()).load(uri).fit().centerCrop().into(imagePreview);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                try {

                    objectIM=new JSONObject();
                    objectIM.put("title", "Image");
                    objectIM.put("kind", "AD");
                    objectIM.put("type", "IM");
                    filesData = new JSONObject();
                    filesData.put(getFileName(uri), objectIM);
                    Log.d("JSON",""+filesData.toString());
                    // The path is resolved once and reused for compression and for the MIME
                    // lookup.
                    String imagePath = PublicMethod.getPathFromURI(getActivity(), uri);
                    final File compressedFile = new File(PublicMethod.compressImage(getActivity(), imagePath));
                    // The lost form's image goes into paramsLost under "files", the same key that
                    // request code 2 uses.
                    paramsLost.put("files",compressedFile,getMimeType(imagePath),getFileName(uri));
                    Log.d(TAG, "onActivityResult: "+paramsLost);
                    imagePreview.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(uri).fit().centerCrop().into(imagePreview);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                try {

                    // Same steps as the lost form, but into the found-form metadata, paramsFound
                    // and foundImageView.
                    objectIMFound=new JSONObject();
                    objectIMFound.put("title", "Image");
                    objectIMFound.put("kind", "AD");
                    objectIMFound.put("type", "IM");
                    filesDataFound = new JSONObject();
                    filesDataFound.put(getFileName(uri), objectIMFound);
                    Log.d("JSON",""+filesDataFound.toString());

                    String imagePath = PublicMethod.getPathFromURI(getActivity(), uri);

                    final File compressedFile = new File(PublicMethod.compressImage(getActivity(), imagePath));

                    // The found form's image goes into paramsFound under "files", the same key
                    // that request code 3 uses.
                    paramsFound.put("files",compressedFile,getMimeType(imagePath),getFileName(uri));
                    Log.d(TAG, "onActivityResult: "+paramsFound);
                    foundImageView.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(uri).fit().centerCrop().into(foundImageView);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                try {

                    // Request code 3 is the pre-API-20 found picker. The file path comes from the
                    // MediaStore DATA column through getPath.
                    objectIMFound=new JSONObject();
                    objectIMFound.put("title", "Image");
                    objectIMFound.put("kind", "AD");
                    objectIMFound.put("type", "IM");
                    filesDataFound = new JSONObject();
                    filesDataFound.put(getFileName(uri), objectIMFound);
                    Log.d("JSON",""+filesDataFound.toString());

                    // getPath runs a new query each time it is called here, once for compression
                    // and again for the MIME type.
                    File compressedFile = new File(PublicMethod.compressImage(getActivity(), getPath(uri)));

                    paramsFound.put("files",compressedFile,getMimeType(getPath(uri)),getFileName(uri));
                    Log.d(TAG, "onActivityResult: "+paramsFound);
                    BitmapFactory.decodeFile(getPath(uri));

                    foundImageView.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(uri).fit().centerCrop().into(foundImageView);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }


        // Passed up after the handling so the base Fragment still gets every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gets the extension from the string with MimeTypeMap and looks up its MIME type. For example,
     * "/pics/photo.jpg" gives "jpg" and then "image/jpeg". A path with no extension or an unknown
     * extension gives null, and that null is passed to RequestParams.put as the content type.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * For a content uri, reads the DISPLAY_NAME column of the first row and closes the cursor in
     * finally, even if reading fails. If there is no row, no name, or the scheme is not content,
     * it falls back to the text after the last '/' in the uri path. For example, "/a/b/c.png"
     * gives "c.png", and a path with no '/' is returned whole.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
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
     * Queries the MediaStore DATA column through the activity's managed query and reads it from
     * the first row. The activity manages the cursor, so it is not closed here. Only providers
     * that expose DATA give a path. That is why the ACTION_OPEN_DOCUMENT results use
     * PublicMethod.getPathFromURI instead.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Checks eight fields in a fixed order: name, father name, address, contact, email, place,
     * date and time. The first one that is blank after trimming gets focus and a snackbar, and the
     * rest are not checked, so the user sees one message per tap. Returns true only when all eight
     * are non-empty. Only emptiness is checked, not format.
     */
    private boolean ValidationLost(){
        boolean valid=false;
        if(complaintsNameLost.getText().toString().trim().equals("")){
            complaintsNameLost.requestFocus();
            PublicMethod.getSnackBar("Please check name",coordinatorLayout);
        }else if(lostFatherName.getText().toString().trim().equals("")){
            lostFatherName.requestFocus();
            PublicMethod.getSnackBar("Please check father name",coordinatorLayout);
        }else if(complaintsAddress.getText().toString().trim().equals("")){
            complaintsAddress.requestFocus();
            PublicMethod.getSnackBar("Please check address",coordinatorLayout);
        }else if(complaintsContact.getText().toString().trim().equals("")){
            complaintsContact.requestFocus();
            PublicMethod.getSnackBar("Please check contact",coordinatorLayout);
        }else if(complaintsEmail.getText().toString().trim().equals("")){
            complaintsEmail.requestFocus();
            PublicMethod.getSnackBar("Please check email",coordinatorLayout);
        }
        else if(placeOfLoss.getText().toString().trim().equals("")){
            placeOfLoss.requestFocus();
            PublicMethod.getSnackBar("Please check place of loss",coordinatorLayout);
        }
        else if(tvDateOfLoss.getText().toString().trim().equals("")){
            tvDateOfLoss.requestFocus();
            PublicMethod.getSnackBar("Please check Date",coordinatorLayout);
        }
        else if(tvTimeDateLost.getText().toString().trim().equals("")){
            tvTimeDateLost.requestFocus();
            PublicMethod.getSnackBar("Please check Time",coordinatorLayout);
        }

        else

            valid=true;

        return valid;

    }
    /**
     * Same approach for the found form's six fields: name, contact, email, place, date and time.
     * The first blank field gets focus and its message. The method returns true only when none are
     * blank.
     */
    private boolean ValidationFound(){
        boolean valid=false;
        if(foundName.getText().toString().trim().equals("")){
            foundName.requestFocus();
            PublicMethod.getSnackBar("Please check name",coordinatorLayout);
        }else if(foundContact.getText().toString().trim().equals("")){
            foundContact.requestFocus();
            PublicMethod.getSnackBar("Please check contact",coordinatorLayout);
        }else if(foundEmail.getText().toString().trim().equals("")){
            foundEmail.requestFocus();
            PublicMethod.getSnackBar("Please check email",coordinatorLayout);
        }else if(placeOfLossFound.getText().toString().trim().equals("")){
            placeOfLossFound.requestFocus();
            PublicMethod.getSnackBar("Please check place of found",coordinatorLayout);
        }else if(tvFoundDate.getText().toString().trim().equals("")){
            tvFoundDate.requestFocus();
            PublicMethod.getSnackBar("Please check Date",coordinatorLayout);
        }
        else if(tvTimeFound.getText().toString().trim().equals("")){
            tvTimeFound.requestFocus();
            PublicMethod.getSnackBar("Please check Time",coordinatorLayout);
        }
        else
            valid=true;

        return valid;

    }

    /**
     * The picker opens on today's date. The chosen value goes to ondate, and the pickingFoundDate
     * flag decides which field it fills.
     */
    private void showDatePicker() {
        // The arguments carry the current year, the zero-based month and the day.
        // DatePickerFragment reads them to set the dialog's starting date.
        DatePickerFragment date=new DatePickerFragment();
        Calendar calender=Calendar.getInstance();
        Bundle args=new Bundle();
        args.putInt("year",calender.get(Calendar.YEAR));
        args.putInt("month",calender.get(Calendar.MONTH));
        args.putInt("day",calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(ondate);
        date.show(getChildFragmentManager(),"Date Picker");

    }
    /**
     * Converts the zero-based month by adding 1 and pads it to two digits with
     * DecimalFormat("00"). The day is not padded. So monthOfYear 0 and dayOfMonth 5 give
     * year-01-5, and monthOfYear 11 and dayOfMonth 25 give year-12-25. The pickingFoundDate flag
     * sends the text to the lost or the found date field.
     */
    DatePickerDialog.OnDateSetListener ondate= new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            if(!pickingFoundDate)
            tvDateOfLoss.setText(String.valueOf(year)+ "-" + (new DecimalFormat("00")).format(monthOfYear + 1) + "-"+String.valueOf(dayOfMonth));
            else
                tvFoundDate.setText(String.valueOf(year)+ "-" + (new DecimalFormat("00")).format(monthOfYear + 1)+ "-"+String.valueOf(dayOfMonth));


        }
    };
    /**
     * POSTs the given params with a 10 s connect timeout and a "token <value>" Authorization
     * header built from LaunchFragmentMain.token. On a JSON array reply it rebuilds both region
     * lists, the placeholder first and then one entry per element from its "region" and "id"
     * strings. Both adapters are then notified. Only the array success case is handled, so on
     * failure the lists stay as they were. A JSONException partway leaves a partly filled list
     * without a notify.
     */
    public void RequestWebServiceGetRegion(final RequestParams params){
        String url= ApiUrl.getregions;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(10000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // Both lists are cleared and refilled together, so the lost and found region
                    // spinners always offer the same regions in the same order.
                    getRegion.clear();
                    getRegionFound.clear();
                    getRegion.add(new SpinnerResource("Select Region",""));
                    getRegionFound.add(new SpinnerResource("Select Region",""));


                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = response.getJSONObject(i);
                        String name = object.getString("region");
                        String id = object.getString("id");
                        Log.d("Hello", ">>" + name);
                        getRegion.add(new SpinnerResource(name, id));
                        getRegionFound.add(new SpinnerResource(name, id));



                    }

                    spinnerRegionAdapter.notifyDataSetChanged();
                    spinnerRegionAdapterFound.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Rebuilds getCity from a JSON array whose elements hold "name" and "id", with the placeholder
     * at index 0. Replies arrive in their own time, so when regions change quickly, the last reply
     * to arrive decides the list.
     */
    public void RequestWebServiceGetCity(final RequestParams params){
        String url= ApiUrl.getcities;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(10000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // Clearing first means the list never mixes cities from two regions. The
                    // placeholder is put back so index 0 always means nothing chosen.
                    getCity.clear();
                    getCity.add(new SpinnerResource("Select City",""));

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = response.getJSONObject(i);
                        String name = object.getString("name");
                        String id = object.getString("id");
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
     * Same pattern for police stations. The params carry the city id, and the reply array's "name"
     * and "id" fields fill getPoliceStation after the placeholder. Only the lost form's adapter is
     * notified.
     */
    public void RequestWebServiceGetPoliceStation(final RequestParams params){
        String url= ApiUrl.getps;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(10000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    getPoliceStation.clear();
                    getPoliceStation.add(new SpinnerResource("Select Police station",""));
                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = response.getJSONObject(i);
                        String name = object.getString("name");
                        String id = object.getString("id");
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
     * Same request and parsing as RequestWebServiceGetCity. It fills getCityFound and notifies
     * spinnerCityAdapterFound, so the found form's city spinner is refilled separately from the
     * lost one.
     */
    public void RequestWebServiceGetCityFound(final RequestParams params){
        String url= ApiUrl.getcities;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(10000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // The found-form list is rebuilt from scratch with its own placeholder, just
                    // like the lost-form list.
                    getCityFound.clear();
                    getCityFound.add(new SpinnerResource("Select City",""));

                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = response.getJSONObject(i);
                        String name = object.getString("name");
                        String id = object.getString("id");
                        Log.d("Hello", ">>" + name);
                        getCityFound.add(new SpinnerResource(name, id));

                    }

                    spinnerCityAdapterFound.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Same request as RequestWebServiceGetPoliceStation, but it fills getPoliceStationFound and
     * notifies spinnerPoliceStationAdapterFound.
     */
    public void RequestWebServiceGetPoliceStationFound(final RequestParams params){
        String url= ApiUrl.getps;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(10000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response);
                try {
                    // The placeholder goes back at index 0 so the empty-id check on the found
                    // submit still works after each refresh.
                    getPoliceStationFound.clear();
                    getPoliceStationFound.add(new SpinnerResource("Select Police station",""));
                    int count = response.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = response.getJSONObject(i);
                        String name = object.getString("name");
                        String id = object.getString("id");
                        Log.d("Hello", ">>" + name);
                        getPoliceStationFound.add(new SpinnerResource(name, id));
                    }
                    spinnerPoliceStationAdapterFound.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Uploads the lost report with 60 s timeouts, which is longer than the lookups because a file
     * may be attached. The progress dialog is hidden in the JSON-object success callback and
     * dismissed on a failure or a reply that is not a JSON object.
     */
    public void RequestWebServiceLost(RequestParams params) {

        // The dialog cannot be cancelled, so the user is blocked from resubmitting until a
        // callback below clears it.
        nDialog.show();
        String url = ApiUrl.lost;
        AsyncHttpClient client = new AsyncHttpClient();

        // The connect timeout, the response timeout and the overall timeout are all set to 60 s.
        client.setConnectTimeout(60*1000);
        client.setResponseTimeout(60*1000);
        client.setTimeout(60*1000);
        client.addHeader("Authorization", "token "+LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                try {
                    // The dialog is hidden before the status is read, so it goes away even when
                    // the status is not ok or reading "status" throws. In those cases nothing else
                    // happens and the form stays as it was.
                    nDialog.hide();
                    if (response.getString("status").equals("ok")) {

                        PublicMethod.getSnackBar("Lost Reported Reported",coordinatorLayout);
                        PublicMethod.alertDialogBuilder(getActivity(), "Your report submitted successfully with ID : "+response.getString("id"));
                        FragmentManager fm = getActivity().getSupportFragmentManager();

                        // popBackStack only schedules a pop and does not change the count at once.
                        // The loop therefore schedules one pop per entry counted when it starts,
                        // which empties the back stack before the home fragment replaces
                        // frameContainer.
                        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                        fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment, "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                        fragmentTransaction.commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A reply that is a JSON array instead of an object is handled as a failure, so
                // the dialog is dismissed and no success message appears.
                onFailure(statusCode, headers, null, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-object failure is where the dialog is dismissed. The string and
                // JSON-array failures are passed on here, so every failure path ends with the
                // dialog closed.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply that is not JSON, or a transport error, arrives here with a raw string.
                // It is sent to the JSON-object overload with a null error body.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }
    /**
     * Posts the found report to ApiUrl.found with the same 60 s timeouts and token header as the
     * lost upload. It shows the same dialog and follows the same success and failure paths. On a
     * status of ok it shows the returned id, clears the back stack and opens HomeLaunchFragment.
     */
    public void RequestWebServiceFound(RequestParams params){
        nDialog.show();
        String url= ApiUrl.found;
        AsyncHttpClient client=new AsyncHttpClient();

        client.setConnectTimeout(60*1000);
        client.setResponseTimeout(60*1000);
        client.setTimeout(60*1000);
        client.addHeader("Authorization","token "+ LaunchFragmentMain.token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Hello", ">>" + response.toString());
                try {
                    // As in the lost upload, the dialog is hidden before "status" is read, so it
                    // is cleared whatever the status says.
                    nDialog.hide();
                    if (response.getString("status").equals("ok")) {

                        PublicMethod.getSnackBar("Lost Reported Reported",coordinatorLayout);
                        String id=response.getString("id");

                        PublicMethod.alertDialogBuilder(getActivity(), "Your report submitted successfully with ID : "+id);
                        FragmentManager fm = getActivity().getSupportFragmentManager();

                        // One pop is scheduled for each entry counted at the start, emptying the
                        // stack before the home fragment is added with the "HomeLaunchFragment"
                        // tag.
                        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
                        fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment, "HomeLaunchFragment").addToBackStack("HomeLaunchFragment");
                        fragmentTransaction.commit();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // An array reply counts as a failure. It only dismisses the dialog, and the form
                // keeps its values.
                onFailure(statusCode, headers, null, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The other failure overloads all send their calls here, so the dialog is
                // dismissed on every failure.
                nDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Opens the image picker right away when WRITE_EXTERNAL_STORAGE is already granted. Otherwise
     * it asks for the permission or sends the user to the settings screen. The picker uses
     * ACTION_OPEN_DOCUMENT filtered to images, with request code 4 for mediaType 1 and 5 for
     * mediaType 2. When permission has to be requested, the picker is opened later by
     * onRequestPermissionsResult, which reads the same mediaType.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is to be shown, the full permission set is requested. Otherwise the
            // user is sent to the app settings screen through a dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Ten permissions are requested at once, and the result callback checks only
                // WRITE_EXTERNAL_STORAGE to decide whether to open the picker.
                String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_SMS, android.Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            } else {
                // OK opens the app's details screen through PublicMethod. No picker opens from
                // this path, so the user has to tap the image button again after granting access.
                showMessageOKCancel("You need to allow access to Storage from Permission",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PublicMethod.startInstalledAppDetailsActivity(getActivity());
                            }
                        });
            }
        } else {
            // mediaType was set by the tapping button just before this call. Any value other than
            // 1 or 2 opens nothing.
            if (mediaType == 1) {

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 4);

            } else if (mediaType == 2) {

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 5);

            }

        }
    }

    /**
     * Cancel has a null listener, so it only closes the dialog. OK runs the given listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * Reacts only to request code 1. The map starts with WRITE, READ external storage and CAMERA
     * set to granted. Each returned result then overwrites its entry. The picker opens when the
     * final WRITE entry is granted, and a short toast appears otherwise. If the results arrive
     * empty, the default granted entry stays in place and the picker still opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Only the WRITE_EXTERNAL_STORAGE entry is checked. Denials of the other requested
                // permissions do not stop the picker.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    // Same choice as in checkPermission: mediaType 1 leads to request code 4 for
                    // the lost form, and mediaType 2 leads to code 5 for the found form.
                    if (mediaType == 1) {

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, 4);
                    } else if (mediaType == 2) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, 5);
                    }


                } else {
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }

    }
}
