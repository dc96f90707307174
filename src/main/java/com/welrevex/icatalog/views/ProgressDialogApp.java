package com.welrevex.icatalog.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's wait dialog while a service runs.
 */
public class ProgressDialogApp extends ProgressDialog {

    public ProgressDialogApp(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
    }
}
