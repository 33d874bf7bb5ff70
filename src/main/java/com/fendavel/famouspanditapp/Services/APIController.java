/*
 * Wraps a remote astrology service behind one method per endpoint. Each public method resolves a
 * URL, usually APIConfig's base URL read at call time plus a fixed path, and hands it with the
 * caller's form body and callback to executeAPI. executeAPI builds a POST carrying the device
 * language, queues a worker on APIConfig's scheduler, and returns before the network call starts.
 * The worker runs the request on the shared OkHttpClient and answers basic-auth challenges from
 * the base URL's host with APIConfig's username and key. It reports through IAPICallback with an
 * APIResponse holding the URL, the status code and, on success, the body text.
 */
package com.fendavel.famouspanditapp.Services;

import android.util.Log;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.Locale;

/**
 * Apart from what APIConfig's static calls return, an instance holds only a client and a language
 * field. Every request from one instance goes through the same client, and a call's result arrives
 * only through its callback, on whatever thread the scheduler runs the worker.
 */
public class APIController {
    /**
     * Status placed in the APIResponse when the exchange throws an IOException. HTTP statuses have
     * three digits, so a code of 1 in onFailure marks a transport-level failure, such as no
     * connection or an unreadable body, rather than a status the server sent.
     */
    private static final int unknownerror = 1;
    private static final String TAG = "API_CONTROLLER";
    /**
     * One client for all requests from this instance; each worker installs the authenticator on it
     * again before making its call.
     */
    protected OkHttpClient httpClient = new OkHttpClient();
    /**
     * Language code last read in executeAPI, such as "en". It is overwritten on every call and
     * read only right after being set, so it carries nothing from one request to the next.
     */
    private String apiLanguage;

    /**
     * Template for the fixed-path methods below. The base URL is fetched on each call rather than
     * stored, so a base URL changed in APIConfig applies to the next request. With a base of B,
     * this posts to B/personalised/dashboard.
     */
    public void getBasicYou (RequestBody postData, final IAPICallback callback) {
        String strURL = "/personalised/dashboard";
        String API_URL = APIConfig.getConfig().getBaseURL() + strURL;
        executeAPI(postData, callback, API_URL);
    }

    /**
     * Posts to the same URL as getBasicPachangDetails, so the two produce identical requests.
     */
    public void getBasicPanchang (RequestBody postData, final IAPICallback callback) {
        String strURL = "/basic_panchang/";
        String API_URL = APIConfig.getConfig().getBaseURL() + strURL;
        executeAPI(postData, callback, API_URL);
    }

    /**
     * strHoro is appended as given, with no encoding or check. For example, "D9" yields the same
     * URL as getNavamanshaHoroChart, and "MOON" the same as getMoonHoroChart.
     */
    public void getSunHoroChart (String strHoro, RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/"+strHoro;
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * From here down to getShashtymshaHoroChart, the chart methods differ only in the fixed suffix
     * after /horo_chart/, and none of these paths ends with a slash.
     */
    public void getChalitHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/chalit";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL;
        executeAPI (postData,callback, API_URL);
    }

    public void getMoonHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/MOON";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getBirthHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D1";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getHoraHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D2";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getDreshkanHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D3";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getChathurthamashaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D4";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getPanchmanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D5";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getSaptamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D7";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getAshtamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D8";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNavamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D9";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getDashamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D10";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getDwadashamshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D12";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getShodashamshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D16";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getVishamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D20";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }


