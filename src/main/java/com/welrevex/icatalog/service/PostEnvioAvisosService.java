/*
 * Submits one aviso, optionally with a photo, to the backend and reports the outcome. The
 * constructor keeps the aviso and creates a progress dialog only when showMessages is true, and
 * onPreExecute shows it and lets the user cancel the task. doInBackground embeds the photo, wraps
 * the aviso in an EnvioAvisosRequest and posts it as JSON. onPostExecute either shows an error or
 * deletes the local photo and confirms. The fotografiaPath field carries the photo location from
 * the background step to onPostExecute.
 */
package com.welrevex.icatalog.service;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.AvisoEnvio;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.service.model.EnvioAvisosRequest;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class that makes the http request to submit an aviso.
 *
 */
public class PostEnvioAvisosService extends AsyncTask<Void, Void, BaseHttpResponse> {
  private final static String TAG = "EnvioAviso";
  private final static String serviceName = "iCatalogoAviso?";
  /**
   * Code the backend returns for success; any other value is treated as an error and its message
   * is shown.
   */
  private final static int RESULT_OK = 0;
  private boolean showMessages = false;
  private BaseActivity activity;
  private AvisoEnvio aviso;
  private ProgressMessageDialogApp progressDialog;
  private long empresaId;
  // Path of the photo file, kept because the aviso's photo is replaced by its Base64 content
  private String fotografiaPath;

  public PostEnvioAvisosService(BaseActivity activity, boolean showMessage, AvisoEnvio aviso, long empresaId) {
    this.activity = activity;
    this.showMessages = showMessage;
    this.aviso = aviso;
    this.empresaId = empresaId;
    if (this.showMessages) {
      progressDialog = new ProgressMessageDialogApp(activity) ;
    }
  }

  @Override protected void onPreExecute() {
    if (this.showMessages) {
      progressDialog.setMessage(activity.getString(R.string.enviando));
      progressDialog.setCancelable(true);
      progressDialog.show();
      // Cancelling calls cancel(true), and AsyncTask then skips onPostExecute, so neither the
      // photo deletion nor any dialog happens.
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
          PostEnvioAvisosService.this.cancel(true);
        }
      });
    }
  }

  @Override protected BaseHttpResponse doInBackground(Void... params) {
    Gson gson = new Gson();
    EnvioAvisosRequest request = new EnvioAvisosRequest();

    request = (EnvioAvisosRequest) ServiceManager.setupCommonsParams(request, activity);

    // A photo is attached only when the name has at least two characters; null, empty or
    // one-character names skip this step and leave fotografiaPath null. For example, "a.jpg"
    // becomes the external storage directory followed by "/FOTOGRAFIA/a.jpg".
    if (aviso.getFotografia() != null && aviso.getFotografia().length() > 1) {
      String path = Environment.getExternalStorageDirectory() + "/FOTOGRAFIA/" + aviso.getFotografia();
      fotografiaPath = path;
      // The aviso is changed in place, so from here on its fotografia field no longer holds the
      // file name the caller gave.
      aviso.setFotografia(Tools.codificarBase64(path));
    }
    request.addAviso(aviso);

    BaseHttpResponse objectResponse = null;
    HttpURLConnection urlConnection = null;
    OutputStreamWriter wr = null;
    try {
      String postString = gson.toJson(request);
      postString = Tools.reemplazaCaracteresEspeciales(postString);

      URL url = new URL(ServiceManager.getURL(this.activity) + serviceName);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);
      urlConnection.setRequestMethod("POST");
      urlConnection.setRequestProperty("Content-Type", "application/json");
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      wr = new OutputStreamWriter(urlConnection.getOutputStream());
      wr.write(postString);
      wr.flush();
      String strResponse = Tools.streamToString(urlConnection.getInputStream());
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

  @Override protected void onPostExecute(BaseHttpResponse result) {
    // Guarded by showMessages because progressDialog is created only when that flag is set.
    if (this.showMessages) {
      progressDialog.dismiss();
    }

    // Handle error (parse) response
    if (result == null) {
      showError(activity.getResources().getString(R.string.internet_error_sin_conexion));
    } else if (result.getCode() != RESULT_OK) {
      showError(result.getMessage());
    } else {
      // The photo file is deleted only after the server returns RESULT_OK; on any error it stays
      // on disk.
      if (fotografiaPath != null) {
        File file = new File(fotografiaPath);
        file.delete();
      }

      DialogManager.showDialog(this.activity
          , null
          , ""
          , activity.getString(R.string.contacto_enviado_ok)
          , activity.getString(R.string.aceptar)
          , new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              // The start screen is shown only after the user accepts the success dialog.
              activity.updateFragment(Secciones.OPCION_MENU_INICIO);
            }
          }
      );
    }
  }

  /**
   * Error dialog titled with the app name, with the text prefixed by "Error: "; its button only
   * closes it.
   */
  private void showError(String msg) {
    DialogManager.showDialog(this.activity
        , null
        , activity.getResources().getString(R.string.app_name)
        , "Error: " + msg
        , activity.getResources().getString(R.string.aceptar)
        , new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) { }
        }
    );
  }
}
