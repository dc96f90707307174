package com.welrevex.icatalog.activity;

/**
 * The same login, opened from the registration screen, which reads the stored client back.
 */
public class LoginPopupActivity extends LoginActivity {

    @Override
    protected void loginOk() {
        setResult(RESULT_OK);
        finish();
    }
}