    public void getChaturvimshamshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D24";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getBhamshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D27";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getTrishamanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D30";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getKhavedamshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D40";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getAkshvedanshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D45";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getShashtymshaHoroChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/horo_chart/D60";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }



    /**
     * strHouse is appended unencoded and with no trailing slash. Passing "Moon" gives
     * /general_house_report/Moon, while getMoonHouseDetails sends /general_house_report/Moon/ with
     * the slash.
     */
    public void getSunHouseDetails (String strHouse,RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/"+strHouse;
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * The fixed-planet house methods down to getSaturnHouseDetails each end their path with a
     * slash after the planet segment.
     */
    public void getMoonHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Moon/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMercHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Merc/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getVenusHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Venus/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMarsHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Mars/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getJupiterHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Jupiter/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getSaturnHouseDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_house_report/Saturn/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getPitriDoshaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/pitra_dosha_report/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Posts to /major_yogini_dasha/; getYogniCurrenDashaDetails uses the current_ path with the
     * same caller-supplied body.
     */
    public void getYogniDashaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/major_yogini_dasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getYogniCurrenDashaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/current_yogini_dasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getSadhesatiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/sadhesati_life_details/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getCurrentSadhesatiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/sadhesati_current_status/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getAscDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_ascendant_report/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getVimshottariDashaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/current_vdasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Posts to the same URL as getMAjorCharDetails.
     */
    public void getCharDashaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/major_chardasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getCharDashaCurrentDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/current_chardasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Same URL as getBasicPanchang; getBasicPanchangMonthly is the method that adds the sunrise
     * segment.
     */
    public void getBasicPachangDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/basic_panchang/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }


    /**
     * Unlike the basic panchang paths, this path and the planet panchang path end in the segment
     * sunrise, with no trailing slash.
     */
    public void getAdvancedPachangDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/advanced_panchang/sunrise";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getPlanetPachangDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/planet_panchang/sunrise";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getHoraPachangDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/hora_muhurta/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getChaughadiyaPachangDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/chaughadiya_muhurta/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getBioChartsDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/biorhythm/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Like its neighbours, this only chooses a path; what the body must contain is left to the
     * caller.
     */
    public void getGemstoneSuggestion (RequestBody postData, final IAPICallback callback) {
        String strURL = "/basic_gem_suggestion/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getRudrakshaSuggestion (RequestBody postData, final IAPICallback callback) {
        String strURL = "/rudraksha_suggestion/ ";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * getManglikRemedy and getManglikDetails post to separate paths. Nothing here combines their
     * results; each goes to its own callback.
     */
    public void getManglikRemedy(RequestBody postData, final IAPICallback callback) {
        String strURL = "/manglik_remedy/";
        String API_URL = APIConfig.getConfig().getBaseURL() + strURL;
        executeAPI(postData, callback, API_URL);
    }

    public void getManglikDetails(RequestBody postData, final IAPICallback callback) {
        String strURL = "/manglik/";
        String API_URL = APIConfig.getConfig().getBaseURL() + strURL;
        executeAPI(postData, callback, API_URL);
    }

    public void getKalsarpaDetails(RequestBody postData, final IAPICallback callback) {
        String strURL = "/kalsarpa_details/";
        String API_URL = APIConfig.getConfig().getBaseURL() + strURL;
        executeAPI(postData, callback, API_URL);
    }

    /**
     * strBody is a path segment, not a request body. It is appended to /general_rashi_report/
     * unencoded, so "Merc/" reproduces getMercRashiDetails' URL exactly.
     */
    public void getMoonRashiDetails (String strBody,RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/"+strBody;
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMercRashiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/Merc/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getVenusRashiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/Venus/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMarsRashiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/Mars/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getJupiterRashiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/Jupiter/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getSaturnRashiDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/general_rashi_report/Saturn/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * No slash is inserted between the base and the argument. "/sarvashtak/" yields exactly the
     * URL of getSarvaDetails, while "sarvashtak/" would be glued onto the base URL's last segment.
     */
    public void getAshtakVargaDetails (String strRashi, RequestBody postData, final IAPICallback callback) {
        // the caller passes the full path below the base URL
        String API_URL = APIConfig.getConfig().getBaseURL()+ strRashi ;
        executeAPI (postData,callback, API_URL);
    }

    public void getSarvaDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/sarvashtak/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * The remaining fixed-path methods down to getNumerologyFavMantra follow the same template,
     * differing only in the path string.
     */
    public void getAstroDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/astro_details/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void DailyPredictions (RequestBody postData, final IAPICallback callback) {
        String strURL = "/daily_nakshatra_prediction/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getPlanetDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/planets/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Posts to major_vdasha, where getVimshottariDashaDetails uses current_vdasha.
     */
    public void getMAjorVimDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/major_vdasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMAjorCharDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/major_chardasha/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getBirthDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/birth_details/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Each numerology method makes a separate request with its own callback; nothing here orders
     * their results relative to one another.
     */
    public void getNumerologyTable (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_table/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_report/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyFavTime (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_fav_time/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyFavPlace (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_place_vastu/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyFavVrata (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_fasts_report/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyFavLord (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_fav_lord/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getNumerologyFavMantra (RequestBody postData, final IAPICallback callback) {
        String strURL = "/numero_fav_mantra/";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * The only call that ignores APIConfig's base URL; it goes to this host (system property
     * famouspandit.feedback.url overrides), over plain http, yet still goes through executeAPI,
     * whose authenticator answers only the astrology API's host, so a 401 from here reaches
     * onFailure without the credentials being sent.
     */
    public void getContact (RequestBody postData, final IAPICallback callback) {
        // The system property is read on every call, so setting it later redirects later feedback
        // posts; the default applies whenever the property is unset.
        String API_URL = System.getProperty("famouspandit.feedback.url", "http://www.feedback-host.example/api/kundli/app_feedback");
        executeAPI (postData,callback, API_URL);
    }

    /**
     * Adds the sunrise segment to the basic panchang path; getBasicPanchang and
     * getBasicPachangDetails post to /basic_panchang/ without it.
     */
    public void getBasicPanchangMonthly (RequestBody postData, final IAPICallback callback) {
        String strURL = "/basic_panchang/sunrise";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    /**
     * The matching paths, down to getMatchingVedha, have no trailing slash, unlike most of the
     * report paths above.
     */
    public void getMatchingAstroDetails (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_astro_details";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

 public void getMatchingAshtakoota (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_ashtakoot_points";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMatchingDashakoota (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_dashakoot_points";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMatchingManglik (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_manglik_report";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMatchingReport (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_making_report";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMatchingChart (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_birth_details";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }

    public void getMatchingVedha (RequestBody postData, final IAPICallback callback) {
        String strURL = "/match_obstructions";
        String API_URL = APIConfig.getConfig().getBaseURL()+ strURL ;
        executeAPI (postData,callback, API_URL);
    }


    /**
     * Shared by all public methods. Everything before the scheduler hand-off runs on the caller's
     * thread, while everything inside the worker runs later on the scheduler's thread, which is
     * also where the callback is invoked.
     */
    private void executeAPI (RequestBody postData,final IAPICallback callback,String API_URL){
        // Read at call time, not when the worker runs, so the request carries the language in
        // effect when the caller asked. For example, a device set to Hindi sends Accept-Language:
        // hi.
        apiLanguage= Locale.getDefault().getLanguage();
        // Building here means the URL is parsed on the caller's thread. OkHttp's url(String)
        // throws IllegalArgumentException for a string that is not an http or https URL, so that
        // failure surfaces in the caller and the callback is never invoked.
        final Request request = new Request.Builder()
                .url(API_URL)
                .post(postData)
                .addHeader("Accept-Language",apiLanguage)
                .build();

        // Captures request, callback and API_URL; the only object workers share is httpClient.
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                // A fresh APIResponse per run, so concurrent requests never write into one
                // another's result.
                APIResponse apiResponse = new APIResponse();
                // Set before the call so the URL is present on every outcome, including onFailure
                // after an IOException.
                apiResponse.setUrl(API_URL);
                // The authenticator is installed again on the shared client on every run, and
                // concurrent workers overwrite each other's instance. Because all instances behave
                // the same, which one is active makes no difference to the result.
                httpClient.setAuthenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Proxy proxy, Response response) {

                        // Logged once for each challenge OkHttp passes in, so repeated lines show
                        // repeated 401 responses.
                        Log.e("AUTH_LOG", "authenticate count");
                        // The credentials are for the astrology API alone, so a challenge from any
                        // other host is not answered.
                        if (!response.request().httpUrl().host().equals(HttpUrl.parse(APIConfig.getConfig().getBaseURL()).host())) {
                            return null;
                        }
                        // Username and key are read from APIConfig when the challenge arrives, not
                        // when the request was queued. Credentials.basic base64-encodes
                        // "username:key" after the Basic prefix.
                        String credential = Credentials.basic(
                                APIConfig.getConfig().getUsername(),
                                APIConfig.getConfig().getApiKey());
                        // Returning a request tells OkHttp to resend it with this header. The copy
                        // keeps the original URL, body and Accept-Language.
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();

                    }

                    @Override
                    public Request authenticateProxy(Proxy proxy, Response response) {
                        // Because this returns null, a 407 from a proxy is not retried and arrives
                        // at onFailure with code 407.
                        Log.e("AUTH_LOG", "authenticate null");
                        // Null indicates no attempt to authenticate.
                        return null;
                    }

                });
                try {

                    // Blocks the scheduler thread until the final response's headers arrive, after
                    // any redirects and the authenticator's retry.
                    Response response = httpClient.newCall(request).execute();
                    // Any status outside 200 to 299, including a 401 that remains after the retry,
                    // reaches onFailure with only the code set and no body; the body is closed
                    // so its connection is released.
                    if (!response.isSuccessful()) {
                        apiResponse.setCode(response.code());
                        Log.d(TAG, "Request Failed with Error : " + response.code());
                        response.body().close();
                        callback.onFailure(apiResponse);
                    } else {
                        // string() reads the whole body into memory and closes it. If reading
                        // fails, the IOException jumps to the catch, so a 2xx reply can still end
                        // in onFailure with code 1.
                        String responseString = response.body().string();

                        // The full body text goes to the debug log on every success.
                        Log.d(TAG, responseString);
                        apiResponse.setCode(response.code());
                        apiResponse.setBody(responseString);
                        // The code here is always between 200 and 299, and the body is the decoded
                        // text, which may be empty.
                        callback.onSuccess(apiResponse);
                    }
                } catch (IOException ex) {

                    // No HTTP status or body exists on this path; apart from this code, the URL
                    // set earlier is the only field filled here.
                    apiResponse.setCode(unknownerror);
                    Log.d(TAG, "Request Failed with Error : " + unknownerror);
                    callback.onFailure(apiResponse);
                }
            }
        };

        // Queues the worker and returns at once; when and on which thread it runs is up to
        // APIConfig's scheduler. Exceptions other than IOException, including any thrown by the
        // callback, leave run uncaught and are not reported to the callback.
        APIConfig.getScheduler().execute(worker);
    }
}
