/*
 * Hosts the main screen: a frame container whose fragment the footer buttons swap, five marker
 * views of which only the tapped section's one is visible, and a toolbar box for fetching a
 * document by serial. The dialer button opens a popup instead of swapping the fragment. The
 * download runs in stages linked by shared fields: onClick stores serial and calls
 * RequestWebService, whose JSON handler either shows the server's error message or, when the reply
 * is not JSON, starts AsyncTaskRunner. That task writes the reply to a PDF under external storage
 * and then calls showPdf. The progress dialog nDialog is shown at the start and hidden by
 * whichever stage ends the flow.
 */
package com.belroren.uttarakhandpolice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belroren.uttarakhandpolice.Broadcast.BroadcastFragment;
import com.belroren.uttarakhandpolice.Constants.ApiUrl;
import com.belroren.uttarakhandpolice.Constants.PublicMethod;
import com.belroren.uttarakhandpolice.LostFound.FoundArticleListFragment;
import com.belroren.uttarakhandpolice.adapters.DismissablePopupWindow;
import com.belroren.uttarakhandpolice.homeFragment.HomeLaunchFragment;
import com.belroren.uttarakhandpolice.homeFragment.LaunchFragmentMain;
import com.belroren.uttarakhandpolice.homeFragment.ProfileDetailFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every button registers this activity and onClick
 * dispatches by which view was tapped.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    View viewHome;
    View viewFeed;
    View viewAccount;
    View viewMessage;
    View viewDial;
    View footer;
    AlertDialog.Builder alertDialogBuilder;
    ImageView btnUserProfile;
    ImageView btnDialer;
    ImageView btnFoundList;
    ImageView btnMessages;
    ImageView btnHome;
    ImageView btnDownloadFile;

    EditText downloadDocument;

    String TAG="Home Activity";

    /**
     * Set to this activity in onCreate so other classes can reach it without a passed context; it
     * holds whichever instance was created last.
     */
    public static Context contextHomeActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.home_activity);
        // Built once and reused: each create() call makes a new dialog from the same builder, and
        // messages are set on that dialog, so they do not carry over between alerts.
        alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
        // One progress dialog is shared by the whole download flow; it is shown in
        // RequestWebService and hidden on a JSON reply, on a failed request or after the file task
        // ends.
        nDialog = new ProgressDialog(HomeActivity.this);
        nDialog.setMessage("Loading...");
        nDialog.setCancelable(true);
        nDialog.setIndeterminate(true);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The assert statements record that the layout must contain these views; with assertions
        // disabled, as they are by default at run time, a missing id shows up as a
        // NullPointerException on the following line.
        assert toolbar != null;
        // The download button and text box are looked up inside the toolbar, while the footer
        // buttons below are looked up in the whole layout.
        btnDownloadFile= (ImageView) toolbar.findViewById(R.id.btnDownloadFile);
        btnDownloadFile.setOnClickListener(this);
        downloadDocument= (EditText) toolbar.findViewById(R.id.downloadDocument);
        contextHomeActivity = HomeActivity.this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
        // The first fragment is added because the container starts empty; later taps use replace,
        // so only one fragment sits in frameContainer. This tag differs from the
        // "HomeLaunchFragment" tag the home button uses, so a lookup by tag finds only one of the
        // two.
        fragmentTransaction.add(R.id.frameContainer, homeLaunchFragment, "launchHomeActivity");
        fragmentTransaction.commit();



        btnUserProfile = (ImageView) findViewById(R.id.btnUserProfile);
        assert btnUserProfile != null;
        btnUserProfile.setOnClickListener(this);

        btnDialer= (ImageView) findViewById(R.id.btnDialer);
        assert btnDialer != null;
        btnDialer.setOnClickListener(this);

        btnFoundList= (ImageView) findViewById(R.id.btnFoundList);
        assert btnFoundList != null;
        btnFoundList.setOnClickListener(this);

        btnMessages= (ImageView) findViewById(R.id.btnMessages);
        assert btnMessages != null;
        btnMessages.setOnClickListener(this);

        btnHome= (ImageView) findViewById(R.id.btnHome);
        assert btnHome != null;
        btnHome.setOnClickListener(this);


        viewHome = findViewById(R.id.viewHome);
        assert viewHome != null;
        viewFeed = findViewById(R.id.viewFeed);
        assert viewFeed != null;
        viewMessage = findViewById(R.id.viewMessages);
        assert viewMessage != null;
        viewAccount = findViewById(R.id.viewAccount);
        assert viewAccount != null;
        viewDial = findViewById(R.id.viewDial);
        assert viewDial != null;
        footer = findViewById(R.id.footer);

        // Starting marker state matches the launch fragment. Each navigation branch in onClick
        // sets all five markers, so exactly one stays visible.
        viewHome.setVisibility(View.VISIBLE);
        viewFeed.setVisibility(View.INVISIBLE);
        viewMessage.setVisibility(View.INVISIBLE);
        viewAccount.setVisibility(View.INVISIBLE);
        viewDial.setVisibility(View.INVISIBLE);



    }

    @Override
    public void onClick(View v) {
        // The branches are separate if statements that compare views by reference; at most one
        // matches because each button is a distinct view object.
        if(v==btnUserProfile)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ProfileDetailFragment profileDetailFragment = new ProfileDetailFragment();
            fragmentTransaction.replace(R.id.frameContainer, profileDetailFragment, "ProfileDetailFragment");
            fragmentTransaction.commit();

            viewHome.setVisibility(View.INVISIBLE);
            viewFeed.setVisibility(View.INVISIBLE);
            viewMessage.setVisibility(View.INVISIBLE);
            viewAccount.setVisibility(View.VISIBLE);
            viewDial.setVisibility(View.INVISIBLE);


            }
        if(v==btnDialer)
        {
            // Leaves the current fragment in place and only moves the marker to the dial one.
            DismissablePopupWindow dismissablePopupWindow=new DismissablePopupWindow(this);
            dismissablePopupWindow.show(footer,0,10);

            viewHome.setVisibility(View.INVISIBLE);
            viewFeed.setVisibility(View.INVISIBLE);
            viewMessage.setVisibility(View.INVISIBLE);
            viewAccount.setVisibility(View.INVISIBLE);
            viewDial.setVisibility(View.VISIBLE);


        }
        if(v==btnFoundList)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FoundArticleListFragment foundArticleListFragment = new FoundArticleListFragment();
            fragmentTransaction.replace(R.id.frameContainer, foundArticleListFragment, "FoundArticleListFragment");
            fragmentTransaction.commit();

            viewHome.setVisibility(View.INVISIBLE);
            viewDial.setVisibility(View.INVISIBLE);
            viewMessage.setVisibility(View.INVISIBLE);
            viewAccount.setVisibility(View.INVISIBLE);
            viewFeed.setVisibility(View.VISIBLE);

            }
        if(v == btnDownloadFile){
            // Blank or whitespace-only input stops here with an alert, so only non-empty text
            // reaches the network.
            if (!downloadDocument.getText().toString().trim().equals("")) {
                // The upper-cased serial is kept in a field because the download task and showPdf
                // build the file name from it after this handler returns.
                serial = downloadDocument.getText().toString().trim().toUpperCase();
                // An empty RequestParams is passed because the serial travels in the URL's query
                // string.
                RequestWebService(new RequestParams());
            } else {
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setMessage("Please Enter Value");
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
            }
        if(v==btnMessages)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BroadcastFragment broadcastFragment = new BroadcastFragment();
            fragmentTransaction.replace(R.id.frameContainer, broadcastFragment, "BroadcastFragment");
            fragmentTransaction.commit();

            viewHome.setVisibility(View.INVISIBLE);
            viewDial.setVisibility(View.INVISIBLE);
            viewFeed.setVisibility(View.INVISIBLE);
            viewAccount.setVisibility(View.INVISIBLE);
            viewMessage.setVisibility(View.VISIBLE);



        }

        if(v==btnHome)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            HomeLaunchFragment homeLaunchFragment = new HomeLaunchFragment();
            fragmentTransaction.replace(R.id.frameContainer, homeLaunchFragment, "HomeLaunchFragment");
            fragmentTransaction.commit();

            viewHome.setVisibility(View.VISIBLE);
            viewDial.setVisibility(View.INVISIBLE);
            viewFeed.setVisibility(View.INVISIBLE);
            viewAccount.setVisibility(View.INVISIBLE);
            viewMessage.setVisibility(View.INVISIBLE);


        }
        }
    /**
     * Declared here but assigned in onCreate, so it exists before any click can reach
     * RequestWebService.
     */
    ProgressDialog nDialog;

    /**
     * Asks the intimation endpoint for the typed serial; a JSON reply is treated as a status
     * message, any reply the JSON handler rejects triggers the file download, and a failed request
     * is told to the user.
     */
    public void RequestWebService(RequestParams params){
        nDialog.show();
        // The serial is read again from the text box here, so it matches the stored serial only
        // while the box is unchanged.
        String url = ApiUrl.intimation + "?serial="+downloadDocument.getText().toString().trim().toUpperCase();
        AsyncHttpClient client = new AsyncHttpClient();
        // Each timeout is 60 * 1000 = 60000 ms, one minute for connecting and for waiting on the
        // reply.
        client.setConnectTimeout(60 * 1000);
        client.setResponseTimeout(60 * 1000);
        client.setTimeout(60 * 1000);
        // LaunchFragmentMain.token must already hold a value when the download starts; the
        // background task sends the same header.
        client.addHeader("Authorization", "token "+ LaunchFragmentMain.token);
        // JsonHttpResponseHandler parses the body. A JSON object goes to onSuccess, a body that
        // cannot be parsed as JSON goes to the String onFailure, and a failed request with a JSON
        // or empty body goes to the JSONObject onFailure.
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("Hello", ">>" + response.toString());
                try {
                    nDialog.hide();
                    // Only the status "error" shows a message; any other status just closes the
                    // dialog, and nothing is downloaded. A reply missing "status" or "msg" throws
                    // JSONException, which is only logged because the dialog was already hidden
                    // above.
                    if(response.getString("status").equals("error"))
                    {
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setMessage(response.getString("msg"));
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A non-JSON response is taken as the document itself and downloaded
                AsyncTaskRunner task = new AsyncTaskRunner();
                // The task reads serial from the field and requests the URL a second time, because
                // the body given to this callback is not kept.
                task.execute();

                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // No reply, or an error reply that is a JSON object: nothing to download
                nDialog.dismiss();
                PublicMethod.alertDialogBuilder(HomeActivity.this, "Download failed, please try again");
            }
        });


    }
    /**
     * Written by the background task; showPdf builds its own File from serial instead of reading
     * this field.
     */
    File filepdf;
    String serial;
    /**
     * Opens the saved PDF for the current serial with an external viewer.
     */
    public void showPdf()
    {
        // For example, the serial ABC12 resolves to the UttrakhandPolice folder under external
        // storage plus ABC12.pdf, the same path the task wrote.
        File file = new File(Environment.getExternalStorageDirectory() + "/UttrakhandPolice/" + serial + ".pdf");
        File folder = new File(Environment.getExternalStorageDirectory(), "UttrakhandPolice");
        // Refuses any serial whose resolved path leaves the folder, such as one containing "../".
        if (!isInsideFolder(folder, file)) {
            return;
        }
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");

        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, "application/pdf");
       startActivity(intent);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The base
     * gets a trailing separator so a sibling such as UttrakhandPolice2/x.pdf does not pass as
     * starting with UttrakhandPolice. For example, folder /sdcard/UttrakhandPolice with serial
     * ../A resolves to /sdcard/A.pdf, which lacks the prefix /sdcard/UttrakhandPolice/ and returns
     * false. An IOException while resolving also returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Downloads the document for serial into the external-storage folder on a background thread,
     * then opens it.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {



        /**
         * Ignores its params and reads serial, the token and ApiUrl.intimation from fields
         * instead.
         */
        @Override
        protected String doInBackground(String... params) {
            // Declared outside the try so the finally block can close whichever of them was
            // opened.
            InputStream in = null;
            FileOutputStream f = null;
            HttpURLConnection c = null;
            try {

                //create a new file, specifying the path, and the filename

                //which we want to save the file as.

                String path = Environment.getExternalStorageDirectory().toString();

                File folder = new File(path, "UttrakhandPolice"); // the folder to save into
                // mkdir returns false both when the folder already exists and when it cannot be
                // made. In the second case opening the stream below throws, and the task returns
                // null.
                folder.mkdir(); //create folder
                filepdf = new File(folder, serial + ".pdf"); // the File to save to
                // Throwing here lands in the catch below, so a serial that escapes the folder ends
                // with a null result and the failure message, and no file is written.
                if (!isInsideFolder(folder, filepdf)) {
                    throw new IOException("Invalid file name: " + serial);
                }
                try {
                    // createNewFile returns false for an existing file, and its exception is only
                    // logged, so this step never stops the task.
                    filepdf.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Opening the stream creates or truncates the file, so a failed download can leave
                // an empty or partial PDF; the task then returns null and it is not opened.
                f = new FileOutputStream(filepdf);
                // Same URL and Authorization header as RequestWebService, but built from the
                // stored serial rather than the text box.
                URL u = new URL( ApiUrl.intimation + "?serial="+serial);
                Log.d(TAG, "doInBackground: "+u);
                c = (HttpURLConnection) u.openConnection();
                c.setRequestProperty("Authorization", "token "+ LaunchFragmentMain.token);
                c.setRequestMethod("GET");

                // getInputStream throws for an HTTP error status of 400 and above, and the catch
                // turns that into a null result.
                c.connect();
                in = c.getInputStream();
                // Copies in 1024-byte chunks until read returns -1 at end of stream; for example,
                // a 2500-byte body is written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];

                int len1 = 0;

                while ((len1 = in.read(buffer)) > 0) {

                    f.write(buffer, 0, len1);


                }
                // Closing before returning flushes the file before onPostExecute opens it; the
                // finally block closes f again, which FileOutputStream permits.
                f.close();
                // Any non-null string means success, since onPostExecute only checks for null.
                return "Downloaded";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The file, the response stream and the connection are released on every path.
                try {
                    if (f != null) f.close();
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (c != null) c.disconnect();
            }
            // Reached only after an exception, so null marks failure.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the download, so showing the viewer (or, when the
            // download failed, the message) and hiding the dialog are done there.
            if (result == null) {
                PublicMethod.alertDialogBuilder(HomeActivity.this, "Download failed, please try again");
            } else {
                showPdf();
            }
            // hide keeps the dialog object, so the same nDialog can be shown again by the next
            // RequestWebService call.
            nDialog.hide();
        }
    }

}
