/*
 * Keeps the app's small persistent settings in one private SharedPreferences file: device and push
 * identifiers, the pending push count, the starting section, paging counters for news and notices,
 * refresh flags, category filters, navigation state, the selected item ids and the logged-in
 * client's profile. Each static method opens the same named file, reads a key with a fixed default
 * or stages writes on an editor, and ends with apply(). Callers share state only through these
 * keys, so a value set on one screen is what another screen's getter returns, and a getter called
 * before any setter returns that default.
 */
package com.welrevex.icatalog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrevex.icatalog.model.Cliente;

/**
 * Has only static methods and constants and holds no instance state, so every caller goes through
 * the Context it passes in; the same key must always be read and written with the same type,
 * because a typed getter such as getInt throws ClassCastException if the stored value has another
 * type.
 */
public class SharedPreferencesManager {

    /**
     * Name of the one preferences file all methods use; renaming it starts every setting from its
     * default, since old values stay under the old name.
     */
    private static final String PREFS_NAME = "PREFERENCIAS";
    /**
     * Holds an int count, which setPushPendientes overwrites and getPushPendientes reads with 0 as
     * its default.
     */
    private static final String PUSH_PENDIENTES = "PUSH_PENDIENTES";
    private static final String PUSH_TOKEN = "PUSH_TOKEN_V2";
    private static final String MAIN_FRAGMENT = "MAIN_FRAGMENT";
    private static final String NUM_PAG_NOVEDADES = "NUM_PAG_NOVEDADES";
    private static final String NUM_PAG_AVISOS = "NUM_PAG_AVISOS";
    private static final String FECHA_ULTIMA_ACTUALIZACION = "FECHA_ULTIMA_ACTUALIZACION";
    /**
     * The two refresh flags have opposite defaults: products read false until set, while news
     * reads true, so a fresh install asks for a news refresh but not a product refresh.
     */
    private static final String ACTUALIZAR_PRODUCTOS="ACTUALIZAR_PRODUCTOS";
    private static final String ACTUALIZAR_NOVEDADES="ACTUALIZAR_NOVEDADES";
    private static final String CATEGORIA_NOVEDADES_NOTIFICACIONES="CATEGORIA_NOVEDADES_NOTIFICACIONES";
    private static final String CATEGORIA_NOVEDADES_FILTRAR="CATEGORIA_NOVEDADES_FILTRAR";
    private static final String SELECCIONADO_POSICION = "SELECCIONADO_POSICION";
    private static final String SELECCIONADO_CATEGORIA_ID = "SELECCIONADO_CATEGORIA_ID";
    private static final String SELECCIONADO_SUBCATEGORIA_ID = "SELECCIONADO_SUBCATEGORIA_ID";
    private static final String SELECCIONADO_PRODUCTO_ID = "SELECCIONADO_PRODUCTO_ID";
    private static final String SELECCIONADO_NOVEDAD_ID = "SELECCIONADO_NOVEDAD_ID";
    private static final String NAVEGACION_CATEGORIA_TIENE_SUBCATEGORIA="NAVEGACION_CATEGORIA_TIENE_SUBCATEGORIA";
    private static final String NAVEGACION_ES_FAVORITO="NAVEGACION_ES_FAVORITO";
    private static final String CLIENTE_ID="CLIENTE_ID";
    private static final String CLIENTE_NOMBRE="CLIENTE_NOMBRE";
    private static final String CLIENTE_EMAIL="CLIENTE_EMAIL";
    private static final String CLIENTE_TELEFONO="CLIENTE_TELEFONO";
    private static final String CLIENTE_DOMICILIO="CLIENTE_DOMICILIO";
    private static final String CLIENTE_CIUDAD="CLIENTE_CIUDAD";
    private static final String CLIENTE_OCUPACION="CLIENTE_OCUPACION";
    private static final String CLIENTE_EDUCACION="CLIENTE_EDUCACION";
    private static final String CLIENTE_RELACIONSENTIMENTAL="CLIENTE_RELACIONSENTIMENTAL";
    private static final String CLIENTE_DESCRIPCION="CLIENTE_DESCRIPCION";
    private static final String CLIENTE_SEXO="CLIENTE_SEXO";
    private static final String CLIENTE_CONTRASENA="CLIENTE_CONTRASENA";
    private static final String CLIENTE_ENVIARNEWSLETTER="CLIENTE_ENVIARNEWSLETTER";
    private static final String DISPOSITIVO_UUID="DISPOSITIVO_UUID";


