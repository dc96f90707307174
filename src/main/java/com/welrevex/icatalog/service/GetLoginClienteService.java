/*
 * Logs a customer in through a device-registration GET and, on success, stores the returned
 * customer in shared preferences. onPreExecute always shows a progress message. doInBackground
 * gathers the app version, push token, brand and model for the query and performs the request.
 * onPostExecute closes the dialog and hands the response, possibly null, to the activity.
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
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.Cliente;
import com.welrevex.icatalog.service.model.LoginClienteResponse;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressMessageDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetLoginClienteService extends AsyncTask<Void, Void, LoginClienteResponse> {

    private static final String TAG = "LoginCliente";

    private ProgressMessageDialogApp progressDialog;
    private static final String serviceName = "iCatalogoRegistroCliente?";

    private BaseActivity activity;

    private String email;
    private String password;
    private long empresaId;

    /**
     * The server code for a successful login; any other code leaves the stored customer unchanged.
     */
    private static final int RESULT_OK = 0;


    public GetLoginClienteService(BaseActivity activity, String email, String password,
            long empresaId) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.empresaId = empresaId;

        progressDialog = new ProgressMessageDialogApp(activity);
    }

    @Override
    protected void onPreExecute() {

        progressDialog.setMessage(activity.getString(R.string.login_enviando));
        progressDialog.show();

    }

    @Override
    protected LoginClienteResponse doInBackground(Void... params) {

        LoginClienteResponse objectResponse = null;

        Gson gson = new Gson();

        ContentValues paramsHttp = new ContentValues();

        // Stays empty if the package lookup fails, so the request still goes out with a blank
        // VersionApp.
        String version = "";

        try {
            PackageInfo pInfo =
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }

        // The fresh push token is written to preferences first and then read back for the query,
        // so the server receives the stored value.
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferencesManager.setPushToken(activity, token);

        paramsHttp.put("TipoDispositivo", Constants.TIPO_DISPOSITIVO);
        paramsHttp.put("Token", SharedPreferencesManager.getPushToken(activity));
        paramsHttp.put("VersionApp", version);
        paramsHttp.put("Marca", Tools.getMarca());
        paramsHttp.put("Modelo", Tools.getModelo());

        String paramString = Tools.URLEncode(paramsHttp);


        HttpURLConnection urlConnection = null;
        try {
            URL usuarioUrl = new URL(ServiceManager.getURL(activity) + serviceName + paramString);
            urlConnection = (HttpURLConnection) usuarioUrl.openConnection();
            // Email and password go through setupCommonsHeaders, not the query string that carries
            // the device fields.
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId, email, password);
            urlConnection.setRequestMethod("GET");

            String strResponse = Tools.streamToString(urlConnection.getInputStream());


            objectResponse = gson.fromJson(strResponse, LoginClienteResponse.class);

            if (objectResponse != null && objectResponse.getCode() == RESULT_OK) {
                Cliente cliente = objectResponse.getCliente();


                // The customer from the server is stored with the entered password and the
                // newsletter flag set to true, so later readers of the stored customer see both.
                cliente.setContrasena(password);
                cliente.setEnviarNewsletter(true);


                SharedPreferencesManager.setCliente(activity, cliente);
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

    @Override
    protected void onPostExecute(LoginClienteResponse result) {

        try {
            // Both calls share one try: if dismissing the dialog throws, the activity never
            // receives the result.
            progressDialog.dismiss();

            activity.serviceResponse(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

}
