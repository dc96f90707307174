/*
 * Shows a contact form with name, email, company and message fields, and sends it through
 * GetContacto once every field passes validation. onCreateView inflates the layout, keeps the four
 * EditText references and the host activity in fields, applies the host's regular font, and
 * registers the fragment as the send button's listener. onClick then reads those fields, so it
 * depends on onCreateView having run first. When the host is a ContactoActivity, the header and
 * the button show the access-request label instead of the layout's default text.
 */
package com.welrevex.icatalog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.ContactoActivity;
import com.welrevex.icatalog.service.GetContacto;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.Tools;

public class ContactoFragment extends Fragment implements View.OnClickListener {

    private EditText nombre;
    private EditText email;
    private EditText empresa;
    private EditText msg;
    /**
     * Cast once from getActivity() in onCreateView, so the fonts and the dialog owner come from
     * the same BaseActivity. Hosting this fragment in any activity that is not a BaseActivity
     * fails with a ClassCastException there.
     */
    private BaseActivity activity;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_contacto, container, false );
        activity = (BaseActivity) getActivity();

        TextView header = ( TextView ) view.findViewById( R.id.contacto_header );
        final Button btnEnviar = ( Button ) view.findViewById( R.id.contacto_btn_enviar );

        nombre = ( EditText ) view.findViewById( R.id.contacto_nombre );
        email = ( EditText ) view.findViewById( R.id.contacto_email );
        empresa = ( EditText ) view.findViewById( R.id.contacto_empresa );
        msg = ( EditText ) view.findViewById( R.id.contacto_mensaje );

        header.setTypeface( activity.getFontRegular() );
        nombre.setTypeface( activity.getFontRegular() );
        email.setTypeface( activity.getFontRegular() );
        empresa.setTypeface( activity.getFontRegular() );
        msg.setTypeface( activity.getFontRegular() );
        btnEnviar.setTypeface( activity.getFontRegular() );

        // Only the header and button labels change here. Validation and sending are the same for
        // both hosts.
        if ( getActivity() instanceof ContactoActivity ) {
            header.setText( R.string.contacto_btn_solicitar_acceso );
            btnEnviar.setText( R.string.contacto_btn_solicitar_acceso );
        }

        btnEnviar.setOnClickListener( this );

        return view;
    }

    @Override
    public void onClick( View v ) {
        // Checks stop at the first failure, in this order: blank name, blank email, blank company,
        // blank message, then email format. Each failure shows one dialog and nothing is sent.
        // Because the text is trimmed, a field holding only spaces counts as blank. The format
        // check runs only after the email is known to be non-blank, and it validates the trimmed
        // text.
        if ( v.getId() == R.id.contacto_btn_enviar ) {
            if ( nombre.getText() == null || nombre.getText().toString().trim().length() == 0 ) {
                DialogManager.showDialog( activity, null, getString( R.string.app_name ), getString( R.string.contacto_error_nombre ), getString( R.string.aceptar ) );
            } else if ( email.getText() == null || email.getText().toString().trim().length() == 0 ) {
                DialogManager.showDialog( activity, null, getString( R.string.app_name ), getString( R.string.contacto_error_email ), getString( R.string.aceptar ) );
            } else if ( empresa.getText() == null || empresa.getText().toString().trim().length() == 0 ) {
                DialogManager.showDialog( activity, null, getString( R.string.app_name ), getString( R.string.contacto_error_empresa ), getString( R.string.aceptar ) );
            } else if ( msg.getText() == null || msg.getText().toString().trim().length() == 0 ) {
                DialogManager.showDialog( activity, null, getString( R.string.app_name ), getString( R.string.contacto_error_mensaje ), getString( R.string.aceptar ) );
            } else if ( !Tools.isEmailValid( email.getText().toString().trim(), activity ) ) {
                DialogManager.showDialog( activity, null, getString( R.string.app_name ), getString( R.string.contacto_error_email_formato ), getString( R.string.aceptar ) );
            } else {
                // The values passed are the untrimmed field contents, so spaces around the text
                // are sent as typed. Running on THREAD_POOL_EXECUTOR lets this task run alongside
                // other AsyncTasks instead of queuing behind them on the serial default executor.
                new GetContacto( activity,
                        true,
                        nombre.getText().toString(),
                        email.getText().toString(),
                        empresa.getText().toString(),
                        msg.getText().toString()
                ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
            }
        }
    }
}
