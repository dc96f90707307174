/*
 * Asks the backend to restore the password for a user of a given company, then tells the user the
 * request was sent. The request runs as an Android AsyncTask. onPreExecute can show a cancelable
 * progress dialog, doInBackground sends a GET with no query parameters and parses the JSON reply,
 * and onPostExecute closes the dialog and shows a fixed confirmation. The parsed reply is never
 * read, so the same confirmation appears whether the call succeeded, failed or returned null.
 */
package com.welrevex.icatalog.service;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetRecuperarPassword extends AsyncTask<Void, Void, BaseHttpResponse> {
  private final static String TAG = "GetLoginService";
  private final static String serviceName = "iCatalogoRestaurarPassword?";
  private boolean showMessages = false;
  private BaseActivity activity;
  private String usuario;
  private long empresaId;
  private ProgressMessageDialogApp progressDialog;

  public GetRecuperarPassword(BaseActivity activity, boolean showMessage, String usuario,
      long empresaId) {
    this.showMessages = showMessage;
    this.activity = activity;
    this.usuario = usuario;
    this.empresaId = empresaId;
    progressDialog = new ProgressMessageDialogApp(activity);
  }

  @Override
  protected void onPreExecute() {
    if (showMessages) {
      progressDialog.setMessage(activity.getString(R.string.contacto_msg_enviando));
      progressDialog.show();
      // Cancelling the dialog cancels the task, and AsyncTask then calls onCancelled instead of
      // onPostExecute, so no confirmation is shown.
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
          GetRecuperarPassword.this.cancel(true);
        }
      });
    }
  }

  @Override protected BaseHttpResponse doInBackground(Void... args) {
    BaseHttpResponse objectResponse = null;
    HttpURLConnection urlConnection = null;
    try {
      // The service name ends in "?" with nothing after it; usuario and empresaId go to
      // ServiceManager.setupCommonsHeaders below rather than into the query string.
      URL url = new URL(ServiceManager.getURL(this.activity) + serviceName);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("GET");
      urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId, usuario, "");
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

  @Override protected void onPostExecute(BaseHttpResponse result) {
    try {
      // The dialog is dismissed only if it is showing, and it is only shown when showMessages is
      // true.
      if (showMessages && progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      DialogManager.showDialog(activity
          , null
          , ""
          , activity.getString(R.string.login_recuperar_contrasenia_respuesta)
          , activity.getString(R.string.aceptar));
    } catch (Exception e) {
      Log.e(this.getClass().getName(), e.toString());
    }
  }
}
