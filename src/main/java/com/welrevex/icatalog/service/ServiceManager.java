/*
 * Builds service URLs from string resources and attaches a common set of identifying headers to
 * each connection. Both setupCommonsHeaders overloads set the locale, the service user and
 * password from resources, a device identifier from Tools.getIMEI, the company id, and a user name
 * and password. The overloads differ only in where that user name and password come from.
 * setupCommonsParams puts the same device identifier into a request body, so the header and the
 * body carry the same value.
 */
package com.welrevex.icatalog.service;

import android.content.Context;

import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.Cliente;
import com.welrevex.icatalog.service.model.BaseHttpRequest;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import java.net.HttpURLConnection;

public class ServiceManager {

    public static final boolean TESTING = false;

    /**
     * Base URL; each service appends its own name directly to it.
     */
    public static String getURL(Context context) {
        return context.getString(R.string.service_url);
    }

    public static String getImageURL(Context context) {
        return context.getString(R.string.service_image_url);
    }

    public static String getServerAppnobisURL(Context context) {
        return context.getString(R.string.service_appnobis_url);
    }

    /**
     * Takes the user name and password as arguments instead of reading the stored client. It
     * changes the connection in place and returns it for chaining.
     */
    public static HttpURLConnection setupCommonsHeaders(HttpURLConnection urlConnection, Context context, long empresaId, String usuario, String password) {
        // Sends the locale's toString form, for example es_AR.
        urlConnection.setRequestProperty( "Accept-Language", context.getResources().getConfiguration().locale.toString());
        urlConnection.setRequestProperty( "ServiceUser", context.getString(R.string.cms_service_user));
        urlConnection.setRequestProperty( "ServicePassword", context.getString(R.string.cms_service_password));
        urlConnection.setRequestProperty( "DispositivoGuid", Tools.getIMEI(context));
        urlConnection.setRequestProperty( "EmpresaId", String.valueOf(empresaId));
        urlConnection.setRequestProperty( "Username", usuario);
        urlConnection.setRequestProperty( "Password", password);
        return urlConnection;
    }

    /**
     * Expects a client already saved in shared preferences, because its email and password fill
     * the Username and Password headers.
     */
    public static HttpURLConnection setupCommonsHeaders(HttpURLConnection urlConnection, Context context, long empresaId) {
        Cliente cliente = SharedPreferencesManager.getCliente(context);
        urlConnection.setRequestProperty( "Accept-Language", context.getResources().getConfiguration().locale.toString());
        urlConnection.setRequestProperty( "ServiceUser", context.getString(R.string.cms_service_user));
        urlConnection.setRequestProperty( "ServicePassword", context.getString(R.string.cms_service_password));
        urlConnection.setRequestProperty( "DispositivoGuid", Tools.getIMEI(context));
        urlConnection.setRequestProperty( "EmpresaId", String.valueOf(empresaId));
        urlConnection.setRequestProperty( "Username", cliente.getEmail());
        urlConnection.setRequestProperty( "Password", cliente.getContrasena());
        return urlConnection;
    }

    /**
     * Sets the device identifier on the request in place and returns the same object.
     */
    public static BaseHttpRequest setupCommonsParams(BaseHttpRequest request, Context context){
        request.setDispositivoGuid(Tools.getIMEI(context));
        return request;
    }
}
