/*
 * Lets the user pick a city through place search and returns its name, coordinates, last address
 * part and time zone offset to the calling activity. Text of three or more characters starts a
 * PlaceSearchTask; analyseSearchResult strips the leading status entry, keeps the predictions in
 * internetPredictions and lists their descriptions through mData. Tapping a row passes that
 * prediction's reference to PlaceDetailsTask, which fetches details and, on an OK status, the time
 * zone. analyseDetailsResult then builds a GeoObject, and sendInternetResult finishes with
 * RESULT_OK. Each non-OK status in either analyse method shows the error layout with a message and
 * image chosen from that status.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Adapters.HomeScreenAdapter;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.datasets.GeoObject;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.fendavel.famouspanditapp.parsers.PlaceAPIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends AbstractActivity {
    private EditText editText = null;
    /**
     * Backs the city list: later code changes this list and then calls notifyDataSetChanged on
     * adapter to refresh the rows.
     */
    ArrayList<String> mData = new ArrayList<>();


    HomeScreenAdapter adapter = null;
    private List<GeoObject> mGeoObjects = null;
    private ListView listViewCityList;
    private ListView listViewCityList2;

    TextView cityNotFoundText;
    ImageView cityNotFoundImage, googleMarker;
    RelativeLayout errorLayout;
    LinearLayout linearLayoutCityList;
    Toolbar toolbar;

    /**
     * Predictions from the last OK search, with the status entry removed; each map's "description"
     * is shown and its "reference" is sent for details, in the same order as the rows.
     */
    List<HashMap<String, String>> internetPredictions;
    PlaceAPIHelper apiHelper;
    /**
     * Written on the background thread of PlaceDetailsTask and read by makeGeoObject after that
     * task's onPostExecute.
     */
    HashMap<String, String> internetTimeZone;
    HashMap<String, String> internetPlaceDetails;
    GeoObject geoObject;
    boolean INTERNET_SELECTED = true;
    HomeScreenAdapter adapter2;

    String DB_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        getLayoutInflater().inflate(R.layout.location_activity, mFrameLayout);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();//set statusbar color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }


        listViewCityList = findViewById(R.id.listViewCityList);
        listViewCityList2 = findViewById(R.id.List1);
        editText = findViewById(R.id.editTextListCity);

        googleMarker = findViewById(R.id.googleMarker);
        cityNotFoundText = findViewById(R.id.cityNotFoundText);
        cityNotFoundImage = findViewById(R.id.cityNotFoundImage);
        errorLayout = findViewById(R.id.layoutError);

        linearLayoutCityList = findViewById(R.id.linearLayoutCityList);

        toolbar=(Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        apiHelper = new PlaceAPIHelper();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "Pu" shows the second list and starts no search; "Pun" hides it and,
                // when online, starts a search. When offline, the error view shows the internet
                // message and the second list is shown at any length. Clearing the field empties
                // the rows.
                String userInput = s.toString();
                if (userInput.length() >= 1) {


                       listViewCityList2.setVisibility(View.VISIBLE);



                    if (userInput.length() >= 3) {
                        listViewCityList2.setVisibility(View.GONE);
                    }
                    if (BasicFunction.getInstance().isConnectingToInternet(LocationActivity.this)) {
                        if (editText.getText().length() > 2) {
                            searchCityFromInternet(editText.getText().toString());

                        }
                    } else {
                        cityNotFoundText.setText(getResources().getString(R.string.city_internet));
                        cityNotFoundImage.setImageDrawable(getResources().getDrawable(R.drawable.connection_error));
                        toggleErrorView(true);
                        listViewCityList2.setVisibility(View.VISIBLE);
                    }

                } else {
                    mData.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }


            }
        });


        // Stays hidden until typing begins.
        listViewCityList2.setVisibility(View.GONE);
        adapter = new HomeScreenAdapter(this, mData, null, 2);
        listViewCityList.setAdapter(adapter);


        listViewCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i also indexes internetPredictions, since getListAdapterData adds
                // the descriptions to mData in that list's order.
                getSelectedPlaceDetails(i);

            }
        });

        listViewCityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the keyboard.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Replaces mData with the array's elements in order; it does not notify the adapter, so the
     * caller must call notifyDataSetChanged.
     */
    private void convertStringToArrayList(String[] s) {
        mData.clear();
        for (int i = 0; i < s.length; i++) {
            mData.add(s[i]);
        }
    }


    private void getListAdapterData() {
        // Lists rows only when the field is non-empty and is not the text "EMPTY_STRING" in any
        // case; internetPredictions must already be set, which analyseSearchResult does just
        // before calling this. Example: three predictions give three rows and hide the error view;
        // zero predictions clear the rows and show it.
        if (!"EMPTY_STRING".equalsIgnoreCase(editText.getText().toString()) && editText.getText().length() != 0) {
            int size = 0;
            if (internetPredictions.size() > 0) {
                size = internetPredictions.size();
                toggleErrorView(false);
                mData.clear();
                for (int idx = 0; idx < size; idx++) {
                    mData.add(internetPredictions.get(idx).get("description"));
                }

            } else {
                mData.clear();
                toggleErrorView(true);
            }
            adapter.notifyDataSetChanged();

        } else {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
    }


    private void getSelectedPlaceDetails(int position) {
        String placeRef;
        // Sends the "reference" entry, not the description, to the details lookup.
        placeRef = internetPredictions.get(position).get("reference");
        new PlaceDetailsTask().execute(placeRef);

    }

    private class PlaceDetailsTask extends AsyncTask<String, Void, HashMap<String, String>> {
        /**
         * Each task owns its dialog, shown in onPreExecute and dismissed in onPostExecute before
         * the result is analysed.
         */
        private ProgressDialog mPBar = new ProgressDialog(LocationActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPBar.setMessage("Please wait...");
            mPBar.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... strings) {
            HashMap<String, String> map = apiHelper.getPlaceDetails(strings[0]);
            // The time zone is requested only for an OK details status, because it needs that
            // response's latitude and longitude; makeGeoObject, which reads the time zone, runs
            // only for the same status.
            if (map.get("status").equalsIgnoreCase("OK")) {
                // Seconds since the epoch, so 5,000 ms gives 5, sent as text.
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                internetTimeZone = apiHelper.getPlaceTimeZone(map.get("latitude") + "," + map.get("longitude"), "" + timestamp);
            }
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (mPBar.isShowing())
                mPBar.dismiss();
            analyseDetailsResult(result);
        }
    }

    /**
     * Switches between the error layout and the city list; after each call exactly one of the two
     * is visible.
     */
    private void toggleErrorView(final boolean on) {
        if (on) {
            final Timer timer = new Timer();
            TimerTask runTimerTask = new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    timer.cancel();
                }
            };
            // The keyboard is hidden one second later on a Timer thread, not right away; the
            // timer then ends, so its thread does not outlive the task.
            timer.schedule(runTimerTask, 1000);
            errorLayout.setVisibility(View.VISIBLE);
            listViewCityList.setVisibility(View.GONE);

        } else {
            errorLayout.setVisibility(View.GONE);
            listViewCityList.setVisibility(View.VISIBLE);
        }
    }


    private void searchCityFromInternet(String strings) {
        // Each call starts a separate task with its own progress dialog.
        new PlaceSearchTask().execute(strings);
    }

    /**
     * Has the same effect as clearing the field in the text watcher.
     */
    public void resetList() {
        mData.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void analyseSearchResult(List<HashMap<String, String>> result) {

        int condition = 0;
        // The first entry of the helper's list is a status map, not a prediction; removing it
        // leaves only predictions, and a null entry counts as UNKNOWN_ERROR.
        HashMap<String, String> map = result.remove(0);
        String status = map != null ? map.get("status") : "UNKNOWN_ERROR";
        int imageId = R.drawable.city_error;
        int message = R.string.city_Zero_results;
        switch (status) {
            case "OK":
                condition = 0;
                break;
            case "OVER_QUERY_LIMIT":
                condition = 1;
                break;
            case "INVALID_REQUEST":
                condition = 2;
                break;
            case "REQUEST_DENIED":
                condition = 3;
                break;
            case "ZERO_RESULTS":
                condition = 4;
                break;
            case "CONNECTION_ERROR":
                condition = 5;
                break;
            case "MALFORM_JSON_ERROR":
                condition = 6;
                break;
            default:
                condition = -1;
                break;
        }

        // Conditions 4 (ZERO_RESULTS) and -1 keep the defaults, the zero-results message and
        // city_error image. Example: CONNECTION_ERROR gives 5, so the connection message and
        // connection image are shown.
        switch (condition) {
            case 0:
                internetPredictions = result;
                getListAdapterData();
                break;
            case 1:
            case 2:
            case 3:
                message = R.string.city_Invalid;
                break;
            case 5:
                message = R.string.city_connection_error;
                imageId = R.drawable.connection_error;
                break;
            case 6:
                message = R.string.city_json_exception;
                break;
            default:
                break;
        }
        // Runs for every status other than OK, including unknown ones, and clears the rows' data.
        if (!status.equalsIgnoreCase("OK")) {
            toggleErrorView(true);
            cityNotFoundText.setText(getResources().getString(message));
            cityNotFoundImage.setImageDrawable(getResources().getDrawable(imageId));
            mData.clear();
        }
    }

    private void analyseDetailsResult(HashMap<String, String> map) {
        String state = map.get("status");
        int id = R.drawable.city_error;
        int message = R.string.city_Zero_results;
        // Only OK builds a result; NOT_FOUND and any status not listed keep the default
        // zero-results message and city_error image.
        switch (state) {
            case "OK":
                internetPlaceDetails = map;
                // Leads on to sendInternetResult, which finishes the activity.
                makeGeoObject();
                break;
            case "ZERO_RESULTS":
                message = R.string.city_Zero_results;
                id = R.drawable.city_error;
                break;
            case "OVER_QUERY_LIMIT":
                message = R.string.city_Invalid;
                id = R.drawable.city_error;
                break;
            case "REQUEST_DENIED":
                message = R.string.city_Invalid;
                id = R.drawable.city_error;
                break;
            case "INVALID_REQUEST":
                message = R.string.city_Invalid;
                id = R.drawable.city_error;
                break;
            case "UNKNOWN_ERROR":
                message = R.string.city_Invalid;
                id = R.drawable.city_error;
                break;
            case "CONNECTION_ERROR":
                message = R.string.city_connection_error;
                id = R.drawable.connection_error;
                break;
            case "MALFORM_JSON_ERROR":
                message = R.string.city_json_exception;
                id = R.drawable.city_error;
                break;
            case "NOT_FOUND":
                break;
        }
        if (!state.equalsIgnoreCase("OK")) {
            toggleErrorView(true);
            cityNotFoundText.setText(getResources().getString(message));
            cityNotFoundImage.setImageDrawable(getResources().getDrawable(id));
            mData.clear();
        }
    }

    public void makeGeoObject() {
        String city = internetPlaceDetails.get("formattedAddress");
        // the last comma-separated part of the address is used as the country code
        String[] temp = city.split(",");
        // The last comma-separated part is taken without its leading space.
        // Example: "Pune, Maharashtra, India" gives "India".
        String countryCode = temp[temp.length - 1].trim();
        // rawOffset is in seconds and becomes hours as text: "19800" gives 5.5, so "5.5"; "-18000"
        // gives "-5.0".
        String timezone = "" + Double.parseDouble(internetTimeZone.get("rawOffset")) / 3600.0;
        // Latitude and longitude arrive as strings in the details map and are parsed here.
        double lat = Double.parseDouble(internetPlaceDetails.get("latitude"));
        double lng = Double.parseDouble(internetPlaceDetails.get("longitude"));
        geoObject = new GeoObject(city, lat, lng, countryCode, timezone);
        sendInternetResult(geoObject);
    }

    /**
     * Coordinates are put as strings by concatenation, so 18.52 becomes "18.52"; the keyboard is
     * hidden before setResult and finish close the activity.
     */
    public void sendInternetResult(GeoObject geoObject) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GEO_NAME", geoObject.getGeoName());
        returnIntent.putExtra("GEO_LAT", geoObject.getLatitude() + "");
        returnIntent.putExtra("GEO_LONG", geoObject.getLongitude() + "");
        returnIntent.putExtra("GEO_COUNTRY_CODE", geoObject.getCountryCode());
        returnIntent.putExtra("GEO_TIMEZONE", geoObject.getTimezone());
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        setResult(Activity.RESULT_OK, returnIntent);
        Log.i("Location Result", returnIntent.toString());
        finish();
    }

    private class PlaceSearchTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
        private ProgressDialog mPBar = new ProgressDialog(LocationActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPBar.setMessage("Please wait ...");
            mPBar.show();
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... strings) {
            // The raw list, including its status entry, goes to analyseSearchResult, which removes
            // that entry and stores the list on the main thread.
            return apiHelper.getPlacesPredictions(strings[0]);
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> s) {
            super.onPostExecute(s);
            if (mPBar.isShowing())
                mPBar.dismiss();
            // analyseSearchResult expects the helper's status entry still at index 0 of this list.
            analyseSearchResult(s);
        }
    }

}
