package com.welrevex.icatalog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrevex.icatalog.database.DatabaseHelper;

import java.io.File;

/**
 * Every activity of the app: its views are set up in injectViews, right after super.onCreate, and
 * it shares one ORMLite helper while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private DatabaseHelper databaseHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViews();
    }

    public abstract void injectViews();

    public abstract void updateFragment(int opcion);

    public abstract void serviceResponse(Object object);

    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    public Typeface getFontRegular() {
        return Typeface.DEFAULT;
    }

    public Typeface getFontBold() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Folder where attachments are saved and read back; it lies in the app's external files, so a
     * viewer app can read them.
     */
    public String getFolder() {
        File folder = getExternalFilesDir("adjuntos");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
