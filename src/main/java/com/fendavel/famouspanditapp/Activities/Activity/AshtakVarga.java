/*
 * Shows an ashtakvarga points table of 12 rows by 9 columns for the stored birth details, and lets
 * the user pick one planet's chart or the combined chart from a spinner. Each pick posts the birth
 * data to the path for that chart and keeps the path in mUrl. onSuccess drops replies for other
 * paths, strips HTML and hands the text to ViewHandler on the main thread, which fills the 108
 * text views. A progress dialog opened in onCreate is closed by the first parsed reply, handed to
 * showLoadError on failure, and dismissed in onDestroy.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.fendavel.famouspanditapp.datasets.ProfileDataS;
import com.fendavel.famouspanditapp.datasets.SharedPrefData;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AshtakVarga extends AbstractActivity implements IAPICallback
{
    private Handler mHandler;

    /**
     * Table cells in row-major order: index = row * 9 + column. The 108 views are found by the ids
     * planet1 to planet108.
     */
    private TextView list[]=new TextView[108];
    ProgressDialog ringProgressDialog;
    /** Path of the chart last requested; replies for earlier picks are dropped. */
    private String mUrl;
    /**
     * Message code that ViewHandler acts on; other codes fall through the switch untouched.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Spinner spnPlanets;
    private String[] Ashtak;
    private String strSelectedPlanet="Sun";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_ashtak_varga,mFrameLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // Shown once at start and dismissed by a response, a failed call or the screen's
        // destruction.
        ringProgressDialog = ProgressDialog.show(AshtakVarga.this, "Please wait ...","Loading Your Data ...", true);
        // Cancelable, so the back key can close the dialog while a request is still running.
        ringProgressDialog.setCancelable(true);
        String Please_dialog="<font color='black'>Please wait ...</font>";
        ringProgressDialog.setTitle(Html.fromHtml(Please_dialog));
        String Loading_dialog="<font color='black'>Loading Your Data ...</font>";
        ringProgressDialog.setMessage(Html.fromHtml(Loading_dialog));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Created on the main thread here, so handleMessage runs there too and may touch views.
        mHandler = new ViewHandler();


        // Row keys into the ashtak_points object of a reply. The array needs at least 12 entries,
        // or the fill loop throws.
        Ashtak=getResources().getStringArray(R.array.ashtakvarga_value);
        // Runs i from 1 to 108, matching the 1-based view names to the 0-based array slots.
        for(int i=1;i<109;i++)
        {
            // getIdentifier looks the id up by name at run time. A name with no matching id yields
            // 0, and findViewById then gives null.
            int idlist=getResources().getIdentifier("planet"+i,"id",getPackageName());
            list[i-1]=(TextView)findViewById(idlist);
        }


        spnPlanets = (Spinner)findViewById(R.id.spnrAshtak);

        // No request is made in onCreate itself, so every call, the first one included, comes from
        // this listener.
        spnPlanets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Spinner positions 0 to 7 map to these names in order, and position 8 asks for
                // the combined chart. Any position above 8 would overrun this array.
                String planetlist[]={"Sun","Moon","Mars","Mercury","Jupiter","Venus","Saturn","Ascendant"};
                if(position==8)
                {
                    callAPI("/sarvashtak/");
                }
                else
                {
                    callAPI("/planet_ashtak/"+planetlist[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void callAPI(String Url)
    {
        // Recorded before the request so onSuccess can match its reply. A newer pick overwrites
        // it, and a late reply for the earlier pick is then dropped.
        mUrl = Url;
        new APIController().getAshtakVargaDetails(Url,getEncodedRequest(),this);
    }


    private RequestBody getEncodedRequest() {
        ProfileDataS data = SharedPrefData.getInstance().getBirthDetails(this);
        // All eight fields come from the saved birth details. Each is turned into text by string
        // concatenation, so numbers go in their default decimal form.
        return new FormEncodingBuilder()
                .add("day", ""+data.getDay())
                .add("month", ""+data.getMonth())
                .add("year", ""+data.getYear())
                .add("hour", ""+data.getHour())
                .add("min", ""+data.getMinute())
                .add("lat", ""+data.getLatitude())
                .add("lon", ""+data.getLongitude())
                .add("tzone", ""+data.getTimezone())
                .build();
    }


    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case API_CALL: {
                    try {
                        String response = (String) msg.obj;
                        JSONObject responseObject = new JSONObject(response);
                        // Dismissed only after the body parses as JSON. On a parse error the catch
                        // block passes the still-open dialog to showLoadError.
                        ringProgressDialog.dismiss();
                        Log.i("AshtakVarga", responseObject.toString());
                        // Fill the 12 x 9 grid: one row per entry of Ashtak, one column per planet plus total
                        int i=0;
                        for(int k=0;k<12;k++)
                        {
                            // Example: for k = 2 the loop enters with i = 18, so sun lands in
                            // planet19, mars in planet21 and total in planet27. After row 11, i
                            // has reached 108.
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("sun"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("moon"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("mars"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("mercury"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("jupiter"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("venus"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("saturn"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("ascendant"));
                            i=i+1;
                            list[i].setText(responseObject.getJSONObject("ashtak_points").getJSONObject(Ashtak[k]).getString("total"));
                            i=i+1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(AshtakVarga.this, ringProgressDialog);
                    }
                }
            }
        }
    }


    @Override
    public void onSuccess(APIResponse response) {
        // Matching on the URL's ending ties a reply to the latest pick. For example, a late
        // /planet_ashtak/Sun reply is ignored once mUrl is /sarvashtak/.
        if (!response.getUrl().endsWith(mUrl)) {
            return;
        }
        // Html.fromHtml turns tags and entities in the body into plain text before JSON parsing.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("AshtakVarga:", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        // Handing off through mHandler keeps the view updates on the main thread, whatever thread
        // calls onSuccess.
        mHandler.sendMessage(message);
    }


    @Override
    public void onFailure(APIResponse response)
    {
        Log.i("TAG", response.toString());
        // Failures are not checked against mUrl, so an error for an older pick still reaches the
        // user.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Closed here so the dialog does not outlive the screen when it goes away before any
        // reply.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }
}
