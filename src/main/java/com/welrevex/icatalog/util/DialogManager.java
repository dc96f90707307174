/*
 * Shows the app's snackbars, alert dialogs and progress dialogs with the same styling. The
 * snackbar helpers colour the bar with titulo_background_color and the message text with blanco.
 * Each showDialog overload does nothing for a finishing activity, fills an AlertDialog.Builder
 * with icon, title, message and buttons, and posts create().show() to the UI thread, so it may be
 * called from a worker thread. The overloads differ in cancelability, cancel listener and how many
 * buttons share the single click listener. showProgress shows its dialog at once and returns it so
 * the caller can dismiss it.
 */
package com.welrevex.icatalog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welrevex.icatalog.R;

public class DialogManager {


    /**
     * Snackbar.make looks up a suitable parent from the given view and throws when it finds none,
     * so the view must sit in an attached layout.
     */
    public static void showToastShort(View view, String msg) {

        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.titulo_background_color));
        // snackbar_text is the design library's id for the message TextView; the text recolouring
        // depends on that id.
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blanco));

        snackbar.show();
    }

    /**
     * Same styling as showToastShort with LENGTH_LONG; change both together to keep them alike.
     */
    public static void showToastLong(View view, String msg) {

        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.titulo_background_color));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blanco));

        snackbar.show();
    }

    /**
     * Single-button dialog whose listener does nothing, so tapping the button only closes it,
     * since AlertDialog buttons dismiss the dialog themselves.
     */
    public static void showDialog(final Activity activity, Drawable icon, String titulo, String mensaje, String textButton) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so nothing is
        // shown then.
        if (!activity.isFinishing()) {
            final AlertDialog.Builder dialogBuilder;
            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);
            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Building works on any thread, but create().show() must run on the UI thread;
            // runOnUiThread runs it immediately when already there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Single-button dialog whose positive button is handled by the caller's listener.
     */
    public static void showDialog(final Activity activity, Drawable icon, String titulo, String mensaje, String textButtonYes, DialogInterface.OnClickListener onClickListener) {
        if (!activity.isFinishing()) {

            final AlertDialog.Builder dialogBuilder;

            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);

            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButtonYes, onClickListener);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * With cancelable false, the back key and outside taps cannot close the dialog, which leaves
     * the button as the way out.
     */
    public static void showDialog(final Activity activity, Drawable icon, boolean cancelable, String titulo, String mensaje, String textButtonYes, DialogInterface.OnClickListener onClickListener) {
        if (!activity.isFinishing()) {

            final AlertDialog.Builder dialogBuilder;

            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);
            dialogBuilder.setCancelable(cancelable);

            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButtonYes, onClickListener);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Yes/No dialog. One listener serves both buttons, and its which argument tells them apart:
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void showDialog(final Activity activity, Drawable icon, String titulo, String mensaje, String textButtonYes, String textButtonNo, DialogInterface.OnClickListener onClickListener) {
        if (!activity.isFinishing()) {

            final AlertDialog.Builder dialogBuilder;
            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);

            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButtonYes, onClickListener);
            dialogBuilder.setNegativeButton(textButtonNo, onClickListener);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }


    /**
     * The onCancelListener fires when the dialog is cancelled, for example by back or an outside
     * tap while cancelable is true; it does not fire on button taps, which only dismiss.
     */
    public static void showDialog(final Activity activity, Drawable icon, boolean cancelable, String titulo, String mensaje, String textButtonYes, String textButtonNo, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        if (!activity.isFinishing()) {

            final AlertDialog.Builder dialogBuilder;
            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);
            dialogBuilder.setCancelable(cancelable);
            // When cancelable is false, back presses no longer cancel the dialog, so this listener
            // does not run for them.
            dialogBuilder.setOnCancelListener(onCancelListener);
            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButtonYes, onClickListener);
            dialogBuilder.setNegativeButton(textButtonNo, onClickListener);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Three buttons share the listener, and the third is identified by
     * DialogInterface.BUTTON_NEUTRAL.
     */
    public static void showDialog(final Activity activity, Drawable icon, String titulo, String mensaje, String textButtonYes, String textButtonNo, String textButtonNeutral, DialogInterface.OnClickListener onClickListener) {
        if (!activity.isFinishing()) {

            final AlertDialog.Builder dialogBuilder;
            dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setIcon(icon);

            dialogBuilder.setTitle(titulo);
            dialogBuilder.setMessage(mensaje);

            dialogBuilder.setPositiveButton(textButtonYes, onClickListener);
            dialogBuilder.setNegativeButton(textButtonNo, onClickListener);
            dialogBuilder.setNeutralButton(textButtonNeutral, onClickListener);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.create().show();
                }
            });
        }
    }

    /**
     * Unlike showDialog, this shows directly without runOnUiThread or a finishing check, so
     * callers must be on the UI thread with a live context.
     */
    public static ProgressDialog showProgress(Context context, boolean canceledOnTouchOutside, String titulo, String mensaje) {

        ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The back key always cancels it, while canceledOnTouchOutside only decides whether
        // outside taps do.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(titulo);
        progressDialog.setMessage(mensaje);
        progressDialog.show();

        return progressDialog;
    }
}
