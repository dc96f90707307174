/*
 * Drives the notice form end to end. Each test first loads the notice types from
 * stubs/server/data.json into the database and opens the form from drawer row 3. It then fills the
 * fields, may answer the photo button with an image from the Galeria provider, and sends. Results
 * are read from the latest alert dialog's message and from server.avisos, the notices the local
 * CMS server received, newest last. JUnit runs ServerTest.reset before openScreen, so the app is
 * reset before the types are stored.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.TipoDeAlertaDAO;
import com.welrevex.icatalog.database.model.TipoAviso;
import com.welrevex.icatalog.fragment.EnvioAvisoFragment;
import com.welrevex.icatalog.fragment.MainFragment;
import com.welrevex.icatalog.service.model.TipoAlertaResponse;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Sending a notice, with a photo from the gallery, to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvioAvisoTest extends ServerTest {


    /** The gallery app's side: one picked image, by its path and its name; with no path, by its name alone. */
    public static class Galeria extends ContentProvider {
        /**
         * Static, so it outlives a single test. Each test that picks a photo sets it first, and a
         * null value makes query leave out the file path column.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no path the cursor has only the display name, so the app meets a gallery entry
            // it cannot read a file path from.
            if (path == null) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                cursor.addRow(new Object[]{"foto.png"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME});
            // The display name foto.png is the name the app's copy gets under FOTOGRAFIA on
            // external storage, as noticeWithGalleryPhotoReachesTheServer checks.
            cursor.addRow(new Object[]{path, "foto.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    MainActivity main;

    @Before
    public void openScreen() throws Exception {
        // The spinner's choices come from the database, so the types must be stored before the
        // screen opens.
        DatabaseHelper helper = OpenHelperManager.getHelper(AppRun.app(), DatabaseHelper.class);
        TipoDeAlertaDAO.insertAll(helper, new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"),
                TipoAlertaResponse.class).getTipoAvisos());
        main = AppRun.main();
        // Drawer row 3 opens the notice form, as the next assertion checks.
        shadowOf((ListView) main.findViewById(R.id.lista_drawer)).performItemClick(3);
        assertTrue(AppRun.shown(main) instanceof EnvioAvisoFragment);
    }

    private void fill(String nombre, String email, String mensaje, int tipo) {
        ((EditText) main.findViewById(R.id.contacto_nombre)).setText(nombre);
        ((EditText) main.findViewById(R.id.contacto_email)).setText(email);
        ((EditText) main.findViewById(R.id.contacto_mensaje)).setText(mensaje);
        ((AppCompatSpinner) main.findViewById(R.id.contacto_tipo)).setSelection(tipo);
        // The condition never holds, so this only waits out its timeout, letting the spinner's
        // selection settle before sending.
        AppRun.waitFor(() -> false, 1);
    }

    private String send() {
        main.findViewById(R.id.contacto_enviar).performClick();
        AppRun.waitFor(() -> false, 3);
        // Throws a NullPointerException if sending showed no dialog at all.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The photo button's gallery choice, answered by Galeria. */
    private void pickFromGallery() {
        Robolectric.setupContentProvider(Galeria.class, "galeria");
        main.findViewById(R.id.contacto_button_fotografia).performClick();
        AppRun.waitFor(() -> false, 1);
        // The photo button offers a choice, and its negative button is the gallery, as the
        // ACTION_PICK check that follows shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(() -> false, 1);
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the gallery would, handing back the provider's URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://galeria/1")));
    }

    @Test
    public void galleryWithoutFilePathSendsTheNoticeWithoutPhoto() {
        fill("Ana", "ana@ejemplo.com", "Sin foto", 2);
        Galeria.path = null;
        pickFromGallery();
        assertEquals(main.getString(R.string.contacto_enviado_ok), send());
        // The notice still reached the server, only without the Fotografia key.
        assertFalse(server.avisos.get(server.avisos.size() - 1).has("Fotografia"));
    }

    @Test
    public void noticeWithGalleryPhotoReachesTheServer() throws Exception {
        fill("Ana", "ana@ejemplo.com", "La silla llegó rota", 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.contacto_button_fotografia).getVisibility());

        File imagen = new File(AppRun.app().getCacheDir(), "galeria.png");
        // The cache copy gives Galeria a real file path, and the app is expected to copy that file
        // again to external storage.
        Files.copy(Paths.get("stubs/server/archivos/301.png"), imagen.toPath());
        Galeria.path = imagen.getAbsolutePath();
        pickFromGallery();
        File copia = new File(Environment.getExternalStorageDirectory(), "FOTOGRAFIA/foto.png");
        assertTrue(copia.exists());

        assertEquals(main.getString(R.string.contacto_enviado_ok), send());
        JsonObject aviso = server.avisos.get(server.avisos.size() - 1);
        // Spinner position 2, chosen in fill, arrives as TipoAvisoId 2.
        assertEquals(2, aviso.get("TipoAvisoId").getAsInt());
        assertTrue(aviso.get("Detalle").getAsString().contains("La silla llegó rota"));
        // The photo travels as Base64 of the file's bytes with no line breaks, and must match the
        // picked file byte for byte.
        assertEquals(Base64.encodeToString(Files.readAllBytes(imagen.toPath()), Base64.NO_WRAP), aviso.get("Fotografia").getAsString());
        // The external copy is removed once the notice is sent.
        assertFalse(copia.exists());

        // Confirming the success dialog returns to the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.shown(main) instanceof MainFragment);
    }

    @Test
    public void fieldsAreCheckedInOrderAndServerErrorIsShown() throws Exception {
        int enviados = server.avisos.size();
        // Name, email and message are all wrong here, yet only the name error shows, so the name
        // is checked first.
        fill("", "mal", "", 0);
        assertEquals(main.getString(R.string.contacto_error_nombre), send());
        fill("Ana", "mal", "", 0);
        assertEquals(main.getString(R.string.contacto_error_email_formato), send());
        // An empty email passes where a malformed one failed, so the empty message is the error
        // reported next.
        fill("Ana", "", "", 0);
        assertEquals(main.getString(R.string.contacto_error_mensaje), send());
        fill("Ana", "", "Hola", 0);
        // Position 0 of the spinner counts as no type chosen.
        assertEquals(main.getString(R.string.seleccione_tipo_aviso), send());
        // None of the rejected forms reached the server.
        assertEquals(enviados, server.avisos.size());

        // Adds a type to the local database only, so the app offers it but the server does not
        // know it.
        TipoDeAlertaDAO.insertAll(main.getHelper(), Collections.singletonList(new TipoAviso(9, "Retirado")));
        // Reopens the form as fragment 4, so its spinner is built again with the added type,
        // picked below at position 3.
        main.updateFragment(4);
        AppRun.shown(main);
        fill("Ana", "", "Hola", 3);
        // The server's rejection is shown as its message after "Error: ", and the server stores
        // nothing.
        assertEquals("Error: El tipo de aviso no existe", send());
        assertEquals(enviados, server.avisos.size());
    }
}
