/*
 * Requests astro details for the saved birth data as soon as the screen is created, and logs the
 * parsed reply without writing anything to the layout. onSuccess strips HTML from the body and
 * passes it through ViewHandler to the main thread, where it is parsed. A failed call or a body
 * that is not JSON is reported through showLoadError with no dialog.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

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

public class AstroDetails extends AbstractActivity implements IAPICallback
{
    private Handler mHandler;
    private static final int API_CALL = 105;
    /**
     * CARD_VIEW has no case in ViewHandler; only API_CALL is handled.
     */
    private static final int CARD_VIEW = 116;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Lets the window paint the status bar, so the color set next takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }
        // The layout goes into the inherited mFrameLayout after the status bar color is set.
        getLayoutInflater().inflate(R.layout.activity_astro_details,mFrameLayout);
        // Created in onCreate on the main thread, so queued replies are handled there.
        mHandler = new ViewHandler();

        // Sent once per creation, so a recreated activity makes the request again.
        callAPI();
    }

    private void callAPI()
    {
        new APIController().getAstroDetails(getEncodedRequest(),this);
    }

    /**
     * The eight form fields are read from the saved birth details, each converted to text by
     * concatenation.
     */
    private RequestBody getEncodedRequest() {
        ProfileDataS data = SharedPrefData.getInstance().getBirthDetails(this);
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

    @Override
    public void onSuccess(APIResponse response) {

        // Every reply is accepted without a URL check, since each instance makes only one request.
        String data = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("Avakahada_chakra", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        // Posting through mHandler moves parsing to the thread that built it, the main thread.
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(APIResponse response)
    {
        Log.i("TAG", response.toString());
        // Null is passed because this screen opens no progress dialog.
        BasicFunction.getInstance().showLoadError(this, null);
    }


    /**
     * Parses the response only to log it; a malformed body shows up as a printed stack trace and
     * a message to the user.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case API_CALL: {
                    try {
                        String response = (String) msg.obj;
                        // A body that is not a JSON object throws here and goes to the catch
                        // block.
                        JSONObject responseObject = new JSONObject(response);
                        Log.i("Astro-Details", responseObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasicFunction.getInstance().showLoadError(AstroDetails.this, null);
                    }
                }
            }
        }
    }
}
