/*
 * Registers the device with the backend in the background, with no dialogs and no handling of the
 * result. doInBackground collects the push token, app version, brand and model, sends them
 * URL-encoded in the query string of a GET for the given company, and parses the JSON reply.
 * onPreExecute and onPostExecute are empty, so the reply is dropped once parsed.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class that makes the http request to register the device.
 *
 */
public class GetRegistrarDispositivo extends AsyncTask<Void, Void, BaseHttpResponse> {
  private final static String TAG = "GetLoginService";
  private final static String serviceName = "iCatalogoRegistro?";
  private BaseActivity activity;
  private long empresaId;

  public GetRegistrarDispositivo(BaseActivity activity, long empresaId) {
    this.activity = activity;
    this.empresaId = empresaId;
  }

  @Override protected void onPreExecute() { }

  @Override protected BaseHttpResponse doInBackground(Void... args) {
    BaseHttpResponse objectResponse = null;
    HttpURLConnection urlConnection = null;
    try {
      ContentValues paramsHttp = new ContentValues();
      // The current Firebase token is stored in shared preferences first and then read back, so
      // the value sent is whatever SharedPreferencesManager keeps for it.
      String token = FirebaseInstanceId.getInstance().getToken();
      SharedPreferencesManager.setPushToken(activity, token);
      paramsHttp.put("TipoDispositivo", String.valueOf(Constants.TIPO_DISPOSITIVO));
      paramsHttp.put("Token", SharedPreferencesManager.getPushToken(activity));

      // If the package lookup fails, the version stays the empty string and the request is still
      // sent.
      String version = "";
      try {
        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        version = pInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG, e.toString());
      }
      paramsHttp.put("VersionApp", version);
      paramsHttp.put("Marca", Tools.getMarca());
      paramsHttp.put("Modelo", Tools.getModelo());

      // Tools.URLEncode turns the ContentValues into the text appended right after
      // "iCatalogoRegistro?".
      String paramString = Tools.URLEncode(paramsHttp);

      URL url = new URL(ServiceManager.getURL(this.activity) + serviceName + paramString);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);
      urlConnection.setRequestMethod("GET");
      String strResponse = Tools.streamToString(urlConnection.getInputStream());
      Gson gson = new Gson();
      objectResponse = gson.fromJson(strResponse, BaseHttpResponse.class);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
    return objectResponse;
  }

  @Override protected void onPostExecute(BaseHttpResponse result) { }
}
