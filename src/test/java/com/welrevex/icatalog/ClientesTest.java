/*
 * Checks the client flows against the `server` fixture from ServerTest: registration, profile
 * update, login, logout, password recovery, access request, form validation and the About screen.
 * Helpers type text into fields, press buttons and read back the first message dialog that is not
 * a progress dialog. Results are then checked in the client stored by SharedPreferencesManager and
 * in what `server` recorded in clientes, logouts, contactos and calls. Several tests build
 * LoginActivity, LoginPopupActivity or ContactoActivity from the intent the previous screen
 * started. They feed the result back with receiveResult, keeping the same path a real navigation
 * would take.
 */
package com.welrevex.icatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrevex.icatalog.activity.ContactoActivity;
import com.welrevex.icatalog.activity.LoginActivity;
import com.welrevex.icatalog.activity.LoginPopupActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.fragment.EnvioAvisoFragment;
import com.welrevex.icatalog.fragment.MainFragment;
import com.welrevex.icatalog.fragment.QuienesSomosFragment;
import com.welrevex.icatalog.fragment.RegistroClienteFragment;
import com.welrevex.icatalog.model.Cliente;
import com.welrevex.icatalog.model.ItemNavdraw;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Clients against the stand-in server: registration, login, profile, logout, password recovery,
 * access request; and the About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest extends ServerTest {


    /**
     * The view must be an EditText; any other type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, waits for what it started, and gives the message of the dialog shown. */
    private static String tapAndRead(Activity activity, int id) {
        // The reset comes first so a dialog left by an earlier step is not read as this tap's
        // answer.
        ShadowAlertDialog.reset();
        activity.findViewById(id).performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded. The wait lasts until a
        // message dialog appears.
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void accept() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pauses after confirming, so the work started by the button finishes before the next
        // check.
        AppRun.waitFor(() -> false, 2);
    }

    /**
     * Reads the first-line label of a drawer row through its ItemNavdraw item.
     */
    private static String drawerRow(MainActivity main, int row) {
        return ((ItemNavdraw) ((ListView) main.findViewById(R.id.lista_drawer)).getAdapter().getItem(row)).getDescripcionL1();
    }

    /**
     * Drawer row 4 is expected to open RegistroClienteFragment. After login the same row is
     * labelled perfil.
     */
    private static MainActivity registroScreen() {
        MainActivity main = AppRun.main();
        shadowOf((ListView) main.findViewById(R.id.lista_drawer)).performItemClick(4);
        assertTrue(AppRun.shown(main) instanceof RegistroClienteFragment);
        return main;
    }

    private static LoginActivity login(Class<? extends LoginActivity> type, Intent intent, String email, String clave) {
        LoginActivity login = Robolectric.buildActivity(type, intent).setup().get();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, clave);
        return login;
    }

    /**
     * Registration must store the new client locally with id 2 and send the city to `server`.
     * Updating the profile must change that same record: the server still holds two clients.
     */
    @Test
    public void registerNewClientThenUpdateProfile() {
        MainActivity main = registroScreen();
        type(main, R.id.registro_nombre, "Bruno Díaz");
        type(main, R.id.registro_email, "bruno@ejemplo.com");
        type(main, R.id.registro_ciudad, "Córdoba");
        assertEquals(main.getString(R.string.registro_ok), tapAndRead(main, R.id.registro_enviar));
        Cliente cliente = SharedPreferencesManager.getCliente(main);
        assertEquals(2, cliente.getId());
        // Index 1 is the second client `server` holds, which is the one just registered.
        assertEquals("Córdoba", server.clientes.get(1).get("Ciudad").getAsString());
        accept();
        assertTrue(AppRun.shown(main) instanceof MainFragment);
        // After registration, row 4 is relabelled as the profile entry.
        assertEquals(main.getString(R.string.perfil), drawerRow(main, 4));

        shadowOf((ListView) main.findViewById(R.id.lista_drawer)).performItemClick(4);
        AppRun.shown(main);
        assertEquals("Bruno Díaz", ((EditText) main.findViewById(R.id.registro_nombre)).getText().toString());
        type(main, R.id.registro_telefono, "555-1234");
        assertEquals(main.getString(R.string.registro_update_ok), tapAndRead(main, R.id.registro_enviar));
        assertEquals("555-1234", server.clientes.get(1).get("Telefono").getAsString());
        assertEquals(2, server.clientes.size());
    }

    /**
     * Logging in through the popup must show login_ok, restart MainActivity and store the client.
     * On a fresh main screen, the same button then offers logout. Confirming it finishes the
     * activity, resets the client id to 0 and tells `server` the device id.
     */
    @Test
    public void loginThroughThePopupThenLogOut() {
        MainActivity main = registroScreen();
        main.findViewById(R.id.registro_registrado).performClick();
        Intent popup = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = login(LoginPopupActivity.class, popup, "ana@ejemplo.com", "secreta");
        login.findViewById(R.id.login_ingresar).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing, 10));
        // Hands the popup's result back to the main screen, which is where the toast and the
        // restart come from.
        shadowOf(main).receiveResult(popup, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(main.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana Pérez", SharedPreferencesManager.getCliente(main).getNombre());

        MainActivity again = registroScreen();
        assertEquals(again.getString(R.string.perfil), drawerRow(again, 4));
        assertEquals(again.getString(R.string.cerrar_sesion_pregunta), tapAndRead(again, R.id.registro_registrado));
        accept();
        assertTrue(again.isFinishing());
        assertEquals(0, SharedPreferencesManager.getCliente(again).getId());
        String guid = Tools.getIMEI(again);
        assertTrue(AppRun.waitFor(() -> server.logouts.contains(guid), 10));
    }

    /**
     * A wrong password shows the server's message as-is and stores no client. The right one
     * finishes login, starts MainActivity and stores client 1 with the typed password.
     */
    @Test
    public void loginActivityOpensMainScreenOrShowsTheServersMessage() {
        LoginActivity login = login(LoginActivity.class, null, "ana@ejemplo.com", "otra");
        assertEquals("Usuario o contraseña incorrectos", tapAndRead(login, R.id.login_ingresar));
        assertEquals(0, SharedPreferencesManager.getCliente(login).getId());

        type(login, R.id.login_password, "secreta");
        login.findViewById(R.id.login_ingresar).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing, 10));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SharedPreferencesManager.getCliente(login).getId());
        assertEquals("secreta", SharedPreferencesManager.getCliente(login).getContrasena());
    }

    /**
     * Recovery needs only the email; the password field is empty. The last call `server` recorded
     * must be the recovery request.
     */
    @Test
    public void passwordRecoveryAsksTheServer() {
        LoginActivity login = login(LoginActivity.class, null, "ana@ejemplo.com", "");
        assertEquals(login.getString(R.string.login_recuperar_contrasenia_respuesta), tapAndRead(login, R.id.login_recuperar));
        assertEquals("GET iCatalogoRestaurarPassword", server.calls.get(server.calls.size() - 1));
    }

    /**
     * The access request opens the contact form in its access-request mode, shown by its header.
     * Sending it finishes the form and `server` records the company entered.
     */
    @Test
    public void accessRequestReachesTheContactServerAndReturnsToLogin() {
        LoginActivity login = login(LoginActivity.class, null, "", "");
        login.findViewById(R.id.login_solicitar_acceso).performClick();
        ContactoActivity contacto = Robolectric.buildActivity(ContactoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppRun.waitFor(() -> false, 1);
        assertEquals(contacto.getString(R.string.contacto_btn_solicitar_acceso), ((TextView) contacto.findViewById(R.id.contacto_header)).getText().toString());
        type(contacto, R.id.contacto_nombre, "Carla");
        type(contacto, R.id.contacto_email, "carla@ejemplo.com");
        type(contacto, R.id.contacto_empresa, "Muebles SA");
        type(contacto, R.id.contacto_mensaje, "Quiero acceso");
        assertEquals(contacto.getString(R.string.contacto_enviado_ok), tapAndRead(contacto, R.id.contacto_btn_enviar));
        assertTrue(contacto.isFinishing());
        assertEquals("Muebles SA", server.contactos.get(server.contactos.size() - 1).get("Empresa"));
    }

    /**
     * A malformed email is refused with the format error on the registration form, on login and on
     * recovery alike.
     */
    @Test
    public void badEmailIsRefusedOnEachForm() {
        MainActivity main = registroScreen();
        type(main, R.id.registro_nombre, "Bruno");
        type(main, R.id.registro_email, "bruno@");
        assertEquals(main.getString(R.string.contacto_error_email_formato), tapAndRead(main, R.id.registro_enviar));

        LoginActivity login = login(LoginActivity.class, null, "ana", "secreta");
        assertEquals(login.getString(R.string.contacto_error_email_formato), tapAndRead(login, R.id.login_ingresar));
        assertEquals(login.getString(R.string.contacto_error_email_formato), tapAndRead(login, R.id.login_recuperar));
    }

    /**
     * Each send reports the first empty field, in the order nombre, email, empresa, mensaje. At
     * i=2 the empresa error appears although "carla" is already malformed, so empty fields are
     * checked before the email format. Once all four are filled, only the format error remains.
     */
    @Test
    public void contactFieldsAreCheckedInOrder() {
        ContactoActivity contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        AppRun.waitFor(() -> false, 1);
        int[] campos = {R.id.contacto_nombre, R.id.contacto_email, R.id.contacto_empresa, R.id.contacto_mensaje};
        int[] errores = {R.string.contacto_error_nombre, R.string.contacto_error_email, R.string.contacto_error_empresa, R.string.contacto_error_mensaje};
        String[] valores = {"Carla", "carla", "Muebles SA", "Hola"};
        for (int i = 0; i < campos.length; i++) {
            assertEquals(contacto.getString(errores[i]), tapAndRead(contacto, R.id.contacto_btn_enviar));
            type(contacto, campos[i], valores[i]);
        }
        assertEquals(contacto.getString(R.string.contacto_error_email_formato), tapAndRead(contacto, R.id.contacto_btn_enviar));
    }

    /**
     * updateFragment(11) is expected to show the About screen. Its fourth text reads as a link and
     * opens EnvioAvisoFragment when clicked.
     */
    @Test
    public void aboutScreenShowsItsTextsAndLinksToSendNotice() {
        MainActivity main = AppRun.main();
        main.updateFragment(11);
        assertTrue(AppRun.shown(main) instanceof QuienesSomosFragment);
        assertEquals(main.getString(R.string.quienes_somos_texto_1), ((TextView) main.findViewById(R.id.quienes_texto_1)).getText().toString());
        assertEquals("Enviar una consulta", ((TextView) main.findViewById(R.id.quienes_texto_4)).getText().toString());
        main.findViewById(R.id.quienes_texto_4).performClick();
        assertTrue(AppRun.shown(main) instanceof EnvioAvisoFragment);
    }
}
