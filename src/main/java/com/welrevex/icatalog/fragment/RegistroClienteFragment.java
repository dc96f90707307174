/*
 * Shows a customer registration form, prefilled from the customer stored in shared preferences
 * when that customer's id is positive and blank otherwise. The send button checks the name and
 * email, copies every field into the stored Cliente and posts it through
 * PostRegistroClienteService. The link view either opens the login popup for a result or, once
 * registered, asks to confirm logout. A successful login result rereads preferences and restarts
 * MainActivity on the NOVEDADES section. The cliente field loaded in onCreateView is shared with
 * onClick, so onClick relies on the view having been created first.
 */
package com.welrevex.icatalog.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.LoginPopupActivity;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.model.Cliente;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.PostRegistroClienteService;
import com.welrevex.icatalog.service.PutLogoutService;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;

public class RegistroClienteFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code sent with the login popup and matched in onActivityResult.
	 */
	public final static int ACTIVITY_LOGIN = 100;

	private BaseActivity activity;
	/**
	 * Customer read in onCreateView; onClick fills it from the form before sending it, and its id
	 * chooses which branch the registro_registrado view takes.
	 */
	private Cliente cliente;

	private EditText edNombre, edEmail, edTelefono, edCiudad, edDomicilio, edEducacion, edOcupacion, edRelacion, edDescripcion;
	private Spinner spSexo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_registro_cliente, container, false);
		activity = (BaseActivity) getActivity();

		TextView etTitulo = (TextView) view.findViewById(R.id.registro_header);
		etTitulo.setTypeface(activity.getFontRegular());
		spSexo = (Spinner) view.findViewById(R.id.registro_sexo);
		edNombre = (EditText) view.findViewById(R.id.registro_nombre);
		edEmail = (EditText) view.findViewById(R.id.registro_email);
		edTelefono = (EditText) view.findViewById(R.id.registro_telefono);
		edCiudad = (EditText) view.findViewById(R.id.registro_ciudad);
		edDomicilio = (EditText) view.findViewById(R.id.registro_domicilio);
		edEducacion = (EditText) view.findViewById(R.id.registro_educacion);
		edOcupacion = (EditText) view.findViewById(R.id.registro_ocupacion);
		edRelacion = (EditText) view.findViewById(R.id.registro_relacion);
		edDescripcion = (EditText) view.findViewById(R.id.registro_descripcion);

		view.findViewById(R.id.registro_registrado).setOnClickListener(this);
		view.findViewById(R.id.registro_enviar).setOnClickListener(this);

		// An id above zero counts as registered: fields are filled and the two buttons switch to
		// logout and update labels; otherwise they show the registration labels.
		cliente = SharedPreferencesManager.getCliente(activity);
		if (cliente.getId() > 0) {
			edNombre.setText(cliente.getNombre());
			edEmail.setText(cliente.getEmail());
			edTelefono.setText(cliente.getTelefono());
			edCiudad.setText(cliente.getCiudad());
			edDomicilio.setText(cliente.getDomicilio());
			edEducacion.setText(cliente.getEducacion());
			edOcupacion.setText(cliente.getOcupacion());
			edRelacion.setText(cliente.getRelacionSentimental());
			edDescripcion.setText(cliente.getDescripcion());
			// The spinner position is used directly as the sexo value, and onClick stores it back
			// the same way.
			spSexo.setSelection(cliente.getSexo());

			((TextView) view.findViewById(R.id.registro_registrado)).setText(R.string.cerrar_sesion);
			((Button) view.findViewById(R.id.registro_enviar)).setText(R.string.actualizar_datos);
		} else {
			((TextView) view.findViewById(R.id.registro_registrado)).setText(R.string.registrado);
			((Button) view.findViewById(R.id.registro_enviar)).setText(R.string.registrarme);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.registro_enviar) {
			String email = edEmail.getText().toString();
			// Checks run in order: name not blank after trimming, email not blank, email format
			// valid; the first failure shows one dialog and stops, so a name of only spaces is
			// reported before any email problem.
			if (edNombre.getText() != null && edNombre.getText().toString().trim().length() != 0) {
				if (edEmail.getText() != null && edEmail.getText().toString().trim().length() != 0) {
					if (!Tools.isEmailValid(email, activity)) {
						DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_email_formato), getString(R.string.aceptar));
					} else {
						// Optional fields are copied as typed, untrimmed, so an empty field
						// becomes an empty string.
						cliente.setNombre(edNombre.getText().toString());
						cliente.setEmail(edEmail.getText().toString());
						cliente.setTelefono(edTelefono.getText().toString());
						cliente.setCiudad(edCiudad.getText().toString());
						cliente.setDomicilio(edDomicilio.getText().toString());
						cliente.setOcupacion(edOcupacion.getText().toString());
						cliente.setEducacion(edEducacion.getText().toString());
						cliente.setRelacionSentimental(edRelacion.getText().toString());
						cliente.setDescripcion(edDescripcion.getText().toString());
						cliente.setSexo(spSexo.getSelectedItemPosition());

						// The thread pool executor lets this request run alongside other
						// AsyncTasks instead of queuing on the serial default; this fragment's
						// serviceResponse is empty, so it does nothing with the reply.
						new PostRegistroClienteService(activity, true, cliente, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_email), getString(R.string.aceptar));
				}
			} else {
				DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_nombre), getString(R.string.aceptar));
			}
		} else if (view.getId() == R.id.registro_registrado && cliente.getId() == 0) {
			// Only an id of exactly zero opens the login popup; its answer comes back through
			// onActivityResult with ACTIVITY_LOGIN.
			startActivityForResult(new Intent(activity, LoginPopupActivity.class), ACTIVITY_LOGIN);
			activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else if (view.getId() == R.id.registro_registrado && cliente.getId() != 0) {
			// Any non-zero id takes the logout path, which starts only after the user confirms.
			DialogManager.showDialog(activity, null, "", activity.getString(R.string.cerrar_sesion_pregunta), activity.getString(R.string.si), activity.getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The stored customer is cleared first, then the logout request starts and
						// the hosting activity finishes without waiting for it.
						SharedPreferencesManager.clearCliente(activity);

						new PutLogoutService(activity, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						activity.finish();
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is not enough on its own: the customer reread from preferences must also have
		// a positive id, otherwise nothing happens.
		if (requestCode == ACTIVITY_LOGIN && resultCode == Activity.RESULT_OK) {

			Cliente cliente = SharedPreferencesManager.getCliente(activity);
			if (cliente.getId() > 0) {
				Toast.makeText(activity, getString(R.string.login_ok), Toast.LENGTH_LONG).show();

				// The main section is stored before MainActivity is started.
				SharedPreferencesManager.setMainFragment(activity, Secciones.NOVEDADES);

				Intent intent = new Intent(activity, MainActivity.class);
				// CLEAR_TOP removes activities above an existing MainActivity, and this activity
				// is then finished as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				activity.finish();
			}
		}
	}

	@Override
	public void serviceResponse(Object object) {

	}

}
