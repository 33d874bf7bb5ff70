/*
 * Fetches eleven rows of compatibility points for two people and shows each row's total and
 * received points in a fixed grid. onCreate binds the views, opens the progress dialog, creates
 * the handler and then calls callAPI. callAPI posts form fields read from the "Male" and "Female"
 * preference files through APIController, with this activity as the callback. onSuccess strips
 * HTML from the body and passes the text to ViewHandler in a message. handleMessage then parses
 * the JSON and writes each section into its row.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.fendavel.famouspanditapp.R;
import com.fendavel.famouspanditapp.Services.APIController;
import com.fendavel.famouspanditapp.Services.APIResponse;
import com.fendavel.famouspanditapp.Services.IAPICallback;
import com.fendavel.famouspanditapp.parsers.BasicFunction;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Dashakoota extends AppCompatActivity implements IAPICallback {
    ProgressDialog ringProgressDialog;
    /**
     * Row n uses the same suffix in all three groups. txtTotalPointsDn shows a section's
     * total_points and txtPointsMatchedDn shows its received_points. D11 holds the "total"
     * section.
     */
    private TextView txtTotalPointsD1, txtTotalPointsD2, txtTotalPointsD3, txtTotalPointsD4, txtTotalPointsD5, txtTotalPointsD6, txtTotalPointsD7, txtTotalPointsD8, txtTotalPointsD9, txtTotalPointsD10, txtTotalPointsD11;
    private TextView txtPointsMatchedD1, txtPointsMatchedD2, txtPointsMatchedD3, txtPointsMatchedD4, txtPointsMatchedD5, txtPointsMatchedD6, txtPointsMatchedD7, txtPointsMatchedD8, txtPointsMatchedD9, txtPointsMatchedD10, txtPointsMatchedD11;
    /**
     * These are bound to the layout's txtRepresentsD1 to D11 ids, and handleMessage writes each
     * section's JSON key into them as the row label.
     */
    private TextView txtDescp1, txtDescp2, txtDescp3, txtDescp4, txtDescp5, txtDescp6, txtDescp7, txtDescp8, txtDescp9, txtDescp10, txtDescp11;

    /**
     * This is the Message.what value that onSuccess sets and that handleMessage switches on to
     * find the response text in obj.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    /**
     * It is created in onCreate on the main thread with the no-argument Handler constructor. That
     * binds it to the main looper, so handleMessage runs where views may be changed.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashakoota);

        // Each lookup must follow setContentView, because findViewById searches the layout that
        // call inflated.
        txtTotalPointsD1 = (TextView) findViewById(R.id.txtTotalPointsD1);
        txtTotalPointsD2 = (TextView) findViewById(R.id.txtTotalPointsD2);
        txtTotalPointsD3 = (TextView) findViewById(R.id.txtTotalPointsD3);
        txtTotalPointsD4 = (TextView) findViewById(R.id.txtTotalPointsD4);
        txtTotalPointsD5 = (TextView) findViewById(R.id.txtTotalPointsD5);
        txtTotalPointsD6 = (TextView) findViewById(R.id.txtTotalPointsD6);
        txtTotalPointsD7 = (TextView) findViewById(R.id.txtTotalPointsD7);
        txtTotalPointsD8 = (TextView) findViewById(R.id.txtTotalPointsD8);
        txtTotalPointsD9 = (TextView) findViewById(R.id.txtTotalPointsD9);
        txtTotalPointsD10 = (TextView) findViewById(R.id.txtTotalPointsD10);
        txtTotalPointsD11 = (TextView) findViewById(R.id.txtTotalPointsD11);

        txtPointsMatchedD1 = (TextView) findViewById(R.id.txtPointsMatchedD1);
        txtPointsMatchedD2 = (TextView) findViewById(R.id.txtPointsMatchedD2);
        txtPointsMatchedD3 = (TextView) findViewById(R.id.txtPointsMatchedD3);
        txtPointsMatchedD4 = (TextView) findViewById(R.id.txtPointsMatchedD4);
        txtPointsMatchedD5 = (TextView) findViewById(R.id.txtPointsMatchedD5);
        txtPointsMatchedD6 = (TextView) findViewById(R.id.txtPointsMatchedD6);
        txtPointsMatchedD7 = (TextView) findViewById(R.id.txtPointsMatchedD7);
        txtPointsMatchedD8 = (TextView) findViewById(R.id.txtPointsMatchedD8);
        txtPointsMatchedD9 = (TextView) findViewById(R.id.txtPointsMatchedD9);
        txtPointsMatchedD10 = (TextView) findViewById(R.id.txtPointsMatchedD10);
        txtPointsMatchedD11 = (TextView) findViewById(R.id.txtPointsMatchedD11);

        txtDescp1 = (TextView) findViewById(R.id.txtRepresentsD1);
        txtDescp2 = (TextView) findViewById(R.id.txtRepresentsD2);
        txtDescp3 = (TextView) findViewById(R.id.txtRepresentsD3);
        txtDescp4 = (TextView) findViewById(R.id.txtRepresentsD4);
        txtDescp5 = (TextView) findViewById(R.id.txtRepresentsD5);
        txtDescp6 = (TextView) findViewById(R.id.txtRepresentsD6);
        txtDescp7 = (TextView) findViewById(R.id.txtRepresentsD7);
        txtDescp8 = (TextView) findViewById(R.id.txtRepresentsD8);
        txtDescp9 = (TextView) findViewById(R.id.txtRepresentsD9);
        txtDescp10 = (TextView) findViewById(R.id.txtRepresentsD10);
        txtDescp11 = (TextView) findViewById(R.id.txtRepresentsD11);

        // The dialog opens before the request and is dismissed after the response parses as JSON,
        // on a failure or unparseable body, or when the screen is destroyed; setCancelable(true)
        // lets the user close it sooner.
        ringProgressDialog = ProgressDialog.show(Dashakoota.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // onSuccess sends through mHandler, so it is assigned before callAPI starts the request.
        mHandler = new ViewHandler();
        callAPI();

    }

    /**
     * The form body and this activity, as IAPICallback, go to APIController, and the result
     * returns through onSuccess or onFailure.
     */
    private void callAPI() {
        (new APIController()).getMatchingDashakoota(getEncodedRequest(), this);
    }

    /**
     * The m_ and f_ fields are filled from the "Male" and "Female" preference files that the two
     * partner forms save, as the other match screens send them.
     */
    private RequestBody getEncodedRequest() {
        // A missing key falls back to 0. A partner whose values were never saved is sent as day
        // "0", year "0" and coordinates "0.0".
        SharedPreferences male = getSharedPreferences("Male", MODE_PRIVATE);
        SharedPreferences female = getSharedPreferences("Female", MODE_PRIVATE);

        // Each value is sent as its string form via + "", so a float latitude such as 28.6f goes
        // out as "28.6".
        return new FormEncodingBuilder()
                .add("m_day", male.getInt("maleDay", 0)+"")
                .add("m_month", male.getInt("maleMonth", 0)+"")
                .add("m_year",male.getInt("maleYear", 0)+"")
                .add("m_hour", male.getInt("maleHour", 0)+"")
                .add("m_min", male.getInt("maleMin", 0)+"")
                .add("m_lat", male.getFloat("maleLat", 0)+"")
                .add("m_lon", male.getFloat("maleLon", 0)+"")
                .add("m_tzone", male.getFloat("maleTimezone", 0)+"")
                .add("f_day", female.getInt("femaleDay", 0)+"")
                .add("f_month", female.getInt("femaleMonth", 0)+"")
                .add("f_year",female.getInt("femaleYear", 0)+"")
                .add("f_hour", female.getInt("femaleHour", 0)+"")
                .add("f_min", female.getInt("femaleMin", 0)+"")
                .add("f_lat", female.getFloat("femaleLat", 0)+"")
                .add("f_lon", female.getFloat("femaleLon", 0)+"")
                .add("f_tzone", female.getFloat("femaleTimezone", 0)+"")
                .build();
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml drops tags and decodes entities such as &quot;, so handleMessage receives
        // plain JSON text instead of markup.
        String Text = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("MatchDashaoota:", Text.toString());
        // Message.obtain takes a message from the shared pool. The text travels in obj, and
        // handleMessage casts it back to String.
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = Text;
        // Posting, rather than setting views here, keeps every view change on the main looper,
        // whichever thread delivers this callback.
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(APIResponse response) {
        Log.i("TAG", response.toString());
        // Nothing is parsed on this path, so every row keeps the text from the layout.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it does not stay attached to the
        // window being torn down.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * As an inner class it reaches the activity's views and dialog directly. It acts only on
     * API_CALL messages, whose obj must be a String.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case API_CALL:
                    try {
                        String json = (String) (message.obj);
                        // This throws JSONException when the text is not a JSON object, which
                        // jumps to the catch before any row is filled.
                        JSONObject jsonResponse = new JSONObject(json);
                        // Dismissed here after the body parses as JSON; on a parse failure the
                        // catch closes it.
                        ringProgressDialog.dismiss();
                        Log.i("Dashakoota", jsonResponse.toString());
                        // Each getJSONObject or getString throws when its key is absent, so rows
                        // fill in order up to the first missing section. For example, if "vedha"
                        // were absent, rows 1 to 6 would show new values and rows 7 to 11 would
                        // keep their layout text. getString also renders a numeric value as text,
                        // so 3 shows as "3".
                        String d1 = jsonResponse.getJSONObject("dina").getString("total_points");
                        String m1 = jsonResponse.getJSONObject("dina").getString("received_points");
                        // The row label is the JSON key written exactly as it appears, not a
                        // display name.
                        txtDescp1.setText("dina");
                        txtTotalPointsD1.setText(d1);
                        txtPointsMatchedD1.setText(m1);

                        String d2 = jsonResponse.getJSONObject("gana").getString("total_points");
                        String m2 = jsonResponse.getJSONObject("gana").getString("received_points");
                        txtDescp2.setText("gana");
                        txtTotalPointsD2.setText(d2);
                        txtPointsMatchedD2.setText(m2);

                        String d3 = jsonResponse.getJSONObject("yoni").getString("total_points");
                        String m3 = jsonResponse.getJSONObject("yoni").getString("received_points");
                        txtDescp3.setText("yoni");
                        txtTotalPointsD3.setText(d3);
                        txtPointsMatchedD3.setText(m3);

                        String d4 = jsonResponse.getJSONObject("rashi").getString("total_points");
                        String m4 = jsonResponse.getJSONObject("rashi").getString("received_points");
                        txtDescp4.setText("rashi");
                        txtTotalPointsD4.setText(d4);
                        txtPointsMatchedD4.setText(m4);

                        String d5 = jsonResponse.getJSONObject("rasyadhipati").getString("total_points");
                        String m5 = jsonResponse.getJSONObject("rasyadhipati").getString("received_points");
                        txtDescp5.setText("rasyadhipati");
                        txtTotalPointsD5.setText(d5);
                        txtPointsMatchedD5.setText(m5);

                        String d6 = jsonResponse.getJSONObject("rajju").getString("total_points");
                        String m6 = jsonResponse.getJSONObject("rajju").getString("received_points");
                        txtDescp6.setText("rajju");
                        txtTotalPointsD6.setText(d6);
                        txtPointsMatchedD6.setText(m6);

                        String d7 = jsonResponse.getJSONObject("vedha").getString("total_points");
                        String m7 = jsonResponse.getJSONObject("vedha").getString("received_points");
                        txtDescp7.setText("vedha");
                        txtTotalPointsD7.setText(d7);
                        txtPointsMatchedD7.setText(m7);

                        String d8 = jsonResponse.getJSONObject("vashya").getString("total_points");
                        String m8 = jsonResponse.getJSONObject("vashya").getString("received_points");
                        txtDescp8.setText("vashya");
                        txtTotalPointsD8.setText(d8);
                        txtPointsMatchedD8.setText(m8);

                        String d9 = jsonResponse.getJSONObject("mahendra").getString("total_points");
                        String m9 = jsonResponse.getJSONObject("mahendra").getString("received_points");
                        txtDescp9.setText("mahendra");
                        txtTotalPointsD9.setText(d9);
                        txtPointsMatchedD9.setText(m9);

                        String d10 = jsonResponse.getJSONObject("streeDeergha").getString("total_points");
                        String m10 = jsonResponse.getJSONObject("streeDeergha").getString("received_points");
                        txtDescp10.setText("streeDeergha");
                        txtTotalPointsD10.setText(d10);
                        txtPointsMatchedD10.setText(m10);

                        // The last row comes from the server's "total" object, so the grand
                        // figures are not summed from rows 1 to 10 here.
                        String d11 = jsonResponse.getJSONObject("total").getString("total_points");
                        String m11 = jsonResponse.getJSONObject("total").getString("received_points");
                        txtDescp11.setText("total");
                        txtTotalPointsD11.setText(d11);
                        txtPointsMatchedD11.setText(m11);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This is reached on unparseable text or on a missing section or field.
                        // Rows already written before the failure keep their new values.
                        BasicFunction.getInstance().showLoadError(Dashakoota.this, ringProgressDialog);
                    }
                    break;
                case CARD_VIEW:

                    break;
            }
        }
    }
}
