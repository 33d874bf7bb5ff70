/*
 * Lets the user search for a city and, once one is picked, looks up its coordinates and time zone
 * through the Google Maps web APIs. Each edit of the search field stores the text and, from four
 * characters on, starts a SearchPlacesTask. The task downloads autocomplete results and, depending
 * on the shared fields locationplace_id and lat, place details and a time zone too, keeping only
 * the last response. onPostExecute decides by the keys in that response whether to fill the list,
 * to store coordinates and start another task, or to store the time zone offset. A tap on a list
 * row sets locationplace_id, so the next task run also fetches details.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fendavel.famouspanditapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location extends AppCompatActivity {

    private EditText mEdttxtCity;
    String API_KEY;
    /**
     * Shared by the text watcher, every SearchPlacesTask and its callbacks: input holds the raw
     * search text, key the "key=..." query part, lat and lng the picked place's coordinates as
     * text, and rawOffset the offset read from the last time zone response.
     */
    String input, key, lat, lng, urlTimezone, rawOffset;
    private ListView listLocation;
    /**
     * Parallel arrays filled from one predictions response, so the name at an index belongs to the
     * id at the same index; a list row's position indexes both.
     */
    String[] place, placeid;
    /**
     * Set only by a tap on a list row and cleared by every text change; while it is non-null, each
     * task run also fetches place details.
     */
    String locationplace_id;
    String url2;
    String location_id;
    String latLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        API_KEY ="YOUR_API_KEY";

        mEdttxtCity = (EditText) findViewById(R.id.edttxtCity);
        listLocation = (ListView) findViewById(R.id.listLocation);

        mEdttxtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input = mEdttxtCity.getText().toString();
                // New text is a new search, so a place picked before no longer applies.
                locationplace_id = null;
                lat = null;

                // Needs at least four characters: "Pune" starts a task, "Pun" does not. Each
                // qualifying edit starts its own task, and all of them read and write the same
                // fields.
                if (input.length() > 3){
                    new SearchPlacesTask().execute();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    private class SearchPlacesTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("SearchPlacesTask Called","");
        }

        @Override
        protected String doInBackground(String... urlparsed) {
            String data = "";
            key = "key="+API_KEY;
            // A system property named famouspandit.maps.base can replace the API root; without it
            // the public Maps API root is used. The autocomplete, details and time zone paths are
            // all appended to this base.
            String mapsBase = System.getProperty("famouspandit.maps.base", "https://maps.googleapis.com/maps/api");

            String query = "";
            try {
                // The encoded, prefixed form is kept in this task, so the shared field still holds
                // the raw text the watcher stored.
                query = "input="+ URLEncoder.encode(input, "utf-8");
                Log.e("input String : ", "input" + query);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Example: input "New Delhi" gives "input=New+Delhi&language=en&key=..." because
            // URLEncoder turns the space into a plus. If encoding fails, query stays empty and the
            // request goes out without an input parameter.
            String parameters = query + "&language=en" + "&" + key;

            String placeURL = mapsBase + "/place/autocomplete/json?"+ parameters;
            Log.d("Final URL Google API : ", "url" +placeURL);


            try {
                data = downloadUrlsearch(placeURL);
            }catch (Exception e){
                Log.d("Background Task", e.toString());
            }

            // True only after a tap on a list row. The details response replaces data, and because
            // downloadlatlong returns an empty string when its request fails, such a failure
            // leaves data empty instead of holding the autocomplete result.
            if (locationplace_id  != null) {
                url2 = mapsBase + "/place/details/json?"
                        + "placeid=" + locationplace_id + "&" + key;

                Log.d("url2", "onItemClick: " + url2);
                try {
// Fetching the data from web service
                    data = downloadlatlong(url2);
                    Log.d("latLongdata", "onItemClick: " + data);
                } catch (IOException e) {
                }
            }

                Log.d("lat before if", "doInBackground: " + lat);

            // lat is set only by the place-details branch of onPostExecute, so this step runs in a
            // task started after that branch, such as the follow-up that branch starts.
            if (lat != null) {

                // The timestamp is the current time in whole seconds (5,000 ms gives 5); the
                // location is "lat,lng" built from the stored text values.
                urlTimezone = mapsBase + "/timezone/json?"
                        + "location=" + lat + "," + lng + "&timestamp=" + (System.currentTimeMillis()/1000) + "&" + key;

                Log.d("urlTimezone", "doInBackground: " + urlTimezone);
                try {
                    data = downloadtimezone(urlTimezone);
                } catch (IOException e) {

                }
            }

            Log.d("return data", "doInBackground: " + data);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.d("result", "onPostExecute: " + s);
            JSONObject jsonObject = null;

            try {
                // An empty string, which every failed download returns, makes this throw. The
                // catch below then ignores it, so the screen stays unchanged.
                jsonObject = new JSONObject(s);

                // A response with predictions is treated as autocomplete and one with a time zone
                // ends the chain. Any other response is read as a place-details response, and a
                // missing "result" ends in the silent catch.
                if (jsonObject.has("predictions")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("predictions");
                    Log.d("predictions", "onPostExecute: "+jsonObject.optJSONArray("predictions"));

                    // Both arrays are replaced before the loop, and an empty predictions array
                    // gives an empty list. A prediction missing description or place_id throws,
                    // and the catch leaves the adapter as it was.
                    place = new String[jsonArray.length()];
                    placeid = new String[jsonArray.length()];



                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);


                        /**
                         *         to get place name
                         * */
                        String placeName = jsonObject1.getString("description");
                        String place_id = jsonObject1.getString("place_id");

                        Log.d("place_name,place_id", "onPostExecute: " + placeName + ":" + place_id);

                        place[i] = placeName;
                        placeid[i] = place_id;

                    }

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Location.this,
                            R.layout.location_list, place);

                    listLocation.setAdapter(arrayAdapter);
                    listLocation.setVisibility(View.VISIBLE);

                    // The listener is replaced with each new predictions response, so it always
                    // works on the current adapter and placeid array.
                    listLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String selectedLocation = arrayAdapter.getItem(position);

                            Log.d("position", "onItemClick: " + position);
                            Log.d("selectedLocation", "onItemClick: " + selectedLocation);

                            // setText runs the text watcher, which clears locationplace_id and lat
                            // and may start a task, so the id must be stored after this line;
                            // swapping the two lines would erase the choice.
                            mEdttxtCity.setText(selectedLocation);

                            locationplace_id = placeid[position];

                            listLocation.setVisibility(View.GONE);
                        }
                    });

                } else if (jsonObject.has("timeZoneId")) {
                    // The place's offset from UTC, in seconds.
                    rawOffset = jsonObject.getString("rawOffset");
                } else {
                    // getJSONObject throws when a key is missing, which ends in the silent catch
                    // with lat and lng unchanged.
                    JSONObject first = jsonObject.getJSONObject("result");
                    JSONObject second1 = first.getJSONObject("geometry");
                    JSONObject second = second1.getJSONObject("location");

                    // getString also returns numeric JSON values as their text, so the coordinates
                    // stay strings ready for the time zone URL.
                    lat = second.getString("lat");
                    lng = second.getString("lng");

                    Log.d("latitude,longitude", "onPostExecute: " + lat + lng);

                    // Unless the text has changed since, the follow-up task finds both
                    // locationplace_id and lat set. It then downloads autocomplete, details and
                    // time zone in turn and returns the time zone response, which the timeZoneId
                    // branch reads.
                    new SearchPlacesTask().execute();
                }
            } catch (JSONException e) {
            }

        }


    }

        /**
         * Requests strUrl and returns the body with its lines joined without separators, which is
         * enough for JSON. Any failure to connect or read is printed and yields an empty string.
         * Only closing the stream in finally can throw the declared IOException, which
         * doInBackground catches and logs.
         */
        private String downloadUrlsearch(String strUrl) throws IOException {
            String data = "";
            HttpURLConnection urlConnection = null;
            InputStream istream = null;
            StringBuffer buffer = null;

            String line;
            try {

                URL url = new URL(strUrl);

                // Creating an http connection to communicate with url
                urlConnection = (HttpURLConnection) url.openConnection();

                // Connecting to url
                urlConnection.connect();

                // Reading data from url

                istream = urlConnection.getInputStream();
                Log.d("istream", "downloadUrlsearch: " + istream);


                BufferedReader br = new BufferedReader(new InputStreamReader(istream));

                 buffer = new StringBuffer();


                while ((line = br.readLine()) != null) {

                    buffer.append(line);
                }
                data = buffer.toString();

                Log.d("data: ", "" + data);

                br.close();

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                if (istream != null)
                    istream.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return data;
        }

    /**
     * Follows the same steps as downloadUrlsearch and is used for the place-details URL: a failure
     * inside the try is printed and gives an empty string, and the caller's catch for an
     * IOException thrown while closing is empty.
     */
    private String downloadlatlong(String strUrl) throws IOException {
        String data2 = "";
        HttpURLConnection urlConnection2 = null;
        InputStream istream2 = null;
        StringBuffer buffer2 = null;

        String line2;
        try {
            URL url2 = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection2 = (HttpURLConnection) url2.openConnection();

            // Connecting to url
            urlConnection2.connect();

            // Reading data from url

            istream2 = urlConnection2.getInputStream();
            Log.d("istream", "downloadlatlong: " + istream2);

            BufferedReader br2 = new BufferedReader(new InputStreamReader(istream2));

            buffer2 = new StringBuffer();


            while ((line2 = br2.readLine()) != null) {

                buffer2.append(line2);
            }
            data2 = buffer2.toString();

            Log.d("latlong: ", "" + data2);

            br2.close();

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (istream2 != null)
                istream2.close();
            if (urlConnection2 != null)
                urlConnection2.disconnect();
        }
        return data2;
    }

        /**
         * Like the other downloads, this one returns an empty string on failure, but records
         * nothing about the exception.
         */
        private String downloadtimezone(String strUrl) throws IOException {
            String datatimezone = "";
            InputStream istream3 = null;
            HttpURLConnection connection = null;
            String line;
            try {
                URL url3 = new URL(strUrl);

                // Creating an http connection to communicate with url
                connection = (HttpURLConnection) url3.openConnection();

                // Connecting to url
                connection.connect();

                // Reading data from url

                istream3 = connection.getInputStream();
                Log.d("istream", "downloadtimezone: " + istream3);

                BufferedReader br3 = new BufferedReader(new InputStreamReader(istream3));

                StringBuffer buffer3 = new StringBuffer();

                while ((line = br3.readLine()) != null) {
                    buffer3.append(line);
                }
                datatimezone = buffer3.toString();
                Log.d("datatimezone", "downloadtimezone: " + datatimezone);

            } catch (Exception e) {

            } finally {
                if (istream3 != null)
                    istream3.close();
                if (connection != null)
                    connection.disconnect();
            }
            return datatimezone;
        }
}
