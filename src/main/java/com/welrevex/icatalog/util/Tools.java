/*
 * Static helpers shared by the app: query-string building, stream reading, date stamps, a device
 * id that persists, email checks, escaping text for request bodies, Base64 of files, screen size,
 * and downloading and deleting images in the app's internal files folder. Image files are named as
 * a prefix plus an id, and the delete helpers depend on that naming: either one file by exact
 * name, or every top-level file whose name starts with a prefix.
 */
package com.welrevex.icatalog.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.service.DownloadImagenes;
import com.welrevex.icatalog.service.ServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tools {

    /**
     * A plain pair of pixel sizes, filled by getScreenDimension.
     */
    public static class ScreenDimension {
        public int width;
        public int height;
    }

    /**
     * The query string that follows a "?": k=v pairs joined by "&", each part URL-encoded.
     */
    public static String URLEncode(ContentValues values) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in ContentValues' own iteration order, which is not the order they
            // were put in.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Key and value are each encoded, so {ArchivoId=15} gives ArchivoId=15, a space
                // becomes + and & becomes %26; a null value is written as the text null.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String streamToString(InputStream inputStream) throws IOException {
        // Reads the whole stream and decodes it as UTF-8; readAll closes the stream whether or not
        // reading fails.
        return new String(readAll(inputStream), "UTF-8");
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, closing it in finally even when
     * a read throws.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }

    /**
     * Today as dd/MM/yyyy.
     */
    public static String getFecha() {
        // Locale.US keeps the digits ASCII whatever the device locale; the date follows the
        // device's time zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /**
     * The device id sent to the server: made once and kept in the preferences.
     */
    public static synchronized String getIMEI(Context context) {
        // An empty stored id means none was made yet. A random UUID is then made and saved, so
        // later calls return that same id; the method is synchronized so two threads cannot each
        // save a different one.
        String uuid = SharedPreferencesManager.getDispositivoUuid(context);
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesManager.setDispositivoUuid(context, uuid);
        }
        return uuid;
    }

    public static String getMarca() {
        return Build.MANUFACTURER;
    }

    public static String getModelo() {
        return Build.MODEL;
    }

    public static boolean isEmailValid(String email, Context context) {
        // Null counts as invalid; otherwise the whole string must match Android's EMAIL_ADDRESS
        // pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Writes every character outside ASCII as a JSON \\u escape, so the body travels as ASCII and
     * the server reads the same text back.
     */
    public static String reemplazaCaracteresEspeciales(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * The file's bytes as Base64; "" when it cannot be read.
     */
    public static String codificarBase64(String path) {
        try {
            // NO_WRAP leaves out line breaks, so the text fits in a single JSON string; a missing
            // file also gives "", because FileNotFoundException is an IOException.
            return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e("Tools", e.toString());
            return "";
        }
    }

    public static String getTimeStamp() {
        // Follows the pattern yyyyMMdd_HHmmss, so names built from it sort in time order.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static ScreenDimension getScreenDimension(Activity activity) {
        // Sizes in pixels from the current display metrics.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ScreenDimension dimension = new ScreenDimension();
        dimension.width = metrics.widthPixels;
        dimension.height = metrics.heightPixels;
        return dimension;
    }

    /**
     * Downloads the file archivoId once into getFilesDir()/prefix+archivoId and shows it in
     * imageView; both views may be null.
     */
    public static void loadImage(long empresaId, long archivoId, String prefix, ImageView imageView, ProgressBar progress, BaseActivity activity) {
        ContentValues paramsHttp = new ContentValues();
        // URLEncode turns this into ArchivoId=15 for id 15, appended right after the base image
        // URL.
        paramsHttp.put("ArchivoId", archivoId);
        String url = ServiceManager.getImageURL(activity) + URLEncode(paramsHttp);
        // The local file is named prefix plus archivoId inside the internal files folder;
        // empresaId plays no part in the URL or the path.
        String path = new File(activity.getFilesDir(), prefix + archivoId).getAbsolutePath();
        // Runs on the thread pool so that several images can download at the same time.
        new DownloadImagenes(activity, imageView, progress, url, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void deleteFileNovedades(Context context, int id) {
        // Uses the same naming as loadImage with FILE_NOVEDAD as the prefix; the result of delete
        // is ignored, so a missing file raises no error.
        new File(context.getFilesDir(), Constants.FILE_NOVEDAD + id).delete();
    }

    public static void deleteFolderFilesNovedades(Context context) {
        deleteFiles(context, Constants.FILE_NOVEDAD);
    }

    public static void deleteFolderFilesProductos(Context context) {
        deleteFiles(context, Constants.FILE_PRODUCTO);
    }

    private static void deleteFiles(Context context, String prefix) {
        // listFiles returns null when the folder cannot be listed, and nothing is deleted then.
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the top level of the files folder is scanned, and every name that starts
                // with the prefix matches, whatever id follows it.
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }
}
