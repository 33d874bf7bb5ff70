/*
 * Fetches planetary positions for the birth details saved on the device and shows them in ten
 * expandable cards, one per array element of the response. onCreate shows a progress dialog,
 * creates the handler, starts the request and binds every view; onSuccess turns the body into
 * plain text and passes it as a message to ViewHandler, which parses it and fills card k+1 from
 * element k. The first two elements also save their sign to shared preferences. onClick opens and
 * closes card bodies independently of the request. ringProgressDialog is shared by onCreate, the
 * handler, onFailure and onDestroy, and each of them may dismiss it or hand it on.
 */
package com.fendavel.famouspanditapp.Activities.Activity.Panchang;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As View.OnClickListener it handles taps on the ten card headers, and as IAPICallback it receives
 * the planet-details response. Views are held in ten numbered fields per kind, so card k always
 * uses the fields ending in k, for k from 1 to 10.
 */
public class PlanetaryPositions extends AbstractActivity implements View.OnClickListener, IAPICallback {

    private static final int CARD_VIEW = 116;
    /**
     * Tappable header rows. Each one is registered with this activity as click listener, and
     * onClick tells them apart by view id.
     */
    private LinearLayout planetryCard1, planetryCard2, planetryCard3, planetryCard4, planetryCard5, planetryCard6, planetryCard7, planetryCard8, planetryCard9, planetryCard10;
    /**
     * Collapsible bodies of the cards. onClick switches each one between VISIBLE and GONE.
     */
    private LinearLayout card1, card2, card3, card4, card5, card6, card7, card8, card9, card10;
    /**
     * Arrow icons beside each header. Their background is switched between the up and down
     * drawables together with the visibility of the matching body.
     */
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
    /**
     * Created in onCreate before the request starts, so it is never null in onSuccess, onFailure,
     * the handler or onDestroy.
     */
    ProgressDialog ringProgressDialog;

    //PLanet Details
    private static final int API_CALL = 105;
    /**
     * Must be assigned before callAPI runs, because onSuccess posts through it. Created with no
     * Looper argument on the thread running onCreate, so its messages are handled on that thread.
     */
    private Handler mHandler;

    /**
     * Header line of each card. The handler writes the name, sign and converted degree into it.
     */
    TextView text_head1, text_head2, text_head3, text_head4, text_head5, text_head6, text_head7, text_head8, text_head9, text_head10;
    /**
     * Despite the name, these receive the "signLord" value, not the "sign" value.
     */
    TextView text_sign1, text_sign2, text_sign3, text_sign4, text_sign5, text_sign6, text_sign7, text_sign8, text_sign9, text_sign10;
    /**
     * Receive the "nakshatra" value of element k-1.
     */
    TextView text_naksh1, text_naksh2, text_naksh3, text_naksh4, text_naksh5, text_naksh6, text_naksh7, text_naksh8, text_naksh9, text_naksh10;
    /**
     * Receive the "nakshatraLord" value of element k-1.
     */
    TextView text_nak1, text_nak2, text_nak3, text_nak4, text_nak5, text_nak6, text_nak7, text_nak8, text_nak9, text_nak10;
    /**
     * Receive the "house" value of element k-1.
     */
    TextView text_hou1, text_hou2, text_hou3, text_hou4, text_hou5, text_hou6, text_hou7, text_hou8, text_hou9, text_hou10;
    /**
     * Receive the "nakshatra_pad" value of element k-1.
     */
    TextView text_pad1,text_pad2,text_pad3,text_pad4,text_pad5,text_pad6,text_pad7,text_pad8,text_pad9,text_pad10;
    /**
     * Receive "Yes" or "No" from retro(), based on the "isRetro" value.
     */
    TextView text_retro1,text_retro2,text_retro3,text_retro4,text_retro5,text_retro6,text_retro7,text_retro8,text_retro9,text_retro10;