    /**
     * Context.MODE_PRIVATE keeps the file private to this app's own user id.
     */
    private static final int MODE = Context.MODE_PRIVATE;


    /**
     * Returns the empty string until setDispositivoUuid has stored a value, so a caller can treat
     * "" as "not yet assigned".
     */
    public static String getDispositivoUuid(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getString(DISPOSITIVO_UUID, "");
    }

    public static void setDispositivoUuid(Context ctx, String uuid) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DISPOSITIVO_UUID, uuid);
        // apply() updates the in-memory copy at once, so a getter called right after sees the new
        // value, while the disk write happens later and reports no error to the caller.
        editor.apply();
    }

    /**
     * Returns "" when no token has been stored under this key.
     */
    public static String getPushToken(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getString(PUSH_TOKEN, "");
    }

    public static void setPushToken(Context ctx, String token) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PUSH_TOKEN, token);
        editor.apply();
    }


    public static int getPushPendientes(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(PUSH_PENDIENTES, 0);
    }

    /**
     * Replaces the stored count rather than adding to it, so a caller that wants to increase it
     * must read, add and write the value itself.
     */
    public static void setPushPendientes(Context ctx, int cant) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PUSH_PENDIENTES, cant);
        editor.apply();


    }


    /**
     * The news tab is returned when nothing has been stored yet.
     */
    public static int getMainFragment(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(MAIN_FRAGMENT, Constants.Secciones.NOVEDADES);
    }

    public static void setMainFragment(Context ctx, int num) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MAIN_FRAGMENT, num);
        editor.apply();
    }

    /**
     * Pages are counted from 1, which is also the value returned when nothing has been stored.
     */
    public static int getNovedadesNumPag(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(NUM_PAG_NOVEDADES, 1);
    }
    /**
     * Reads the current page with the same default of 1 and stores one more, so on a fresh install
     * the first call stores 2 and a second call stores 3.
     */
    public static void incNovedadesNumPag(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        int numPag = prefs.getInt(NUM_PAG_NOVEDADES, 1);
        numPag++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUM_PAG_NOVEDADES, numPag);
        editor.apply();
    }
    /**
     * Writes 1 explicitly instead of removing the key; either way getNovedadesNumPag then returns
     * 1.
     */
    public static void resetNovedadesNumPag(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUM_PAG_NOVEDADES, 1);
        editor.apply();
    }

    /**
     * Same 1-based paging as the news counter, but under its own key, so the two lists page
     * independently.
     */
    public static int getAvisosNumPag(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(NUM_PAG_AVISOS, 1);
    }
    /**
     * Same increment as incNovedadesNumPag: with nothing stored, one call leaves 2 under
     * NUM_PAG_AVISOS.
     */
    public static void incAvisosNumPag(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        int numPag = prefs.getInt(NUM_PAG_AVISOS, 1);
        numPag++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUM_PAG_AVISOS, numPag);
        editor.apply();
    }
    public static void resetAvisosNumPag(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUM_PAG_AVISOS, 1);
        editor.apply();
    }


    /**
     * The date is kept as whatever string the caller passes, with no parsing; "" means none has
     * been stored.
     */
    public static String getFechaUltimaActualizacion(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getString(FECHA_ULTIMA_ACTUALIZACION, "");
    }

    public static void setFechaUltimaActualizacion(Context ctx, String fecha) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(FECHA_ULTIMA_ACTUALIZACION, fecha);
        editor.apply();
    }

    /**
     * False until setActualizarProducto stores another value.
     */
    public static boolean isActualizarProducto(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getBoolean(ACTUALIZAR_PRODUCTOS, false);
    }

    public static void setActualizarProducto(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACTUALIZAR_PRODUCTOS, value);
        editor.apply();
    }


    /**
     * True until set, so code that tests this flag refreshes news on first use.
     */
    public static boolean isActualizarNovedades(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getBoolean(ACTUALIZAR_NOVEDADES, true);
    }

    public static void setActualizarNovedades(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACTUALIZAR_NOVEDADES, value);
        editor.apply();
    }


    /**
     * Both category settings are free-form strings that default to "", one for notifications and
     * one for filtering the news list.
     */
    public static String getCategoriaNovedadesNotificaciones(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getString(CATEGORIA_NOVEDADES_NOTIFICACIONES, "");
    }

    public static void setCategoriaNovedadesNotificaciones(Context ctx, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CATEGORIA_NOVEDADES_NOTIFICACIONES, value);
        editor.apply();
    }

    public static String getCategoriaNovedadesFiltrar(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getString(CATEGORIA_NOVEDADES_FILTRAR, "");
    }

    public static void setCategoriaNovedadesFiltrar(Context ctx, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CATEGORIA_NOVEDADES_FILTRAR, value);
        editor.apply();
    }

    /**
     * Navigation flags survive across screens and restarts; both read false until set.
     */
    public static boolean getNavegacionTieneSubcategoria(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getBoolean(NAVEGACION_CATEGORIA_TIENE_SUBCATEGORIA, false);
    }

    public static void setNavegacionTieneSubcategoria(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NAVEGACION_CATEGORIA_TIENE_SUBCATEGORIA, value);
        editor.apply();
    }

    public static boolean isFavorito(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getBoolean(NAVEGACION_ES_FAVORITO, false);
    }

    public static void setEsFavorito(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NAVEGACION_ES_FAVORITO, value);
        editor.apply();
    }


    /**
     * Each selection id defaults to 0, so 0 cannot be told apart from a stored id of 0.
     */
    public static int getSeleccionadoProductoId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(SELECCIONADO_PRODUCTO_ID, 0);
    }

    public static void setSeleccionadoProductoId(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECCIONADO_PRODUCTO_ID, value);
        editor.apply();
    }

    public static int getSeleccionadoNovedadId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(SELECCIONADO_NOVEDAD_ID, 0);
    }

    public static void setSeleccionadoNovedadId(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECCIONADO_NOVEDAD_ID, value);
        editor.apply();
    }

    public static int getSeleccionadoCategoriaId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(SELECCIONADO_CATEGORIA_ID, 0);
    }

    public static void setSeleccionadoCategoriaId(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECCIONADO_CATEGORIA_ID, value);
        editor.apply();
    }

    public static int getSeleccionadoSubcategoriaId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(SELECCIONADO_SUBCATEGORIA_ID, 0);
    }

    public static void setSeleccionadoSubcategoriaId(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECCIONADO_SUBCATEGORIA_ID, value);
        editor.apply();
    }

    /**
     * The selected position also defaults to 0, the first item.
     */
    public static int getSeleccionadoPosicion(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        return prefs.getInt(SELECCIONADO_POSICION, 0);
    }

    public static void setSeleccionadoPosicion(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SELECCIONADO_POSICION, value);
        editor.apply();
    }


    /**
     * Always returns a new Cliente and never null. With no stored client, id is 0 and the text
     * fields are empty, so check isUserLogged rather than testing this result for null.
     */
    public static Cliente getCliente(Context ctx) {
        Cliente cliente=new Cliente();

        SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, MODE);

        // The id is stored as a long, unlike the other ids here, which are ints; any other type
        // under CLIENTE_ID would make getLong throw.
        cliente.setId(pref.getLong(CLIENTE_ID, 0));
        cliente.setNombre(pref.getString(CLIENTE_NOMBRE, ""));
        cliente.setEmail(pref.getString(CLIENTE_EMAIL, ""));
        cliente.setTelefono(pref.getString(CLIENTE_TELEFONO, ""));
        cliente.setDomicilio(pref.getString(CLIENTE_DOMICILIO, ""));
        cliente.setCiudad(pref.getString(CLIENTE_CIUDAD, ""));
        cliente.setOcupacion(pref.getString(CLIENTE_OCUPACION, ""));
        cliente.setEducacion(pref.getString(CLIENTE_EDUCACION, ""));
        cliente.setRelacionSentimental(pref.getString(CLIENTE_RELACIONSENTIMENTAL, ""));
        cliente.setDescripcion(pref.getString(CLIENTE_DESCRIPCION, ""));
        // Sexo is an int code defaulting to 0, and the newsletter flag defaults to false when
        // never written.
        cliente.setSexo(pref.getInt(CLIENTE_SEXO, 0));
        cliente.setEnviarNewsletter(pref.getBoolean(CLIENTE_ENVIARNEWSLETTER, false));
        cliente.setContrasena(pref.getString(CLIENTE_CONTRASENA, ""));

        return cliente;
    }

    /**
     * Writes every profile field in one editor and one apply(), so a later getCliente sees all
     * fields from the same call, not a mix.
     */
    public static void setCliente(Context ctx, Cliente value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null value throws here, before apply(), so nothing from that call is stored.
        editor.putLong(CLIENTE_ID, value.getId());
        // Passing null to putString removes the key, so a null field reads back through getCliente
        // as "".
        editor.putString(CLIENTE_NOMBRE, value.getNombre());
        editor.putString(CLIENTE_EMAIL, value.getEmail());
        editor.putString(CLIENTE_TELEFONO, value.getTelefono());
        editor.putString(CLIENTE_DOMICILIO, value.getDomicilio());
        editor.putString(CLIENTE_CIUDAD, value.getCiudad());
        editor.putString(CLIENTE_OCUPACION, value.getOcupacion());
        editor.putString(CLIENTE_EDUCACION, value.getEducacion());
        editor.putString(CLIENTE_RELACIONSENTIMENTAL, value.getRelacionSentimental());
        editor.putString(CLIENTE_DESCRIPCION, value.getDescripcion());
        editor.putInt(CLIENTE_SEXO, value.getSexo());
        editor.putBoolean(CLIENTE_ENVIARNEWSLETTER, value.isEnviarNewsletter());
        editor.putString(CLIENTE_CONTRASENA, value.getContrasena());

        editor.apply();
    }

    /**
     * Overwrites the profile keys with empty values instead of removing them, which is what makes
     * isUserLogged return false afterward.
     */
    public static void clearCliente(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = prefs.edit();
        // Storing 0 matters most here: isUserLogged checks only this id.
        editor.putLong(CLIENTE_ID, 0);
        editor.putString(CLIENTE_NOMBRE, "");
        editor.putString(CLIENTE_EMAIL, "");
        editor.putString(CLIENTE_TELEFONO, "");
        editor.putString(CLIENTE_DOMICILIO, "");
        editor.putString(CLIENTE_CIUDAD, "");
        editor.putString(CLIENTE_OCUPACION, "");
        editor.putString(CLIENTE_EDUCACION, "");
        editor.putString(CLIENTE_RELACIONSENTIMENTAL, "");
        editor.putString(CLIENTE_DESCRIPCION, "");
        editor.putInt(CLIENTE_SEXO, 0);
        // After clearing, the newsletter flag reads back true, whereas getCliente gives false for
        // a client that was never stored.
        editor.putBoolean(CLIENTE_ENVIARNEWSLETTER, true);
        editor.putString(CLIENTE_CONTRASENA, "");

        editor.apply();
    }


    /**
     * Decides login state from the stored id alone, not from the email or password.
     */
    public static boolean isUserLogged(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, MODE);

        // An id of 15 gives true, while 0 (never set or cleared) or a negative id gives false.
        return pref.getLong(CLIENTE_ID, 0)>0;
    }



}
