/*
 * Requests a numerology table for the user's stored birth profile and spreads its fields over
 * eighteen text views. onCreate looks up the views, shows a progress dialog, creates ViewHandler
 * and calls callAPI. callAPI sends the form from getEncodedRequest to
 * APIController.getNumerologyTable with this activity as the callback. onSuccess passes the body
 * as plain text to the handler, which parses it as JSON and copies each field into its view.
 * onFailure and any JSON error go to BasicFunction.showLoadError.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Numerology;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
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

/**
 * Implements IAPICallback so the request started in onCreate reports back through onSuccess or
 * onFailure.
 */
public class NumerologyNumbers extends AbstractActivity implements IAPICallback {
    /**
     * Code that onSuccess puts on its message; handleMessage ignores messages with any other code.
     */
    private static final int API_CALL = 105;
    private static final int CARD_VIEW = 116;
    private Handler mHandler;
    /**
     * Eighteen output views for the table. Two pairs show the same response value: txtradNum and
     * txtRadicalNum both get radical_number, and txtFriendlyNum and txtfrNum both get
     * friendly_num.
     */
    private TextView txtname,txtdate,txtdestinyNumber,txtnameNum,txtnrNum,txtradNum,txtfrNum,txtevil,txtfavCol,txtfavDay,
            txtfavGod,txtfavMan,txtfavMet,txtfavSton,txtfavSub,txtRadicalNum,txtFriendlyNum,txtradRul;
    ProgressDialog ringProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_numerology_numbers, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Locks the inherited drawer shut and hides its toggle icon for this screen.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        txtname= (TextView)findViewById(R.id.txtNumeroName);
        txtdate= (TextView)findViewById(R.id.txtNumeroDob);
        txtdestinyNumber=(TextView)findViewById(R.id.txtDestinyNumb);
        txtnameNum=(TextView)findViewById(R.id.txtNameNumber);
        txtRadicalNum=(TextView)findViewById(R.id.txtRadicalNum);
        txtFriendlyNum=(TextView)findViewById(R.id.txtFriendlyNumb);
        txtevil=(TextView)findViewById(R.id.txtNumeroevil);
        txtfavCol=(TextView)findViewById(R.id.txtNumeroCol);
        txtfavDay=(TextView)findViewById(R.id.txtNumeroDays);
        txtfavGod=(TextView)findViewById(R.id.txtNumeroGod);
        txtfavMan=(TextView)findViewById(R.id.txtNumeroMantra);
        txtfavMet=(TextView)findViewById(R.id.txtNumeroMetal);
        txtfavSton=(TextView)findViewById(R.id.txtNumeroStone);
        txtfavSub=(TextView)findViewById(R.id.txtNumeroSubstone);
        txtfrNum=(TextView)findViewById(R.id.txtNumeroFriendNum);
        txtnrNum=(TextView)findViewById(R.id.txtNumeroNeutr);
        txtradNum=(TextView)findViewById(R.id.txtNumeroradicalnum);
        txtradRul=(TextView)findViewById(R.id.txtNumeroRadRul);
        // Dismissed after a JSON parse, on a failure, or when the screen is destroyed.
        ringProgressDialog = ProgressDialog.show(NumerologyNumbers.this, "Please wait ...", "Loading Your Data ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));
        // Assigned before callAPI, because onSuccess posts its message through this handler.
        mHandler = new ViewHandler();
        callAPI();
    }
    private void callAPI() {
        new APIController().getNumerologyTable(getEncodedRequest(), NumerologyNumbers.this);
    }

    private RequestBody getEncodedRequest() {
        // Builds the form from the profile that SharedPrefData returns: name, date and time of
        // birth, latitude, longitude and timezone. Each value becomes text by concatenating it
        // with an empty string, so a null value would be sent as "null".
        ProfileDataS profile=SharedPrefData.getInstance().getBirthDetails(this);
        return new FormEncodingBuilder()
                .add("name", profile.getName() + "")
                .add("day", profile.getDay() + "")
                .add("month", profile.getMonth() + "")
                .add("year", profile.getYear() + "")
                .add("hour", profile.getHour() + "")
                .add("min", profile.getMinute() + "")
                .add("lat", profile.getLatitude() + "")
                .add("lon", profile.getLongitude() + "")
                .add("tzone", profile.getTimezone() + "")

                .build();
    }

    @Override
    public void onSuccess(APIResponse result) {
        // Html.fromHtml decodes entities and strips tags before the text is queued for JSON
        // parsing on the handler.
        String data = Html.fromHtml(result.getBody().toString()).toString();
        Log.i("Numerology Numbers", data.toString());
        Message message = Message.obtain();
        message.what = API_CALL;
        message.obj = data;
        mHandler.sendMessage(message);
    }
    @Override
    public void onFailure(APIResponse result) {
        // Passes the activity and its dialog to BasicFunction.showLoadError.
        Log.i("TAG", result.toString());
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity's window.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Inner class bound to this activity, so it can reach all the text views and the dialog.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == API_CALL) {
                try {
                    String response = (String) msg.obj;
                    JSONObject result = new JSONObject(response);
                    // Reached only after the text parses as JSON; a parse error skips the dismiss
                    // and goes to the catch block.
                    ringProgressDialog.dismiss();

                    // Fields are copied in order, and each getString throws on a missing key.
                    // Views filled before the first missing key keep their new text, and later
                    // views keep their layout text. For example, if fav_day is missing, name
                    // through fav_color are filled and the rest are not.
                    String name=result.getString("name");
                    txtname.setText(name);

                    String date=result.getString("date");
                    txtdate.setText(date);

                    String destiny_number=result.getString("destiny_number");
                    txtdestinyNumber.setText(destiny_number);

                    // One response value feeds two views, txtradNum and txtRadicalNum.
                    String radical_number=result.getString("radical_number");
                    txtradNum.setText(radical_number);
                    txtRadicalNum.setText(radical_number);

                    // friendly_num is read here for txtFriendlyNum and read again further down for
                    // txtfrNum, so both views show the same text.
                    String friendly_num=result.getString("friendly_num");
                    txtFriendlyNum.setText(friendly_num);

                    String name_number=result.getString("name_number");
                    txtnameNum.setText(name_number);

                    String evil_num=result.getString("evil_num");
                    txtevil.setText(evil_num);

                    String fav_color=result.getString("fav_color");
                    txtfavCol.setText(fav_color);

                    String fav_day=result.getString("fav_day");
                    txtfavDay.setText(fav_day);

                    String fav_god=result.getString("fav_god");
                    txtfavGod.setText(fav_god);

                    String fav_mantra=result.getString("fav_mantra");
                    txtfavMan.setText(fav_mantra);

                    String fav_metal=result.getString("fav_metal");
                    txtfavMet.setText(fav_metal);

                    String fav_stone=result.getString("fav_stone");
                    txtfavSton.setText(fav_stone);

                    String fav_substone=result.getString("fav_substone");
                    txtfavSub.setText(fav_substone);

                    // Second read of friendly_num, this time for the txtNumeroFriendNum view.
                    String friendly_num1=result.getString("friendly_num");
                    txtfrNum.setText(friendly_num1);

                    String neutral_num=result.getString("neutral_num");
                    txtnrNum.setText(neutral_num);

                    // Last field; the views are fully updated only if radical_ruler is present,
                    // and otherwise the catch block shows the load error.
                    String radical_ruler=result.getString("radical_ruler");
                    txtradRul.setText(radical_ruler);

                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicFunction.getInstance().showLoadError(NumerologyNumbers.this, ringProgressDialog);
                }
            }
        }
    }
}
