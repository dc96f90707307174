/*
 * Login screen. Three buttons share one click handler, which checks the typed email and starts
 * either password recovery or login as a background service on the thread pool. The login service
 * reports back through serviceResponse: a null answer or a nonzero code shows a dialog, and code 0
 * calls loginOk. Subclasses override loginOk to change where a successful login leads.
 */
package com.welrevex.icatalog.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.GetLoginClienteService;
import com.welrevex.icatalog.service.GetRecuperarPassword;
import com.welrevex.icatalog.service.model.LoginClienteResponse;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

/**
 * Login of a client: what the start opens when debe_loguearse is true and no client is stored.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edEmail;
    private EditText edPassword;

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_login);
        edEmail = (EditText) findViewById(R.id.login_email);
        edPassword = (EditText) findViewById(R.id.login_password);
        // Login, recovery and access request all go through onClick, told apart by view id.
        findViewById(R.id.login_ingresar).setOnClickListener(this);
        findViewById(R.id.login_recuperar).setOnClickListener(this);
        findViewById(R.id.login_solicitar_acceso).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The email is trimmed before it is checked and sent; the password is sent exactly as
        // typed.
        String email = edEmail.getText().toString().trim();
        // Requesting access needs no email, so it is handled before the email check; recovery and
        // login both stop at an invalid email.
        if (view.getId() == R.id.login_solicitar_acceso) {
            startActivity(new Intent(this, ContactoActivity.class));
        } else if (!Tools.isEmailValid(email, this)) {
            DialogManager.showDialog(this, null, "", getString(R.string.contacto_error_email_formato), getString(R.string.aceptar));
        } else if (view.getId() == R.id.login_recuperar) {
            // Recovery sends only the email, and the password field is ignored.
            new GetRecuperarPassword(this, true, email, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // THREAD_POOL_EXECUTOR lets this task run alongside others, instead of queuing behind
            // them on AsyncTask's serial default.
            new GetLoginClienteService(this, email, edPassword.getText().toString(), Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void updateFragment(int opcion) {
    }

    @Override
    public void serviceResponse(Object object) {
        LoginClienteResponse response = (LoginClienteResponse) object;
        // A null response counts as a failed call and gets the generic service error, not a server
        // message.
        if (response == null) {
            DialogManager.showDialog(this, null, "", getString(R.string.error_service), getString(R.string.aceptar));
        } else if (response.getCode() != 0) {
            DialogManager.showDialog(this, null, "", response.getMessage(), getString(R.string.aceptar));
        } else {
            loginOk();
        }
    }

    /**
     * The client is stored: on to the main screen, as the splash goes there.
     */
    protected void loginOk() {
        // The main screen will open on the news section.
        SharedPreferencesManager.setMainFragment(this, Secciones.NOVEDADES);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK, together with finish, keeps the login from staying behind the
        // main screen on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }
}
