/*
 * Loads one page of notifications from the server and inserts them into the local database. This
 * runs either as an AsyncTask started with a fragment or through the static GetNotificaciones,
 * which any Context can call. The page number comes from shared preferences and the page size from
 * Constants.AVISOS_CANT_REG_PAG. The task variant can show a cancellable progress dialog and
 * passes the result to the fragment when one is given.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.NotificacionDAO;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.service.model.NotificacionesResponse;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetNotificacionesService extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String TAG = "GetNotificacionService";



    private ProgressDialogApp progressDialog;
    private static final String serviceName = "iCatalogoNotificacion?";

    private boolean showMessages = false;
    private long empresaId;
    private Context activity;

    private BaseFragment fragment;

    private DatabaseHelper helper;

    public GetNotificacionesService(BaseActivity activity, BaseFragment fragment, boolean showMessages, long empresaId) {
        this.showMessages = showMessages;
        this.activity = activity;
        this.fragment = fragment;
        this.empresaId = empresaId;
        // The database helper is read from the activity once, here, and then passed to
        // GetNotificaciones on the background thread.
        this.helper = activity.getHelper();



        // Built whether or not showMessages is true; only showing and dismissing it depend on the
        // flag.
        progressDialog = new ProgressDialogApp(activity);
    }

    @Override
    protected void onPreExecute() {

        if (showMessages) {
            progressDialog.setCancelable(true);
            progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetNotificacionesService.this.cancel(true);
                }
            });
        }

    }

    @Override
    protected BaseHttpResponse doInBackground(Void... params) {

        return GetNotificaciones(activity, helper, empresaId);

    }

    @Override
    protected void onPostExecute(BaseHttpResponse result) {
        if (showMessages) {

            progressDialog.dismiss();
        }
        // With no fragment the result is dropped; any rows were already written in doInBackground.
        if (fragment != null) {
            fragment.serviceResponse(result);
        }
    }

    /**
     * Static so it can run without a task or UI. It returns null when the request, the stream or
     * the parsing fails, and callers must handle that.
     */
    public static NotificacionesResponse GetNotificaciones(Context activity, DatabaseHelper helper, long empresaId) {
        ContentValues paramsHttp = new ContentValues();

        paramsHttp.put("CantidadRegistros", String.valueOf(Constants.AVISOS_CANT_REG_PAG));
        paramsHttp.put("Pagina", String.valueOf(SharedPreferencesManager.getAvisosNumPag(activity)));

        String paramString = Tools.URLEncode(paramsHttp);

        HttpURLConnection urlConnection = null;
        NotificacionesResponse objectResponse = null;
        try {
            URL url = new URL(ServiceManager.getURL(activity) + serviceName + paramString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection =
                    ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);

            urlConnection.setRequestMethod("GET");

            String strResponse = Tools.streamToString(urlConnection.getInputStream());

            Gson gson = new Gson();
            objectResponse = gson.fromJson(strResponse, NotificacionesResponse.class);

            // A null parse result makes getCode throw into the catch below. No deleteAll precedes
            // the insert, unlike the catalogue refresh, so each successful page is added to what
            // is stored.
            if (objectResponse.getCode() == 0) {
                NotificacionDAO.insertAll(helper, objectResponse.getNotificaciones(), activity);


            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return objectResponse;

    }


}
