package com.welrevex.icatalog.views;

/**
 * The wait dialog with a message of its own (setMessage).
 */
public class ProgressMessageDialogApp extends ProgressDialogApp {

    public ProgressMessageDialogApp(android.content.Context context) {
        super(context);
    }
}
