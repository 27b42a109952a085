/*
 * Builds a fresh Retrofit service for each call, so a changed server URL applies to the next
 * request.
 */
package abs.sitag.webservices.rest;

import abs.sitag.SITagApp;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the REST service against the server URL in the settings; plain text answers (the test
 * connection) are read as strings, the rest as JSON. Answers are handed to the callbacks on the UI
 * thread.
 */
public class RetrofitClient {

    private RetrofitClient() {
    }

    public static ApiRestService getApiRestService() {
        // Retrofit requires the base URL to end in "/", or build throws. Scalars is added before
        // Gson, so String replies are read as text and everything else falls to Gson. Callbacks
        // are posted to the main looper.
        return new Retrofit.Builder()
                .baseUrl(SITagApp.getServerURL())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiRestService.class);
    }
}
