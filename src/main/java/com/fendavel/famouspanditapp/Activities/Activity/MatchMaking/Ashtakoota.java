/*
 * Shows a two-person compatibility table with eight scored categories and an overall total, using
 * birth data that other screens stored in the "Male" and "Female" preference files. onCreate binds
 * the views, opens a progress dialog, creates the handler and then sends the form-encoded request,
 * in that order, because both response callbacks use the dialog and onSuccess uses the handler.
 * onSuccess hands the response text to ViewHandler, which parses the JSON, fills each row with its
 * total and received points and marks it with a thumbs-up or thumbs-down icon. The Back and Next
 * buttons, and left or right swipes on the main layout, open BasicAstro and MatchManglik.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Ashtakoota extends AbstractActivity implements IAPICallback, View.OnClickListener {
    /**
     * Message code that ViewHandler checks to recognise a response body sent by onSuccess.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private GestureDetector gestureDetector;
    /**
     * Forwards raw touches on lnrAsht to gestureDetector; kept as a field only so it can be
     * attached in onCreate.
     */
    View.OnTouchListener gestureListener;
    private Handler mHandler;
    private ImageView img0, img1, img2, img3, img4, img5, img6, img7, img8, img9;

    /**
     * Row n of the table shows category n's total points, and row 9 shows the overall total;
     * onCreate binds only the views numbered 1 to 9.
     */
    private TextView txtTotalPoints1, txtTotalPoints2, txtTotalPoints3, txtTotalPoints4, txtTotalPoints5, txtTotalPoints6,
            txtTotalPoints7, txtTotalPoints8, txtTotalPoints9, txtTotalPoints10;
    /**
     * Received points for the same nine rows, filled from each category's received_points string.
     */
    private TextView txtPointsMatched1, txtPointsMatched2, txtPointsMatched3, txtPointsMatched4, txtPointsMatched5,
            txtPointsMatched6, txtPointsMatched7, txtPointsMatched8, txtPointsMatched9;
    private FancyButton mbtnNext, mbtnBack;
    private TextView txtDescp1, txtDescp2, txtDescp3, txtDescp4, txtDescp5, txtDescp6, txtDescp7, txtDescp8, txtDescp9, txtDescp10;
    private LinearLayout lnrAsht;


    /**
     * Shared by onCreate, both API callbacks, ViewHandler and onDestroy; it is created before the
     * request is sent so onFailure never finds it null.
     */
    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the frame provided by AbstractActivity rather than calling setContentView,
        // so the base activity's drawer layout stays in place.
        getLayoutInflater().inflate(R.layout.activity_ashtakoota, mFrameLayout);
        // The drawer is locked shut and its toggle icon hidden, so this screen cannot open the
        // navigation drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        lnrAsht = (LinearLayout) findViewById(R.id.lnrAsht);

        mbtnBack = (FancyButton) findViewById(R.id.btn_match_ashtakootback);
        mbtnNext = (FancyButton) findViewById(R.id.btn_match_ashtakootnext);
        mbtnBack.setOnClickListener(this);
        mbtnNext.setOnClickListener(this);

        // The detector's result is returned from onTouch, and because onDown claims the touch,
        // lnrAsht keeps receiving the gesture until a fling can be recognised.
        gestureDetector = new GestureDetector( new SwipeGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("onTouch", "onTouch: ");
                return gestureDetector.onTouchEvent(event);
            }
        };
        lnrAsht.setOnTouchListener(gestureListener);


        txtTotalPoints1 = (TextView) findViewById(R.id.txtTotalPoints1);
        txtTotalPoints2 = (TextView) findViewById(R.id.txtTotalPoints2);
        txtTotalPoints3 = (TextView) findViewById(R.id.txtTotalPoints3);
        txtTotalPoints4 = (TextView) findViewById(R.id.txtTotalPoints4);
        txtTotalPoints5 = (TextView) findViewById(R.id.txtTotalPoints5);
        txtTotalPoints6 = (TextView) findViewById(R.id.txtTotalPoints6);
        txtTotalPoints7 = (TextView) findViewById(R.id.txtTotalPoints7);
        txtTotalPoints8 = (TextView) findViewById(R.id.txtTotalPoints8);
        txtTotalPoints9 = (TextView) findViewById(R.id.txtTotalPoints9);


        txtPointsMatched1 = (TextView) findViewById(R.id.txtPointsMatched1);
        txtPointsMatched2 = (TextView) findViewById(R.id.txtPointsMatched2);
        txtPointsMatched3 = (TextView) findViewById(R.id.txtPointsMatched3);
        txtPointsMatched4 = (TextView) findViewById(R.id.txtPointsMatched4);
        txtPointsMatched5 = (TextView) findViewById(R.id.txtPointsMatched5);
        txtPointsMatched6 = (TextView) findViewById(R.id.txtPointsMatched6);
        txtPointsMatched7 = (TextView) findViewById(R.id.txtPointsMatched7);
        txtPointsMatched8 = (TextView) findViewById(R.id.txtPointsMatched8);
        txtPointsMatched9 = (TextView) findViewById(R.id.txtPointsMatched9);

        txtDescp1 = (TextView) findViewById(R.id.txtRepresents1);
        txtDescp2 = (TextView) findViewById(R.id.txtRepresents2);
        txtDescp3 = (TextView) findViewById(R.id.txtRepresents3);
        txtDescp4 = (TextView) findViewById(R.id.txtRepresents4);
        txtDescp5 = (TextView) findViewById(R.id.txtRepresents5);
        txtDescp6 = (TextView) findViewById(R.id.txtRepresents6);
        txtDescp7 = (TextView) findViewById(R.id.txtRepresents7);
        txtDescp8 = (TextView) findViewById(R.id.txtRepresents8);
        txtDescp9 = (TextView) findViewById(R.id.txtRepresents9);


        img1 = (ImageView) findViewById(R.id.imgMatchAsht1);
        img2 = (ImageView) findViewById(R.id.imgMatchAsht2);
        img3 = (ImageView) findViewById(R.id.imgMatchAsht3);
        img4 = (ImageView) findViewById(R.id.imgMatchAsht4);
        img5 = (ImageView) findViewById(R.id.imgMatchAsht5);
        img6 = (ImageView) findViewById(R.id.imgMatchAsht6);
        img7 = (ImageView) findViewById(R.id.imgMatchAsht7);
        img8 = (ImageView) findViewById(R.id.imgMatchAsht8);
        img9 = (ImageView) findViewById(R.id.imgMatchAsht9);

        // The dialog is indeterminate and cancelable, so Back can hide it while the request keeps
        // running; the title and message are then set again as HTML so they render in black over
        // the textPrimary background colour.
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.color.textPrimary));

        // Created on the main thread inside onCreate, so the handler posts to the main looper and
        // its UI updates run there whichever thread delivers onSuccess.
        mHandler = new ViewHandler();
        // Must stay last: the request can complete only after mHandler and ringProgressDialog
        // exist.
        callAPI();
    }

    /**
     * A left swipe opens the same screen as the Back button.
     */
    private void onLeftSwipe() {
        Intent intent = new Intent(this, BasicAstro.class);
        startActivity(intent);
    }

    /**
     * A right swipe opens the same screen as the Next button.
     */
    private void onRightSwipe() {
        Intent intent = new Intent(this, MatchManglik.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each target is started without finishing this activity, so this screen stays on the back
        // stack beneath it.
        switch (v.getId()) {
            case R.id.btn_match_ashtakootnext:
                Intent intent = new Intent(this, MatchManglik.class);
                startActivity(intent);
                break;
            case R.id.btn_match_ashtakootback:
                Intent intent1 = new Intent(this, BasicAstro.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true (thumbs up) when the obtained score is at least half the total; for a total of
     * 7 the bar is 3.5, so 3 of 7 fails and 3.5 passes. The equality branch is covered by the
     * second test for non-negative totals.
     */
    private boolean isThumbsUp(double totalScore, double obtainScore) {
        if (totalScore == obtainScore) {
            return true;
        } else if (obtainScore >= totalScore / 2) {
            return true;
        } else {
            return false;
        }
    }

    private void callAPI() {
        // This activity is passed as the IAPICallback, so the result arrives in onSuccess or
        // onFailure below.
        APIController controller = new APIController();
        controller.getMatchingAshtakoota(getEncodedRequest(), this);

    }

    private RequestBody getEncodedRequest() {
        // Both files are read with default values, so any key that was never stored is sent as
        // zero: "0" for the integer date and time fields and "0.0" for latitude, longitude and
        // time zone.
        SharedPreferences maleAstroData = getSharedPreferences("Male", MODE_PRIVATE);
        SharedPreferences femaleAstroData = getSharedPreferences("Female", MODE_PRIVATE);
        // The stored floats are widened to Double, and the string concatenation below sends their
        // decimal form, for example 5.5f becomes "5.5".
        Double maleLatitude = (double) maleAstroData.getFloat("maleLat", 0);
        Double maleLongitude = (double) maleAstroData.getFloat("maleLon", 0);
        Double maleTimezone = (double) maleAstroData.getFloat("maleTimezone", 0);
        Double femaleLatitude = (double) femaleAstroData.getFloat("femaleLat", 0);
        Double femaleLongitude = (double) femaleAstroData.getFloat("femaleLon", 0);
        Double femaleTimezone = (double) femaleAstroData.getFloat("femaleTimezone", 0);
        // Builds the form body with sixteen fields: day, month, year, hour, minute, latitude,
        // longitude and time zone for each person, prefixed "m_" for the Male file and "f_" for
        // the Female file.
        return new FormEncodingBuilder()
                .add("m_day", "" + maleAstroData.getInt("maleDay", 0))
                .add("m_month", "" + maleAstroData.getInt("maleMonth", 0))
                .add("m_year", "" + maleAstroData.getInt("maleYear", 0))

                .add("m_hour", "" + maleAstroData.getInt("maleHour", 0))
                .add("m_min", "" + maleAstroData.getInt("maleMin", 0))
                .add("m_lat", "" + maleLatitude)
                .add("m_lon", "" + maleLongitude)
                .add("m_tzone", "" + maleTimezone)

                .add("f_day", "" + femaleAstroData.getInt("femaleDay", 0))
                .add("f_month", "" + femaleAstroData.getInt("femaleMonth", 0))
                .add("f_year", "" + femaleAstroData.getInt("femaleYear", 0))

                .add("f_hour", "" + femaleAstroData.getInt("femaleHour", 0))
                .add("f_min", "" + femaleAstroData.getInt("femaleMin", 0))
                .add("f_lat", "" + femaleLatitude)
                .add("f_lon", "" + femaleLongitude)
                .add("f_tzone", "" + femaleTimezone)
                .build();

    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml turns the body into plain text, decoding HTML entities such as &quot; and
        // dropping tags, before the text is passed on as JSON.
        String somedata = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("Ashtakoota:", somedata.toString());
        // Message.obtain takes a message from Android's pool; the text travels in obj and the
        // API_CALL code in what.
        Message msg = Message.obtain();
        msg.what = API_CALL;
        msg.obj = somedata;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(APIResponse response) {
        // Only logs the response; the error message and the dialog are handled by showLoadError.
        Log.i("TAG", response.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing if no response came back, so it is dismissed before the
        // activity's window is torn down.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * An inner class, so it can reach the activity's views and dialog directly; messages with any
     * code other than API_CALL are ignored.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String str = (String) msg.obj;
                    // Throws JSONException when the text is not a JSON object, which sends control
                    // to the catch below.
                    JSONObject jsonObj = new JSONObject(str);
                    // The dialog is dismissed here once the body parses as JSON; if parsing fails
                    // or onFailure runs instead, those close it and tell the user.
                    ringProgressDialog.dismiss();
                    Log.i("Ashtakoota", jsonObj.toString());

                    // 1st row calculation
                    String totalPoints1 = jsonObj.getJSONObject("varna").getString("total_points");
                    String receivedPoints1 = jsonObj.getJSONObject("varna").getString("received_points");
                    txtTotalPoints1.setText(totalPoints1);
                    txtPointsMatched1.setText(receivedPoints1);
                    // Both values are parsed as doubles and compared as they are, so a received
                    // score of 1 against a total of 3 fails a bar of 1.5; a non-numeric string
                    // throws NumberFormatException, which the JSONException catch does not handle.
                    if (isThumbsUp(Double.parseDouble(totalPoints1), Double.parseDouble(receivedPoints1))) {
                        img1.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img1.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }
                    // 2nd row calculation

                    String totalPoints2 = jsonObj.getJSONObject("vashya").getString("total_points");
                    // Same pattern for "vashya"; for example, received "1" of total "2" meets the
                    // bar of 1.0 and shows a thumbs-up.
                    String receivedPoints2 = jsonObj.getJSONObject("vashya").getString("received_points");
                    txtTotalPoints2.setText(totalPoints2);
                    txtPointsMatched2.setText(receivedPoints2);
                    if (isThumbsUp(Double.parseDouble(totalPoints2), Double.parseDouble(receivedPoints2))) {
                        img2.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img2.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 3rd row calculation
                    String totalPoints3 = jsonObj.getJSONObject("tara").getString("total_points");
                    String receivedPoints3 = jsonObj.getJSONObject("tara").getString("received_points");
                    txtTotalPoints3.setText(totalPoints3);
                    txtPointsMatched3.setText(receivedPoints3);
                    if (isThumbsUp(Double.parseDouble(totalPoints3), Double.parseDouble(receivedPoints3))) {
                        img3.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img3.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }


                    // 4th row calculation
                    String totalPoints4 = jsonObj.getJSONObject("yoni").getString("total_points");
                    String receivedPoints4 = jsonObj.getJSONObject("yoni").getString("received_points");
                    txtTotalPoints4.setText(totalPoints4);
                    txtPointsMatched4.setText(receivedPoints4);
                    if (isThumbsUp(Double.parseDouble(totalPoints4), Double.parseDouble(receivedPoints4))) {
                        img4.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img4.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 5th row calculation
                    String totalPoints5 = jsonObj.getJSONObject("maitri").getString("total_points");
                    String receivedPoints5 = jsonObj.getJSONObject("maitri").getString("received_points");
                    txtTotalPoints5.setText(totalPoints5);
                    txtPointsMatched5.setText(receivedPoints5);
                    if (isThumbsUp(Double.parseDouble(totalPoints5), Double.parseDouble(receivedPoints5))) {
                        img5.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img5.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 6th row calculation
                    String totalPoints6 = jsonObj.getJSONObject("gan").getString("total_points");
                    String receivedPoints6 = jsonObj.getJSONObject("gan").getString("received_points");
                    txtTotalPoints6.setText(totalPoints6);
                    txtPointsMatched6.setText(receivedPoints6);
                    if (isThumbsUp(Double.parseDouble(totalPoints6), Double.parseDouble(receivedPoints6))) {
                        img6.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img6.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 7th row calculation
                    String totalPoints7 = jsonObj.getJSONObject("bhakut").getString("total_points");
                    String receivedPoints7 = jsonObj.getJSONObject("bhakut").getString("received_points");
                    txtTotalPoints7.setText(totalPoints7);
                    txtPointsMatched7.setText(receivedPoints7);
                    if (isThumbsUp(Double.parseDouble(totalPoints7), Double.parseDouble(receivedPoints7))) {
                        img7.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img7.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 8th row calculation
                    String totalPoints8 = jsonObj.getJSONObject("nadi").getString("total_points");
                    String receivedPoints8 = jsonObj.getJSONObject("nadi").getString("received_points");
                    txtTotalPoints8.setText(totalPoints8);
                    txtPointsMatched8.setText(receivedPoints8);
                    if (isThumbsUp(Double.parseDouble(totalPoints8), Double.parseDouble(receivedPoints8))) {
                        img8.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img8.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }

                    // 9th row calculation
                    String totalPoints9 = jsonObj.getJSONObject("total").getString("total_points");
                    String receivedPoints9 = jsonObj.getJSONObject("total").getString("received_points");
                    txtTotalPoints9.setText(totalPoints9);
                    txtPointsMatched9.setText(receivedPoints9);
                    if (isThumbsUp(Double.parseDouble(totalPoints9), Double.parseDouble(receivedPoints9))) {
                        img9.setBackgroundResource(R.drawable.ic_thumbsup40);

                    } else {
                        img9.setBackgroundResource(R.drawable.ic_thumbsdown_40);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Passes the activity explicitly because inside the handler "this" would refer
                    // to the handler.
                    BasicFunction.getInstance().showLoadError(Ashtakoota.this, ringProgressDialog);
                }
            }
        }
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distances are compared with MotionEvent coordinates in pixels, and velocities with the
         * fling speed in pixels per second.
         */
        private static final int SWIPE_MIN_DISTANCE = 50;
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        /**
         * Claims the touch, so the plain layout is sent the rest of the gesture and can see a
         * fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // A toast appears for every fling, including ones that are then rejected as too
                // vertical or too short.
                Toast.makeText(Ashtakoota.this, "Gesture Detected", Toast.LENGTH_SHORT).show();
                // diffAbs is the vertical drift; diff is positive when the finger moved left,
                // because the start x is larger than the end x.
                float diffAbs = Math.abs(e1.getY() - e2.getY());
                float diff = e1.getX() - e2.getX();

                // Rejects flings that drift more than 200 pixels vertically.
                if (diffAbs > SWIPE_MAX_OFF_PATH)
                    return false;

                // Left swipe
                if (diff > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftSwipe();
                }
                // Right swipe
                else if (-diff > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightSwipe();
                }
            } catch (Exception e) {
                Log.e("Home", "Error on gestures");
            }
            // Every path returns false, so the fling is never reported as consumed, even after
            // navigating.
            return false;
        }
    }
}
