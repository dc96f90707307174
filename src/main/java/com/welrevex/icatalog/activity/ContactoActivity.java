package com.welrevex.icatalog.activity;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.fragment.ContactoFragment;

/**
 * The access request: ContactoFragment on its own, opened from the login.
 */
public class ContactoActivity extends BaseActivity {

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_contacto);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ContactoFragment())
                .commit();
    }

    @Override
    public void updateFragment(int opcion) {
    }

    /**
     * The request was sent: back to the login.
     */
    @Override
    public void serviceResponse(Object object) {
        finish();
    }
}
