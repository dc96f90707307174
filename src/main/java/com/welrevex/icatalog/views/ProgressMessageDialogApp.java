package com.welrevex.icatalog.views;

import android.content.Context;

/**
 * The wait dialog with a message of its own (setMessage).
 */
public class ProgressMessageDialogApp extends ProgressDialogApp {

    public ProgressMessageDialogApp(Context context) {
        super(context);
    }
}
