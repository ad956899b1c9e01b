/*
 * Sends the app's HTTP calls to its backend and returns each reply as a parsed JSON object. A
 * caller picks an endpoint with a *_REQUEST code, which getUrlFromType turns into a URL. It also
 * passes a *_RESPONSE code, which reaches parseResponse as object_type. makeGetRequest and
 * makePostRequest run the call as an AsyncTask on one shared static thread pool and report on the
 * UI thread through OnRequestFinishCallback, while request does the same work on the caller's own
 * thread. Every path ends in parseResponse, and a null result means HttpManager gave no stream or
 * the body did not parse.
 */
package com.application.motogear;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Codes come in pairs: the 11xx request code picks the URL in getUrlFromType, and the matching
     * 31xx response code is passed to parseResponse, whose switch has only a default branch, so
     * every response code yields the same raw JSONObject.
     */
    public static final int GET_OTP_REQUEST = 1111;
    public static final int GET_OTP_RESPONSE = 3111;

    public static final int USER_REGISTRATION_REQUEST = 1112;
    public static final int USER_REGISTRATION_RESPONSE = 3112;

    public static final int ACTIVATE_USER_REQUEST = 1113;
    public static final int ACTIVATE_USER_RESPONSE = 3113;

    public static final int RESET_PASSWORD_REQUEST = 1114;
    public static final int RESET_PASSWORD_RESPONSE = 3114;

    public static final int GET_ACCOUNT_REQUEST = 1115;
    public static final int GET_ACCOUNT_RESPONSE = 3115;

    public static final int USER_LOGIN_REQUEST = 1116;
    public static final int USER_LOGIN_RESPONSE = 3116;

    public static final int GET_VEHICLE_TYPES_REQUEST = 1117;
    public static final int GET_VEHICLE_TYPES_RESPONSE = 3117;

    public static final int GET_VEHICLE_TYPE_BRANDS_REQUEST = 1118;
    public static final int GET_VEHICLE_TYPE_BRANDS_RESPONSE = 3118;

    public static final int GET_LOCALITIES_REQUEST = 1119;
    public static final int GET_LOCALITIES_RESPONSE = 3119;

    public static final int GET_SERVICE_CENTRES_REQUEST = 1120;
    public static final int GET_SERVICE_CENTRES_RESPONSE = 3120;

    public static final int RESET_PASSWORD_STEP_TWO_REQUEST = 1121;
    public static final int RESET_PASSWORD_STEP_TWO_RESPONSE = 3121;

    public static final int BOOK_APPOINTMENT_REQUEST = 1122;
    public static final int BOOK_APPOINTMENT_RESPONSE = 3122;

    public static final int GET_SERVICE_CENTER_DETAILS_REQUEST = 1123;
    public static final int GET_SERVICE_CENTER_DETAILS_RESPONSE = 3123;

    public static final int UPDATE_ACCOUNT_REQUEST = 1124;
    public static final int UPDATE_ACCOUNT_RESPONSE = 3124;

    public static final int MY_APPOINTMENTS_REQUEST = 1125;
    public static final int MY_APPOINTMENTS_RESPONSE = 3125;

    public static final int REVIEW_APPOINTMENT_REQUEST = 1126;
    public static final int REVIEW_APPOINTMENT_RESPONSE = 3126;

    public static final int CANCEL_APPOINTMENT_REQUEST = 1127;
    public static final int CANCEL_APPOINTMENT_RESPONSE = 3127;

    public static final int RATE_APPOINTMENT_REQUEST = 1128;
    public static final int RATE_APPOINTMENT_RESPONSE = 3128;

    public static final int GOOGLE_AUTOCOMPLETE_REQUEST = 1129;
    public static final int GOOGLE_AUTOCOMPLETE_RESPONSE = 3129;

    public static final int SIMPLE_BOOK_REQUEST = 1130;
    public static final int SIMPLE_BOOK_RESPONSE = 3130;

    /**
     * Worked pool limits: tasks 1 to 3 each start a core thread, tasks 4 to 131 wait in the
     * 128-slot queue, tasks 132 to 148 start extra threads up to 20, and a 149th task submitted
     * while all of these are busy is rejected.
     */
    private static final int mCorePoolSize = 3;
    private static final int mMaxPoolSize = 20;
    private static final BlockingQueue<Runnable> sPoolWorkQueueApi = new LinkedBlockingQueue<Runnable>(
            128);
    /**
     * Builds plain threads, which take default names and inherit daemon status and priority from
     * the thread that creates them.
     */
    private static ThreadFactory sThreadFactoryApi = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    };

    /**
     * ThreadPoolExecutor adds threads beyond the core three only once the bounded queue is full.
     * Extra threads idle for one second are ended. With the default abort policy, an overflowing
     * submit throws RejectedExecutionException back through executeOnExecutor to the caller.
     */
    private static final Executor THREAD_POOL_EXECUTOR_API = new ThreadPoolExecutor(
            mCorePoolSize, mMaxPoolSize, 1, TimeUnit.SECONDS,
            sPoolWorkQueueApi, sThreadFactoryApi);

    /**
     * The private constructor keeps outside code from creating instances; the class is used only
     * through its static members.
     */
    private RequestManager() {

    }

    public interface OnRequestFinishCallback {

        /**
         * Checked on the UI thread just before delivery; returning true drops the result without
         * any call to onBindParams.
         */
        boolean isDestroyed();

        /**
         * success is true exactly when response is non-null, and response is then the JSONObject
         * built by parseResponse.
         */
        void onBindParams(boolean success, Object response);
    }

    public static void makeGetRequest(int url_type, int object_type,
                                      String extraRequestString, List<NameValuePair> pairs,
                                      OnRequestFinishCallback mCallback) {
        // A null list becomes an empty one so GetRequestTask can loop over it without a null
        // check.
        if (pairs == null) {
            pairs = new ArrayList<NameValuePair>();
        }

        // Returns at once and the network work runs on the pool; AsyncTask expects this call on
        // the UI thread.
        new GetRequestTask(url_type, object_type, extraRequestString, pairs,
                mCallback).executeOnExecutor(THREAD_POOL_EXECUTOR_API);

    }

    public static void makePostRequest(int url_type, int object_type,
                                       String extraUrl, List<NameValuePair> getParams,
                                       JSONObject jsonObject, OnRequestFinishCallback mCallback) {
        // getParams reach HttpManager only through postRequest, which is used when jsonObject is
        // null.
        if (getParams == null) {
            getParams = new ArrayList<NameValuePair>();
        }
        new PostRequestTask(url_type, object_type, extraUrl, getParams, jsonObject,
                mCallback).executeOnExecutor(THREAD_POOL_EXECUTOR_API);
    }

    /**
     * One-shot task holding the call's arguments; the background step builds the URL and fetches
     * and parses, then onPostExecute delivers the result.
     */
    private static class GetRequestTask extends AsyncTask<Object, Void, Object> {

        int url_type;
        int object_type;
        String extraRequestString;
        List<NameValuePair> pairs;
        OnRequestFinishCallback mCallback;

        public GetRequestTask(int url_type, int object_type,
                              String extraRequestString, List<NameValuePair> pairs,
                              OnRequestFinishCallback mCallback) {
            this.url_type = url_type;
            this.object_type = object_type;
            this.extraRequestString = extraRequestString;
            this.pairs = pairs;
            this.mCallback = mCallback;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Pairs go after extraRequestString, each joined with '?' if the URL has none yet and
            // '&' otherwise. Only values are encoded: for the localities URL, pairs (a, "x y") and
            // (b, "2") give "localities?a=x%20y&b=2".
            String url_string = getUrlFromType(url_type, extraRequestString);
            for (NameValuePair pair : pairs) {
                url_string += (url_string.contains("?") ? "&" : "?") + pair.getName() + "=" + Uri.encode(pair.getValue());
            }
            // A null stream skips parsing, so the callback gets success false.
            InputStream is = HttpManager.getRequest(url_string);
            Object o = null;
            if (is != null) {
                try {
                    // Any parse failure is logged and leaves o null rather than crashing the pool
                    // thread.
                    o = parseResponse(is, object_type);
                } catch (Exception e) {
                    Log.e(TAG, "Parse error", e);
                }
            }
            return o;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread; nothing is delivered when there is no callback or it reports
            // itself destroyed.
            if (mCallback != null && !mCallback.isDestroyed()) {
                mCallback.onBindParams(result != null, result);
            }
        }

    }

    /**
     * Same one-shot flow as GetRequestTask, but it sends either a JSON body or the pair list.
     */
    private static class PostRequestTask extends AsyncTask<Object, Void, Object> {

        int url_type;
        int object_type;
        String extraUrl;
        List<NameValuePair> pairs;
        org.json.JSONObject jsonBody;
        OnRequestFinishCallback mCallback;

        public PostRequestTask(int url_type, int object_type, String extraUrl,
                               List<NameValuePair> pairs, JSONObject jsonBody,
                               OnRequestFinishCallback mCallback) {
            this.url_type = url_type;
            this.object_type = object_type;
            this.extraUrl = extraUrl;
            this.pairs = pairs;
            this.jsonBody = jsonBody;
            this.mCallback = mCallback;
        }

        @Override
        protected Object doInBackground(Object... params) {
            String url_string = getUrlFromType(url_type, extraUrl);
            if (pairs != null) {
                for (NameValuePair param : pairs) {
                }
            }
            InputStream is = null;
            // With a JSON body, the object's text is sent as UTF-8 with content type
            // application/json through entityRequest, and pairs are not sent. If the entity cannot
            // be built, is stays null and the callback sees success false.
            if (jsonBody != null) {
                try {
                    StringEntity entity = new StringEntity(jsonBody.toString(),
                            "UTF-8");
                    entity.setContentType("application/json");
                    is = HttpManager.entityRequest(url_string, entity);
                } catch (UnsupportedEncodingException e) {

                }
            } else {
                is = HttpManager.postRequest(url_string, pairs);
            }
            Object o = null;
            if (is != null) {
                try {
                    o = parseResponse(is, object_type);
                } catch (Exception e) {
                    Log.e(TAG, "Parse error", e);
                }
            }
            return o;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mCallback != null && !mCallback.isDestroyed()) {
                mCallback.onBindParams(result != null, result);
            }
        }

    }

    /**
     * The whole stream must hold one JSON object. An empty body (converted to "") or a top-level
     * array throws JSONException, which each caller catches and turns into a null result.
     */
    private static Object parseResponse(InputStream is, int object_type) throws org.json.JSONException {
        org.json.JSONObject jObject = convertJSONObject(is);

        // object_type takes no part in the result: only the default branch exists, so the raw
        // object is returned for every type.
        switch (object_type) {
            default:
                break;
        }


        return jObject;
    }

    /**
     * Builds the URL from a base read from the motogear.api.url system property, then the endpoint
     * path, then extraParam appended as-is with no separator added. For example,
     * GET_SERVICE_CENTER_DETAILS_REQUEST with "/7" ends in "service_centers/7".
     */
    private static String getUrlFromType(int url_type, String extraParam) {
        String url = System.getProperty("motogear.api.url", "http://203.0.113.10/api/v1/");
        switch (url_type) {
            case GET_OTP_REQUEST:
                url += "auth/request_otp";
                break;
            case USER_REGISTRATION_REQUEST:
                url += "auth/register";
                break;
            case ACTIVATE_USER_REQUEST:
                url += "auth/activate";
                break;
            case RESET_PASSWORD_REQUEST:
                url += "auth/request_otp_for_password";
                break;
            case GET_ACCOUNT_REQUEST:
                url += "account";
                break;
            case USER_LOGIN_REQUEST:
                url += "auth/login";
                break;
            case GET_VEHICLE_TYPES_REQUEST:

                // This path already carries a query string, so any pair GetRequestTask appends is
                // joined with '&'.
                url += "vehicle_types?include=service_categories.services,vehicle_brands.vehicle_models";
                break;
            case GET_VEHICLE_TYPE_BRANDS_REQUEST:

                url += "vehicle_types";
                break;
            // Both the request code and the response code map to the same path.
            case GET_LOCALITIES_REQUEST:
            case GET_LOCALITIES_RESPONSE:

                url += "localities";
                break;
            case GET_SERVICE_CENTRES_REQUEST:

                // The trailing '?' makes contains("?") true, so GetRequestTask joins even the
                // first pair with '&'.
                url += "service_centers?";
                break;
            case RESET_PASSWORD_STEP_TWO_REQUEST:

                url += "auth/reset_password";
                break;
            // Several codes share this path, and the HTTP method and extraParam set them apart.
            case BOOK_APPOINTMENT_REQUEST:
                url += "account/appointments";
                break;
            case GET_SERVICE_CENTER_DETAILS_REQUEST:

                url += "service_centers";
                break;

            case UPDATE_ACCOUNT_REQUEST:
                url += "account";
                break;
            case MY_APPOINTMENTS_REQUEST:
                url += "account/appointments";
                break;
            case REVIEW_APPOINTMENT_REQUEST:
                url += "account/appointments?eligible_for_experience=yes";
                break;
            case CANCEL_APPOINTMENT_REQUEST:
                url += "account/appointments";
                break;
            case RATE_APPOINTMENT_REQUEST:
            case RATE_APPOINTMENT_RESPONSE:
                url += "account/appointments";
                break;
            case GOOGLE_AUTOCOMPLETE_REQUEST:
                // Replaces the whole base with its own system-property value instead of appending
                // to it; extraParam is still added after it.
                url = System.getProperty("motogear.places.url", "https://maps.googleapis.com/maps/api/place/autocomplete/json?");
                break;
            case SIMPLE_BOOK_REQUEST:
                url += "account/home_appointments";
                break;

            default:
                url += url;
                break;
        }

        // Null or empty extras leave the URL unchanged.
        if (extraParam != null && !extraParam.isEmpty())
            url += extraParam;
        return url;
    }

    /**
     * The stream is read fully into a string before being closed, so parsing works from memory. A
     * failed close is only printed and does not stop parsing.
     */
    private static org.json.JSONObject convertJSONObject(InputStream is) throws org.json.JSONException {
        String jsonString = convertStreamToString(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        org.json.JSONObject jObject = new org.json.JSONObject(jsonString);
        return jObject;
    }

    public static String convertStreamToString(InputStream is) {
        // The delimiter \A matches only the start of input, so the first token is the whole stream
        // read in the platform default charset. An empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }


    /**
     * Synchronous form of the task flow, blocking the calling thread. It uses GET when mEntity or
     * requestType is null or requestType is "GET", and "POST" or "PUT" send mEntity. Any other
     * method string with a non-null entity, such as "DELETE", fetches nothing and returns null.
     */
    public static Object request(int url_type, int object_type,
                                 String extraUrl, HttpEntity mEntity, String requestType) {
        String url_string = getUrlFromType(url_type, extraUrl);
        InputStream is = null;
        if (mEntity == null || requestType == null || requestType.equals("GET")) {
            is = HttpManager.getRequest(url_string);
        } else if (requestType != null && requestType.equals("POST")) {
            is = HttpManager.entityRequest(url_string, mEntity);
        } else if (requestType != null && requestType.equals("PUT")) {
            is = HttpManager.putRequest(url_string, mEntity);
        }
        Object o = null;
        if (is != null) {
            try {
                o = parseResponse(is, object_type);
            } catch (Exception e) {
                Log.e(TAG, "Parse error", e);
            }
        }
        return o;
    }


}