    /**
     * Steps run in this order: inflate the layout, set the status bar colour, show the dialog,
     * create the handler, start the request, then bind views and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before inflating, since the layout is placed into mFrameLayout, which the
        // superclass provides.
        super.onCreate(savedInstanceState);
        // Adds the screen's views to mFrameLayout instead of calling setContentView, so the
        // content sits inside the container set up by AbstractActivity.
        getLayoutInflater().inflate(R.layout.activity_planetary_positions, mFrameLayout);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar colour takes effect only when the window draws the system bar
            // backgrounds, so this flag comes before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.famous_pandit_color));
        }

        // The indeterminate dialog stays up until the handler dismisses it after parsing, until
        // the error path takes it, or until onDestroy.
        ringProgressDialog = ProgressDialog.show(PlanetaryPositions.this, "Please wait ...", "Loading Your Data ...", true);
        // Cancelable so the user can dismiss the spinner if no response arrives. onFailure also
        // dismisses it.
        ringProgressDialog.setCancelable(true);

        // Title and message are set again as HTML with black text, to match the background colour
        // set on the next lines.
        ringProgressDialog.setTitle(Html.fromHtml("<font color='black'>Please wait ...</font>"));
        ringProgressDialog.setMessage(Html.fromHtml("<font color='black'>Loading Your Data ...</font>"));
        // getDrawable with a colour resource yields a solid colour drawable that fills the dialog
        // window.
        ringProgressDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.textPrimary));

        // ViewHandler is an inner class, so it reaches the activity's views and dialog directly.
        mHandler = new ViewHandler();
        // The request starts before the findViewById calls below. This is safe because results
        // reach the views only through mHandler, and a message posted to the thread running
        // onCreate can be handled only after onCreate returns.
        callAPI();

        //Cards
        planetryCard1 = (LinearLayout) findViewById(R.id.planetrycard1);
        // Each card has an id suffix from 1 to 10. findViewById returns null for an id missing
        // from the inflated layout, and the setOnClickListener calls at the end would then throw.
        planetryCard2 = (LinearLayout) findViewById(R.id.planetrycard2);
        planetryCard3 = (LinearLayout) findViewById(R.id.planetrycard3);
        planetryCard4 = (LinearLayout) findViewById(R.id.planetrycard4);
        planetryCard5 = (LinearLayout) findViewById(R.id.planetrycard5);
        planetryCard6 = (LinearLayout) findViewById(R.id.planetrycard6);
        planetryCard7 = (LinearLayout) findViewById(R.id.planetrycard7);
        planetryCard8 = (LinearLayout) findViewById(R.id.planetrycard8);
        planetryCard9 = (LinearLayout) findViewById(R.id.planetrycard9);
        planetryCard10 = (LinearLayout) findViewById(R.id.planetrycard10);

        // Bodies that hold the detail rows. These are the views onClick shows and hides.
        card1 = (LinearLayout) findViewById(R.id.linearPlanetPos1);
        card2 = (LinearLayout) findViewById(R.id.linearPlanetPos2);
        card3 = (LinearLayout) findViewById(R.id.linearPlanetPos3);
        card4 = (LinearLayout) findViewById(R.id.linearPlanetPos4);
        card5 = (LinearLayout) findViewById(R.id.linearPlanetPos5);
        card6 = (LinearLayout) findViewById(R.id.linearPlanetPos6);
        card7 = (LinearLayout) findViewById(R.id.linearPlanetPos7);
        card8 = (LinearLayout) findViewById(R.id.linearPlanetPos8);
        card9 = (LinearLayout) findViewById(R.id.linearPlanetPos9);
        card10 = (LinearLayout) findViewById(R.id.linearPlanetPos10);

        // Arrow images inside the headers, kept in step with the visibility of the bodies.
        img1 = (ImageView) findViewById(R.id.imgviewopen1);
        img2 = (ImageView) findViewById(R.id.imgviewopen2);
        img3 = (ImageView) findViewById(R.id.imgviewopen3);
        img4 = (ImageView) findViewById(R.id.imgviewopen4);
        img5 = (ImageView) findViewById(R.id.imgviewopen5);
        img6 = (ImageView) findViewById(R.id.imgviewopen6);
        img7 = (ImageView) findViewById(R.id.imgviewopen7);
        img8 = (ImageView) findViewById(R.id.imgviewopen8);
        img9 = (ImageView) findViewById(R.id.imgviewopen9);
        img10 = (ImageView) findViewById(R.id.imgviewopen10);


        // Headers filled with the combined summary text built in the handler.
        text_head1 = (TextView) findViewById(R.id.textViewplanetc1);
        text_head2 = (TextView) findViewById(R.id.textViewplanetc2);
        text_head3 = (TextView) findViewById(R.id.textViewplanetc3);
        text_head4 = (TextView) findViewById(R.id.textViewplanetc4);
        text_head5 = (TextView) findViewById(R.id.textViewplanetc5);
        text_head6 = (TextView) findViewById(R.id.textViewplanetc6);
        text_head7 = (TextView) findViewById(R.id.textViewplanetc7);
        text_head8 = (TextView) findViewById(R.id.textViewplanetc8);
        text_head9 = (TextView) findViewById(R.id.textViewplanetc9);
        text_head10 = (TextView) findViewById(R.id.textViewplanetc10);

        //Card View of Sign
        text_sign1 = (TextView) findViewById(R.id.planet_sign1);
        // Sign-lord fields for cards 2 to 10, bound in the same order as the header fields.
        text_sign2 = (TextView) findViewById(R.id.planet_sign2);
        text_sign3 = (TextView) findViewById(R.id.planet_sign3);
        text_sign4 = (TextView) findViewById(R.id.planet_sign4);
        text_sign5 = (TextView) findViewById(R.id.planet_sign5);
        text_sign6 = (TextView) findViewById(R.id.planet_sign6);
        text_sign7 = (TextView) findViewById(R.id.planet_sign7);
        text_sign8 = (TextView) findViewById(R.id.planet_sign8);
        text_sign9 = (TextView) findViewById(R.id.planet_sign9);
        text_sign10 = (TextView) findViewById(R.id.planet_sign10);

        // Nakshatra fields for cards 1 to 10.
        text_naksh1 = (TextView) findViewById(R.id.planet_naksh1);
        text_naksh2 = (TextView) findViewById(R.id.planet_naksh2);
        text_naksh3 = (TextView) findViewById(R.id.planet_naksh3);
        text_naksh4 = (TextView) findViewById(R.id.planet_naksh4);
        text_naksh5 = (TextView) findViewById(R.id.planet_naksh5);
        text_naksh6 = (TextView) findViewById(R.id.planet_naksh6);
        text_naksh7 = (TextView) findViewById(R.id.planet_naksh7);
        text_naksh8 = (TextView) findViewById(R.id.planet_naksh8);
        text_naksh9 = (TextView) findViewById(R.id.planet_naksh9);
        text_naksh10 = (TextView) findViewById(R.id.planet_naksh10);

        // Nakshatra-lord fields for cards 1 to 10.
        text_nak1 = (TextView) findViewById(R.id.planet_nak1);
        text_nak2 = (TextView) findViewById(R.id.planet_nak2);
        text_nak3 = (TextView) findViewById(R.id.planet_nak3);
        text_nak4 = (TextView) findViewById(R.id.planet_nak4);
        text_nak5 = (TextView) findViewById(R.id.planet_nak5);
        text_nak6 = (TextView) findViewById(R.id.planet_nak6);
        text_nak7 = (TextView) findViewById(R.id.planet_nak7);
        text_nak8 = (TextView) findViewById(R.id.planet_nak8);
        text_nak9 = (TextView) findViewById(R.id.planet_nak9);
        text_nak10 = (TextView) findViewById(R.id.planet_nak10);

        // House fields for cards 1 to 10.
        text_hou1 = (TextView) findViewById(R.id.planet_house1);
        text_hou2 = (TextView) findViewById(R.id.planet_house2);
        text_hou3 = (TextView) findViewById(R.id.planet_house3);
        text_hou4 = (TextView) findViewById(R.id.planet_house4);
        text_hou5 = (TextView) findViewById(R.id.planet_house5);
        text_hou6 = (TextView) findViewById(R.id.planet_house6);
        text_hou7 = (TextView) findViewById(R.id.planet_house7);
        text_hou8 = (TextView) findViewById(R.id.planet_house8);
        text_hou9 = (TextView) findViewById(R.id.planet_house9);
        text_hou10 = (TextView) findViewById(R.id.planet_house10);

        // Pada fields for cards 1 to 10, filled from the "nakshatra_pad" key.
        text_pad1 = (TextView) findViewById(R.id.planet_nakPad1);
        text_pad2 = (TextView) findViewById(R.id.planet_nakPad2);
        text_pad3 = (TextView) findViewById(R.id.planet_nakPad3);
        text_pad4 = (TextView) findViewById(R.id.planet_nakPad4);
        text_pad5 = (TextView) findViewById(R.id.planet_nakPad5);
        text_pad6 = (TextView) findViewById(R.id.planet_nakPad6);
        text_pad7 = (TextView) findViewById(R.id.planet_nakPad7);
        text_pad8 = (TextView) findViewById(R.id.planet_nakPad8);
        text_pad9 = (TextView) findViewById(R.id.planet_nakPad9);
        text_pad10 = (TextView) findViewById(R.id.planet_nakPad10);

        // Retrograde fields for cards 1 to 10, written only through retro().
        text_retro1 = (TextView) findViewById(R.id.planet_retro1);
        text_retro2 = (TextView) findViewById(R.id.planet_retro2);
        text_retro3 = (TextView) findViewById(R.id.planet_retro3);
        text_retro4 = (TextView) findViewById(R.id.planet_retro4);
        text_retro5 = (TextView) findViewById(R.id.planet_retro5);
        text_retro6 = (TextView) findViewById(R.id.planet_retro6);
        text_retro7 = (TextView) findViewById(R.id.planet_retro7);
        text_retro8 = (TextView) findViewById(R.id.planet_retro8);
        text_retro9 = (TextView) findViewById(R.id.planet_retro9);
        text_retro10 = (TextView) findViewById(R.id.planet_retro10);
        //Onclick Listeners
        planetryCard1.setOnClickListener(this);
        // Only the headers get listeners. Taps inside an open body do not toggle it.
        planetryCard2.setOnClickListener(this);
        planetryCard3.setOnClickListener(this);
        planetryCard4.setOnClickListener(this);
        planetryCard5.setOnClickListener(this);
        planetryCard6.setOnClickListener(this);
        planetryCard7.setOnClickListener(this);
        planetryCard8.setOnClickListener(this);
        planetryCard9.setOnClickListener(this);
        planetryCard10.setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the tapped header. Each case flips only its own body and arrow, so
     * any number of cards can be open at once. Ids that match no case are ignored.
     */
    @Override
    public void onClick(View v) {
        // The switch compares against R.id constants with case labels, which the compiler accepts
        // only when those ids are constant values in the build.
        switch (v.getId()) {
            // Card 1 tests for GONE while the other cards test for VISIBLE. Since onClick itself
            // only ever sets VISIBLE or GONE, both forms toggle the same way from either of those
            // states.
            case R.id.planetrycard1:
                // Opening shows the body and turns the arrow up. Closing hides it with GONE, so it
                // takes no space, and turns the arrow down.
                if (card1.getVisibility() == View.GONE) {
                    card1.setVisibility(View.VISIBLE);

                    img1.setBackgroundResource(R.drawable.ic_arrows_up);

                } else {

                    card1.setVisibility(View.GONE);
                    img1.setBackgroundResource(R.drawable.ic_arrows_down);

                }
                break;
            // From here on a VISIBLE body is closed, and any other state, including INVISIBLE, is
            // opened.
            case R.id.planetrycard2:
                if (card2.getVisibility() == View.VISIBLE) {
                    card2.setVisibility(View.GONE);
                    img2.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {
                    card2.setVisibility(View.VISIBLE);
                    img2.setBackgroundResource(R.drawable.ic_arrows_up);

                }
                break;

            // Card 3 sets the arrow before the visibility. Both changes happen in the same click,
            // so the order makes no visible difference.
            case R.id.planetrycard3:
                if (card3.getVisibility() == View.VISIBLE) {
                    card3.setVisibility(View.GONE);
                    img3.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img3.setBackgroundResource(R.drawable.ic_arrows_up);
                    card3.setVisibility(View.VISIBLE);
                }
                break;

            // Card 4 toggles the same way as card 3.
            case R.id.planetrycard4:
                if (card4.getVisibility() == View.VISIBLE) {
                    card4.setVisibility(View.GONE);
                    img4.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img4.setBackgroundResource(R.drawable.ic_arrows_up);
                    card4.setVisibility(View.VISIBLE);
                }
                break;

            // Card 5 toggles the same way as card 3.
            case R.id.planetrycard5:
                if (card5.getVisibility() == View.VISIBLE) {
                    card5.setVisibility(View.GONE);
                    img5.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img5.setBackgroundResource(R.drawable.ic_arrows_up);
                    card5.setVisibility(View.VISIBLE);
                }
                break;

            // Card 6 toggles the same way as card 3.
            case R.id.planetrycard6:
                if (card6.getVisibility() == View.VISIBLE) {
                    card6.setVisibility(View.GONE);
                    img6.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img6.setBackgroundResource(R.drawable.ic_arrows_up);
                    card6.setVisibility(View.VISIBLE);
                }
                break;

            // Card 7 toggles the same way as card 3.
            case R.id.planetrycard7:
                if (card7.getVisibility() == View.VISIBLE) {
                    card7.setVisibility(View.GONE);
                    img7.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {
                    img7.setBackgroundResource(R.drawable.ic_arrows_up);
                    card7.setVisibility(View.VISIBLE);
                }
                break;

            // Card 8 toggles the same way as card 3.
            case R.id.planetrycard8:
                if (card8.getVisibility() == View.VISIBLE) {

                    card8.setVisibility(View.GONE);
                    img8.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {
                    img8.setBackgroundResource(R.drawable.ic_arrows_up);
                    card8.setVisibility(View.VISIBLE);
                }
                break;

            // Card 9 toggles the same way as card 3.
            case R.id.planetrycard9:
                if (card9.getVisibility() == View.VISIBLE) {
                    card9.setVisibility(View.GONE);
                    img9.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img9.setBackgroundResource(R.drawable.ic_arrows_up);
                    card9.setVisibility(View.VISIBLE);
                }
                break;

            // Card 10 is the last case; no other view id changes anything.
            case R.id.planetrycard10:
                if (card10.getVisibility() == View.VISIBLE) {
                    card10.setVisibility(View.GONE);
                    img10.setBackgroundResource(R.drawable.ic_arrows_down);

                } else {

                    img10.setBackgroundResource(R.drawable.ic_arrows_up);
                    card10.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    // *************** Degree Conversion ********************
    public String convert(String degree) {
        // A non-numeric string throws NumberFormatException and a null throws
        // NullPointerException. Neither is caught here, and as neither is a JSONException, the
        // catches in handleMessage do not catch it either, so it propagates.
        Double d = Double.parseDouble(degree);

        // Math.floor rounds toward negative infinity, so a negative degree gives a negative whole
        // part and a positive fraction. For example, -1.25 gives dd = -2 and a fraction of 0.75.
        int dd = (int) Math.floor(d);
        // The fraction times 60 is cut down to whole minutes. For 15.5 the fraction is 0.5, so mm
        // = 30.
        int mm = (int) ((d - dd) * 60);
        // The remainder left after the whole minutes, times 60, gives seconds. For 15.5 that
        // remainder is 0, so ss = 0.0.
        double ss = ((d - dd) * 60 - mm) * 60;
        // The cast cuts off fractional seconds instead of rounding. For example, 21.6 seconds
        // becomes 21.
        int ss1 = (int) ss;
        // No padding is added, so 15.5 becomes "15:30:0" and -1.25 becomes "-2:45:0".
        String full_degree = "" + dd + ":" + mm + ":" + ss1;

        return full_degree;

    }

    //************* Retro Conversion **********************
    public void retro(String retro_txt, TextView text_retro) {
        // This is a substring test, so any text containing "false" shows "No" and any other text,
        // such as "true", shows "Yes". org.json's getString returns a JSON boolean as this text,
        // so both string and boolean isRetro values work.
        if (retro_txt.contains("false")) {
            text_retro.setText("No");
        } else {
            text_retro.setText("Yes");
        }
    }

    /**
     * Starts the request without waiting for it. The outcome arrives through onSuccess or
     * onFailure on this activity.
     */
    private void callAPI() {
        // A new APIController is made for each call. The form body is built first, from the stored
        // birth details.
        new APIController().getPlanetDetails(getEncodedRequest(), this);
    }

    /**
     * Builds a URL-encoded form with the birth date, time, coordinates and time zone the
     * planet-details call expects.
     */
    private RequestBody getEncodedRequest()
    {
        // Reads the birth profile stored for this context. Every field below comes from this
        // single object, so one set of details drives the whole request.
        ProfileDataS profileDataS = SharedPrefData.getInstance().getBirthDetails(PlanetaryPositions.this);
        // Each value is prefixed with an empty string so numbers become their decimal text before
        // being added. Field names are fixed keys of the form sent to the service.
        RequestBody formBody = new FormEncodingBuilder()
                .add("day", ""+profileDataS.getDay())
                .add("month", ""+profileDataS.getMonth())
                .add("year", ""+profileDataS.getYear())
                .add("hour", ""+profileDataS.getHour())
                .add("min", ""+profileDataS.getMinute())
                .add("lat", ""+profileDataS.getLatitude())
                .add("lon", ""+profileDataS.getLongitude())
                .add("tzone", ""+profileDataS.getTimezone())
                .build();
        // The body is built fresh on each call, so changes to the stored birth details apply to
        // the next request.
        return formBody;
    }

    /**
     * Hands the body to mHandler instead of touching views here, so all view updates happen on the
     * thread that created the handler.
     */
    @Override
    public void onSuccess(APIResponse response) {
        // Html.fromHtml turns HTML entities and tags in the body into plain text, and toString
        // drops the styling. The result is the string the handler later parses as a JSON array.
        String strHtml = Html.fromHtml(response.getBody().toString()).toString();
        Log.i("PlanetDetails:", strHtml.toString());

        // Message.obtain takes a message from the shared pool instead of allocating one. The
        // handler tells it apart by its what code.
        Message message = Message.obtain();
        message.what = API_CALL;
        // The plain-text body travels in obj, and the handler casts it back to String.
        message.obj = strHtml;
        // sendMessage queues the message, so handleMessage runs later on the handler's thread even
        // when this is called from that same thread.
        mHandler.sendMessage(message);
    }

    /**
     * On failure no message is posted, so the handler never runs and the cards keep their layout
     * content.
     */
    @Override
    public void onFailure(APIResponse response) {
        // Logs the response object's toString output under the tag "TAG".
        Log.i("TAG", response.toString());
        // The dialog is passed along so the shared error routine can deal with it together with
        // the error it shows.
        BasicFunction.getInstance().showLoadError(this, ringProgressDialog);
    }

    /**
     * Closes the dialog before the activity is torn down. A dialog still showing when its activity
     * is destroyed causes a leaked-window error.
     */
    @Override
    protected void onDestroy() {
        // dismiss is also called here when the handler or error path has already closed the
        // dialog, since onDestroy always runs this line.
        ringProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Being an inner class, each instance keeps a reference to the activity. That reference lets
     * handleMessage reach the views, the dialog and getSharedPreferences.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only API_CALL messages are acted on. Any other what code passes through the switch
            // with no effect.
            super.handleMessage(message);
            switch (message.what){
                // Parses the array, closes the dialog, then fills card k+1 from element k. A
                // failure on one element is caught inside the loop, so the remaining cards are
                // still filled.
                case API_CALL:
                    try {
                        // obj holds the String set in onSuccess. The cast would fail for a message
                        // sent with a different payload.
                        String result = (String) message.obj;
                        // A body that is not a JSON array throws here and is caught below. In that
                        // case no card is filled and the catch closes the dialog.
                        JSONArray jsonarray = new JSONArray(result);

                        // The array is logged again after parsing, which shows the structure
                        // org.json accepted.
                        Log.i("PlanetDetails",jsonarray.toString());
                        // The dialog is closed as soon as the body is a valid array, before any
                        // card is filled. A failure on a later element therefore leaves the dialog
                        // closed and the cards partly filled.
                        ringProgressDialog.dismiss();

                        // The loop runs over every element, but only indices 0 to 9 match a
                        // branch. Elements past index 9 are fetched and otherwise ignored, and an
                        // array with fewer than 10 elements leaves the higher cards as they were.
                        for(int i=0; i<jsonarray.length(); i++)
                        {
                            // Each element has its own try, so a missing key or a non-object
                            // element stops only that card.
                            try {
                                // getJSONObject throws JSONException when element i is not an
                                // object. That exception is caught by the inner catch and the loop
                                // moves on.
                                JSONObject json_data = jsonarray.getJSONObject(i);
                                // Element 0 fills card 1. Each getString throws JSONException when
                                // its key is absent, so the fields are read and set in this order,
                                // and views set before a missing key keep their new text.
                                if(i==0){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    // The sign of element 0 is saved under key "Sun" in the
                                    // private preferences file "Sun Sign", where other screens can
                                    // read it without a new request.
                                    SharedPreferences signPrefs= getSharedPreferences("Sun Sign",MODE_PRIVATE);
                                    SharedPreferences.Editor editor = signPrefs.edit();
                                    editor.putString("Sun", sign);
                                    // commit writes synchronously on this thread and is done
                                    // before the next getString, so the sign is stored even if a
                                    // later key of this element is missing.
                                    editor.commit();
                                    // normDegree is the value shown in the header. It is converted
                                    // by convert() at the end of this branch.
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    // house is shown exactly as received. getString also accepts a
                                    // JSON number here and returns its text.
                                    text_hou1.setText(house);

                                    // isRetro goes through retro(), so the view shows "Yes" or
                                    // "No" instead of the raw value.
                                    String isRetro  =json_data.getString("isRetro");
                                    // The matching retrograde view of card 1 is passed in, because
                                    // retro() writes to whichever view it is given.
                                    retro(isRetro,text_retro1);
                                    String signLord =json_data.getString("signLord");
                                    text_sign1.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh1.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak1.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad1.setText(nakPad);

                                    // convert runs last, after all other fields of card 1 are set.
                                    // A normDegree that is not a number throws from here, and that
                                    // exception is not a JSONException.
                                    String dig = convert(normDegree);
                                    // The header reads: name, the _IN string, the sign, the _RASHI
                                    // string, the degree text, then the _DEGREE string. Later
                                    // parts are separated by two spaces.
                                    text_head1.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 1 fills card 2 in the same key order as card 1.
                                if(i==1){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    // The sign of element 1 is saved under key "Moon" in the
                                    // private preferences file "Moon Sign". A later success
                                    // overwrites it.
                                    SharedPreferences signPrefs= getSharedPreferences("Moon Sign",MODE_PRIVATE);
                                    SharedPreferences.Editor editor = signPrefs.edit();
                                    editor.putString("Moon", sign);
                                    editor.commit();
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou2.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro2);
                                    String signLord =json_data.getString("signLord");
                                    text_sign2.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh2.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak2.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad2.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head2.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 2 fills card 3. From this index on, no sign is saved to
                                // preferences, and only the views are updated.
                                if(i==2){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou3.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro3);
                                    String signLord =json_data.getString("signLord");
                                    text_sign3.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh3.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak3.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad3.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head3.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 3 fills card 4 with the same keys and order as card 3.
                                if(i==3){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou4.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro4);
                                    String signLord =json_data.getString("signLord");
                                    text_sign4.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh4.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak4.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad4.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head4.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 4 fills card 5 with the same keys and order as card 3.
                                if(i==4){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou5.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro5);
                                    String signLord =json_data.getString("signLord");
                                    text_sign5.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh5.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak5.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad5.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head5.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 5 fills card 6 with the same keys and order as card 3.
                                if(i==5){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou6.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro6);
                                    String signLord =json_data.getString("signLord");
                                    text_sign6.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh6.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak6.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad6.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head6.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 6 fills card 7 with the same keys and order as card 3.
                                if(i==6){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou7.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro7);

                                    String signLord =json_data.getString("signLord");
                                    text_sign7.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh7.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak7.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad7.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head7.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 7 fills card 8 with the same keys and order as card 3.
                                if(i==7){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou8.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro8);

                                    String signLord =json_data.getString("signLord");
                                    text_sign8.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh8.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak8.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad8.setText(nakPad);

                                    String dig = convert(normDegree);
                                    text_head8.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 8 fills card 9 with the same keys and order as card 3.
                                if(i==8){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String fullDegree =json_data.getString("fullDegree");
                                    String speed =json_data.getString("speed");
                                    String house =json_data.getString("house");
                                    text_hou9.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro9);

                                    String signLord =json_data.getString("signLord");
                                    text_sign9.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh9.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak9.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad9.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head9.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                                // Element 9 fills card 10. Unlike the earlier branches it does not
                                // read fullDegree or speed, so only the keys read here must be
                                // present for this card.
                                if(i==9){
                                    String id = json_data.getString("id");
                                    String name = json_data.getString("name");
                                    String sign = json_data.getString("sign");
                                    String normDegree =json_data.getString("normDegree");
                                    String house =json_data.getString("house");
                                    text_hou10.setText(house);
                                    String isRetro  =json_data.getString("isRetro");
                                    retro(isRetro,text_retro10);
                                    String signLord =json_data.getString("signLord");
                                    text_sign10.setText(signLord);
                                    String nakshatra =json_data.getString("nakshatra");
                                    text_naksh10.setText(nakshatra);
                                    String nakshatraLord =json_data.getString("nakshatraLord");
                                    text_nak10.setText(nakshatraLord);
                                    String nakPad =json_data.getString("nakshatra_pad");
                                    text_pad10.setText(nakPad);
                                    String dig = convert(normDegree);
                                    text_head10.setText(name+" "+getResources().getString(R.string._IN)+" "+sign+"  "+getResources().getString(R.string._RASHI)+"  "+dig+"  "+getResources().getString(R.string._DEGREE));
                                }
                            } catch (JSONException e) {
                                // Errors from single elements are only printed, so an incomplete
                                // element leaves its card partly filled with no message to the
                                // user.
                                e.printStackTrace();
                            }
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the body does not parse as an array. The dialog has not
                        // been dismissed yet on this path, so it is handed to the error routine
                        // along with the error.
                        BasicFunction.getInstance().showLoadError(PlanetaryPositions.this, ringProgressDialog);
                    }

                    // Ends the API_CALL case; the switch has no default branch.
                    break;
            }
        }
    }
}
