/*
 * Sends the user's chosen news categories to the backend, together with this device's type and
 * push token. The constructor stores the list and creates a progress dialog only when showMessages
 * is true, and onPreExecute shows that dialog as non-cancelable. doInBackground builds a
 * CategoriaNovedadRequest, posts it as JSON and parses a BaseHttpResponse; onPostExecute then
 * dismisses the dialog and reports any error. A successful reply produces no message.
 */
package com.welrevex.icatalog.service;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.service.model.CategoriaNovedadRequest;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PostCategoriaNovedadesNotificacionService extends AsyncTask<Void, Void, BaseHttpResponse> {
    private final static String TAG = "Categoria Notificacion";
    private final static String serviceName = "iCatalogoCategoriaNovedad?";
    /**
     * Response code that means success; any other code is shown as an error with the server's
     * message.
     */
    private final static int RESULT_OK = 0;
    private boolean showMessages = false;
    private List<CategoriaNovedadRequest.CategoriaNovedadSeleccionada> categoriasSeleccionadas = new ArrayList<CategoriaNovedadRequest.CategoriaNovedadSeleccionada>();
    private BaseActivity activity;
    private ProgressMessageDialogApp progressDialog;
    private long empresaId;

    public PostCategoriaNovedadesNotificacionService(BaseActivity activity
      , boolean showMessage
      , List<CategoriaNovedadRequest.CategoriaNovedadSeleccionada> categoriasSeleccionadas
      , long empresaId) {

        this.activity = activity;
        this.showMessages = showMessage;
        this.categoriasSeleccionadas = categoriasSeleccionadas;
        this.empresaId = empresaId;

        // progressDialog stays null when showMessages is false, which is why every later use is
        // guarded by the same flag.
        if (this.showMessages) {
            progressDialog = new ProgressMessageDialogApp(activity) ;
        }
    }

    @Override protected void onPreExecute() {
        if (this.showMessages) {
            progressDialog.setMessage(activity.getString(R.string.enviando));
            // Neither a touch outside nor the back button can close the dialog, so the user waits
            // until onPostExecute dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override protected BaseHttpResponse doInBackground(Void... params) {
        Gson gson = new Gson();
        CategoriaNovedadRequest request = new CategoriaNovedadRequest();

        // The result of setupCommonsParams is cast back to CategoriaNovedadRequest, and the device
        // type, token and categories are then set on that returned instance.
        request = (CategoriaNovedadRequest) ServiceManager.setupCommonsParams(request, activity);
        request.setTipoDispositivo(Constants.TIPO_DISPOSITIVO);
        request.setToken(SharedPreferencesManager.getPushToken(activity));
        request.setCategorias(categoriasSeleccionadas);

        BaseHttpResponse objectResponse = null;
        HttpURLConnection urlConnection = null;
        OutputStreamWriter wr = null;
        try {
            String postString = gson.toJson(request);
            // The character replacement runs over the whole JSON text after Gson has serialized
            // it.
            postString = Tools.reemplazaCaracteresEspeciales(postString);

            URL url = new URL(ServiceManager.getURL(this.activity) + serviceName);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoInput(true);
            // setDoOutput must be true before getOutputStream is called to send the body; reading
            // getInputStream afterwards completes the exchange and fetches the reply.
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
        if (this.showMessages) {
            progressDialog.dismiss();
        }

        // Handle error (parse) response
        if (result == null) {
            showError(activity.getResources().getString(R.string.internet_error_sin_conexion));
        } else if (result.getCode() != RESULT_OK) {
            showError(result.getMessage());
        }
    }

    /**
     * Shows a dialog titled with the app name and the message prefixed by "Error: "; its button
     * only closes it.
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
