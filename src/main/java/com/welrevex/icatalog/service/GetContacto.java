/*
 * Sends a contact form (name, email, company, message) to the server as a GET query on a
 * background thread and reports the outcome in dialogs. onPreExecute shows the progress dialog
 * when showMessages is set, doInBackground performs the request and parses the JSON into a
 * BaseHttpResponse, and onPostExecute closes the dialog and chooses the message to show. Any
 * failure in the request or the parsing yields null, which onPostExecute treats as a service
 * error.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.ContactoActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetContacto extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String TAG = "GetContactoService";

    private ProgressMessageDialogApp progressDialog;

    private boolean showMessages = false;
    private BaseActivity activity;
    private String nombre;
    private String email;
    private String empresa;
    private String mensaje;


    public GetContacto(BaseActivity activity, boolean showMessages, String nombre, String email, String empresa, String mensaje) {
        this.showMessages = showMessages;
        this.activity = activity;
        this.nombre = nombre;
        this.email = email;
        this.empresa = empresa;
        this.mensaje = mensaje;

        // The dialog is always created here, but it is only shown and dismissed when showMessages
        // is true.
        progressDialog = new ProgressMessageDialogApp(activity);
    }

    @Override
    protected void onPreExecute() {

        if(showMessages) {
            progressDialog.setMessage("");
            progressDialog.show();
            // Cancelling the dialog cancels the task with interruption, so AsyncTask calls
            // onCancelled instead of onPostExecute and no result dialog appears.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetContacto.this.cancel(true);
                }
            });
        }

    }

    @Override
    protected BaseHttpResponse doInBackground(Void... params) {

        // Every form value travels in the URL-encoded query string, not in a request body.
        ContentValues paramsHttp = new ContentValues();

        paramsHttp.put("Area", 2);
        paramsHttp.put("Nombre", nombre);
        paramsHttp.put("Email", email);
        paramsHttp.put("Empresa", empresa);
        paramsHttp.put("Mensaje", mensaje);


        String paramString = Tools.URLEncode(paramsHttp);

        HttpURLConnection urlConnection = null;
        BaseHttpResponse objectResponse =  null;
        try
        {
            URL url = new URL(ServiceManager.getServerAppnobisURL(activity) + "FormsContacto?" + paramString);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The company id comes from Constants.EMPRESA_ID, and the two empty strings fill the
            // slots where the login service passes email and password.
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, Constants.EMPRESA_ID, "", "");


            String strResponse = Tools.streamToString(urlConnection.getInputStream());
            Gson gson =new Gson();
             objectResponse = gson.fromJson(strResponse,BaseHttpResponse.class);


        } catch (Exception e)
        {
            // A network error, an HTTP error status (getInputStream throws) or malformed JSON is
            // logged here and leaves objectResponse null.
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
        try {
            if (showMessages) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // A null result shows the generic error only when showMessages is true, but a non-zero
        // code shows the server's own message in every case.
        if(result == null) {
            if(showMessages) {
                DialogManager.showDialog(activity, null, "", activity.getString(R.string.error_service), activity.getString(R.string.aceptar));
            }

        } else if(result.getCode() != 0) {
            DialogManager.showDialog(activity, null, "", result.getMessage(), activity.getString(R.string.aceptar));
        } else {
            DialogManager.showDialog(activity, null, "", activity.getString(R.string.contacto_enviado_ok), activity.getString(R.string.aceptar));

            // Only ContactoActivity and MainActivity receive the success callback; any other
            // BaseActivity gets just the confirmation dialog.
            if (activity instanceof ContactoActivity) {
                activity.serviceResponse(result);

            }
            if (activity instanceof MainActivity) {
                activity.serviceResponse(result);

            }

        }

    }

}
