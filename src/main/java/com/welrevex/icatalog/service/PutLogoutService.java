/*
 * Sends a PUT with an empty body to the client registration service on a background thread and
 * parses the reply with Gson into a BaseHttpResponse. The URL is the configured base URL with the
 * service name appended. ServiceManager adds the shared headers, including the stored client's
 * email and password and the given company id. Any exception is logged and makes the result null.
 * Both UI callbacks are empty, so a caller learns the outcome through AsyncTask.get() or by
 * overriding onPostExecute.
 */
package com.welrevex.icatalog.service;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.util.Tools;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PutLogoutService extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String TAG = "Logout";
    /**
     * Appended straight onto the base URL with no separator added, and the trailing question mark
     * starts an empty query string.
     */
    private static final String serviceName = "iCatalogoRegistroCliente?";
    private final BaseActivity activity;
    /**
     * Sent as the EmpresaId header by setupCommonsHeaders.
     */
    private long empresaId;

    public PutLogoutService(BaseActivity activity, long empresaId) {
        this.activity = activity;
        this.empresaId = empresaId;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected BaseHttpResponse doInBackground(Void... voids) {

        HttpURLConnection urlConnection = null;
        // Assigned only after the response has been read and parsed, so null is the failure
        // result.
        BaseHttpResponse objectResponse = null;

        Gson gson = new Gson();

        try {

            URL url = new URL(ServiceManager.getURL(activity) + serviceName);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("PUT");

            urlConnection.setRequestProperty("Content-Type", "application/json");
            // setupCommonsHeaders adds its headers to this same connection and returns it, so the
            // Content-Type set above is kept.
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);

            urlConnection.setDoInput(true);
            // Without setDoOutput, getOutputStream below would throw and the request would fail.
            urlConnection.setDoOutput(true);

            // The request is sent with an empty body
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());

            // Nothing is written, so the body stays empty; reading the input stream then completes
            // the exchange.
            wr.flush();

            String strResponse = Tools.streamToString(urlConnection.getInputStream());

            objectResponse = gson.fromJson(strResponse, BaseHttpResponse.class);

        } catch (Exception ex) {
            // Error statuses of 400 and above make getInputStream throw, so they end here as well
            // and are only logged.
            Log.e(TAG, ex.toString());
        } finally {
            if (urlConnection != null) {
                // Runs whether parsing succeeded or not, releasing the connection in both cases.
                urlConnection.disconnect();
            }
        }
        return objectResponse;
    }

    @Override
    protected void onPostExecute(BaseHttpResponse result) {
    }
}
