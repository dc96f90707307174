/*
 * Registers a new client or updates an existing one on the backend, together with device data, and
 * passes a successful reply to the activity. The constructor chooses the success text from the
 * client id and creates a progress dialog only when showMessages is true. doInBackground refreshes
 * the push token, builds a RegistroClienteRequest and posts it as JSON; on success it stores the
 * returned id on the client and saves the client in shared preferences. onPostExecute dismisses
 * the dialog and shows either an error or the success text, whose button hands the response to
 * activity.serviceResponse.
 */
package com.welrevex.icatalog.service;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.Cliente;
import com.welrevex.icatalog.service.model.RegistroClienteRequest;
import com.welrevex.icatalog.service.model.RegistroClienteResponse;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class that makes the http request to register a client.
 *
 */
public class PostRegistroClienteService extends AsyncTask<Void, Void, RegistroClienteResponse> {
  private final static String TAG = "RegistroCliente";
  private final static String serviceName = "iCatalogoRegistroCliente?";
  private final static int RESULT_OK = 0;
  private boolean showMessages = false;
  private BaseActivity activity;
  private Cliente cliente;
  private ProgressMessageDialogApp progressDialog;
  private long empresaId;
  /**
   * The success text is picked once in the constructor, so it reflects the client id before the
   * request is sent.
   */
  private String mensaje = "";

  public PostRegistroClienteService(BaseActivity activity
      , boolean showMessage
      , Cliente cliente, long empresaId) {
    this.activity = activity;
    this.showMessages = showMessage;
    this.cliente = cliente;
    this.empresaId = empresaId;

    if (this.showMessages) {
      progressDialog = new ProgressMessageDialogApp(activity) ;
    }

    // An id of 0 marks a client not yet registered: id 0 shows registro_ok, while an id such as 42
    // shows registro_update_ok.
    if (cliente.getId() == 0) {
      mensaje = activity.getString(R.string.registro_ok);
    } else {
      mensaje = activity.getString(R.string.registro_update_ok);
    }
  }

  @Override
  protected void onPreExecute() {
    if (this.showMessages) {
      progressDialog.setMessage(activity.getString(R.string.enviando));
      progressDialog.show();
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
          // After cancel(true), onPostExecute does not run, so neither the result dialog nor
          // serviceResponse is reached, although doInBackground may still complete and save the
          // client.
          PostRegistroClienteService.this.cancel(true);
        }
      });
    }
  }

  @Override protected RegistroClienteResponse doInBackground(Void... params) {
    Gson gson = new Gson();
    RegistroClienteRequest request = new RegistroClienteRequest();

    request = (RegistroClienteRequest) ServiceManager.setupCommonsParams(request, activity);

    // The version stays empty if the package lookup fails, and the request is still sent.
    String version = "";
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      version = pInfo.versionName;

    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, e.toString());
    }

    // The fresh Firebase token is saved to preferences, and the request takes the value read back
    // from there.
    String token = FirebaseInstanceId.getInstance().getToken();
    SharedPreferencesManager.setPushToken(activity, token);
    request.setMarca(Tools.getMarca());
    request.setModelo(Tools.getModelo());
    request.setTipoDispositivo(Constants.TIPO_DISPOSITIVO);
    request.setToken(SharedPreferencesManager.getPushToken(activity));
    request.setVersionApp(version);
    request.setCliente(cliente);

    RegistroClienteResponse objectResponse = null;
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
      objectResponse = gson.fromJson(strResponse, RegistroClienteResponse.class);
      // The client's id and saved copy are updated here on the background thread, before
      // onPostExecute runs, and only for a parsed reply whose code is RESULT_OK.
      if (objectResponse != null && objectResponse.getCode() == RESULT_OK) {
        cliente.setId(objectResponse.getClienteId());
        SharedPreferencesManager.setCliente(activity, cliente);
      }
    } catch (Exception e) {
      // Any failure is logged and leaves the result null, which onPostExecute reports with the
      // no-connection message.
      Log.e(TAG, e.toString());
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
    return objectResponse;
  }

  /**
   * result is final so the success dialog's click listener can pass it on to the activity.
   */
  @Override protected void onPostExecute(final RegistroClienteResponse result) {
    if (this.showMessages) {
      progressDialog.dismiss();
    }
    // Handle error (parse) response
    if (result == null) {
      showError(activity.getResources().getString(R.string.internet_error_sin_conexion));
    } else if (result.getCode() != RESULT_OK) {
      showError(result.getMessage());
    } else {
      DialogManager.showDialog(activity
          , null
          , ""
          , mensaje
          , activity.getString(R.string.aceptar)
          , new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              activity.serviceResponse(result);
            }
          }
      );
    }
  }

  /**
   * Shows msg as it is, with no prefix, under the app name title; the button only closes the
   * dialog.
   */
  private void showError(String msg) {
    DialogManager.showDialog(this.activity
        ,null
        , activity.getResources().getString(R.string.app_name)
        , msg
        , activity.getResources().getString(R.string.aceptar)
        , new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) { }
        }
    );
  }
}
