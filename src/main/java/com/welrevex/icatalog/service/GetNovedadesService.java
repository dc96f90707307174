/*
 * Fetches one page of news items and inserts them into the local database on a background thread.
 * The page size is Constants.NOVEDADES_CANT_REG_PAG and the page number is the one stored in
 * shared preferences. When showMessages is set, a cancellable progress dialog covers the request.
 * Afterwards the pending news-update flag is cleared, and the result, or null on failure, goes to
 * the fragment if one was given.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.service.model.NovedadesResponse;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetNovedadesService extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String TAG = "GetNovedadService";




    private ProgressDialogApp progressDialog;
    private static final String serviceName = "iCatalogoNovedad?";

    private boolean showMessages = false;
    private long empresaId;
    private BaseActivity activity;
    private BaseFragment fragment;


    public GetNovedadesService(BaseActivity activity, BaseFragment fragment, boolean showMessages, long empresaId) {
        this.showMessages = showMessages;
        this.activity = activity;
        this.fragment = fragment;
        this.empresaId = empresaId;

        // progressDialog is only created when showMessages is true, so every access to it checks
        // the same flag.
        if(this.showMessages) {
            progressDialog = new ProgressDialogApp(activity);
        }
    }

    @Override
    protected void onPreExecute() {

        if(showMessages) {

            progressDialog.setCancelable(true);
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetNovedadesService.this.cancel(true);
                }
            });
        }

    }

    @Override
    protected BaseHttpResponse doInBackground(Void... params) {
        ContentValues paramsHttp = new ContentValues();




        paramsHttp.put("CantidadRegistros", String.valueOf(Constants.NOVEDADES_CANT_REG_PAG));
        paramsHttp.put("Pagina", String.valueOf(SharedPreferencesManager.getNovedadesNumPag(activity)));



        String paramString = Tools.URLEncode(paramsHttp);


        HttpURLConnection urlConnection = null;
        NovedadesResponse objectResponse = null;
        try
        {
            URL url = new URL(ServiceManager.getURL(activity) + serviceName + paramString);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);

            urlConnection.setRequestMethod("GET");

            String strResponse = Tools.streamToString(urlConnection.getInputStream());

            Gson gson =new Gson();
            objectResponse = gson.fromJson(strResponse, NovedadesResponse.class);

            // A null parse result makes getCode throw, which the catch below logs, and the method
            // returns null.
            if(objectResponse.getCode() == 0) {
                // Only code 0 stores the items; a non-zero code returns the parsed response with
                // nothing written.
                NovedadDAO.insertAll(activity,activity.getHelper(), objectResponse.getNovedades());


            }

        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return objectResponse;
    }

    @Override
    protected void onPostExecute(BaseHttpResponse result) {
        if(showMessages){
            progressDialog.dismiss();
        }

        // Cleared on every completed run, including a null or non-zero result; a cancelled task
        // skips onPostExecute and leaves the flag set.
        SharedPreferencesManager.setActualizarNovedades(activity, false);

        if(fragment != null) {
            fragment.serviceResponse(result);
        }
    }


}
