/*
 * Builds a form for sending a notice (aviso), with an optional photo, for a type read from the
 * local database. onCreateView loads the types with TipoDeAlertaDAO and chooses how the type
 * spinner and photo button show, based on how many types exist. The photo name comes from the
 * camera (tomarFotografia) or the gallery (seleccionarFotografia, then onActivityResult), and is
 * stored in the shared aviso field. The send button checks the fields, writes the type id and a
 * detail text into that same aviso, and posts it with PostEnvioAvisosService, so the photo must be
 * attached before sending to go with it.
 */
package com.welrevex.icatalog.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.TipoDeAlertaDAO;
import com.welrevex.icatalog.database.model.TipoAviso;
import com.welrevex.icatalog.model.AvisoEnvio;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.PostEnvioAvisosService;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EnvioAvisoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera and
     * gallery results apart by them.
     */
    public static final int CAMARA       = 200;
    public static final int SELECCIONAR_IMAGEN = 300;

    private MainActivity activity;

    private AppCompatSpinner        spTipo;
    private EditText                edNombre;
    private EditText                edEmail;
    private EditText                edTelefono;
    private EditText                edMensaje;
    private AppCompatButton         btnFotografia;

    /**
     * One instance lives as long as the fragment and is reused by every send, so a photo name set
     * earlier stays attached to later sends until it is replaced or cleared.
     */
    private AvisoEnvio aviso = new AvisoEnvio();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_envioaviso, container, false);

        activity = (MainActivity) this.getActivity();

        TextView etTitulo = (TextView) view.findViewById(R.id.contacto_header);
        etTitulo.setTypeface(activity.getFontRegular());

        spTipo = (AppCompatSpinner) view.findViewById(R.id.contacto_tipo);
        edNombre    = (EditText) view.findViewById(R.id.contacto_nombre);
        edEmail     = (EditText) view.findViewById(R.id.contacto_email);
        edTelefono  = (EditText) view.findViewById(R.id.contacto_telefono);
        edMensaje   = (EditText) view.findViewById(R.id.contacto_mensaje);

        btnFotografia = (AppCompatButton) view.findViewById(R.id.contacto_button_fotografia);
        btnFotografia.setOnClickListener(this);

        spTipo.setOnItemSelectedListener(this);

        List<TipoAviso> listTiposAviso = TipoDeAlertaDAO.getAll(activity.getHelper());

        // With no types in the database, the else branch disables the whole form and shows a
        // dialog instead.
        if (listTiposAviso.size() > 0) {

            // With exactly one type the spinner is hidden but still gets an adapter holding that
            // type, so the send handler reads its real id from getSelectedItem.
            if (listTiposAviso.size()==1) {

                TipoAviso tipoAviso = listTiposAviso.get(0);

                if (tipoAviso.isPermiteFotografia()) {
                    btnFotografia.setVisibility(View.VISIBLE);
                } else {
                    btnFotografia.setVisibility(View.GONE);
                }
                spTipo.setVisibility(View.GONE);

            } else {

                // With several types, a placeholder with id 0 goes at position 0, and the send
                // handler rejects id 0; for example, 3 types give 4 rows, and the user must move
                // off row 0.
                List<TipoAviso> list = new ArrayList<>();
                list.add(new TipoAviso(0, activity.getString(R.string.seleccione_tipo_aviso)));
                list.addAll(listTiposAviso);
                listTiposAviso = list;

            }

            ArrayAdapter<TipoAviso> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, listTiposAviso);

            spTipo.setAdapter(adapter);
            // Selecting a row fires onItemSelected, which sets the photo button's visibility from
            // the selected item.
            spTipo.setSelection(0, true);

            view.findViewById(R.id.contacto_enviar).setOnClickListener(this);

        } else {

            // INVISIBLE, unlike GONE, keeps the space these views take in the layout.
            view.findViewById(R.id.contacto_enviar).setVisibility(View.INVISIBLE);
            btnFotografia.setVisibility(View.INVISIBLE);
            spTipo.setEnabled(false);
            edNombre.setEnabled(false);
            edEmail.setEnabled(false);
            edTelefono.setEnabled(false);
            edMensaje.setEnabled(false);

            DialogManager.showDialog(activity, null, "", activity.getString(R.string.contacto_no_tipo_aviso), activity.getString(R.string.aceptar));

        }

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.contacto_button_fotografia) {

            DialogManager.showDialog(activity, null, "", activity.getString(R.string.adjuntar_foto_pregunta), activity.getString(R.string.tomar_foto), activity.getString(R.string.seleccionar_foto), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the camera; any other button choice opens the
                    // gallery.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        // TOMAR FOTOGRAFIA
                        tomarFotografia();
                    } else {
                        // SELECCIONAR DE LA GALERIA
                        seleccionarFotografia();
                    }
                }
            });

        } else if (view.getId() == R.id.contacto_enviar) {

            // Email is optional: it is checked for format only when it is non-empty.
            String email = "";

            TipoAviso tipo = (TipoAviso) spTipo.getSelectedItem();

            if (edEmail.getText() != null) {
                email = edEmail.getText().toString();
            }

            // Checks run in a fixed order (name, email format, message, type); the first one that
            // fails shows its dialog, and nothing is sent.
            if (edNombre.getText() == null || edNombre.getText().toString().trim().length() == 0) {

                DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_nombre), getString(R.string.aceptar));

            } else if (email.length()>0 && !Tools.isEmailValid(email, activity)) {

                DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_email_formato), getString(R.string.aceptar));

            } else if (edMensaje.getText() == null || edMensaje.getText().toString().trim().length() == 0) {

                DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.contacto_error_mensaje), getString(R.string.aceptar));

            } else if (tipo.getId() == 0) {

                DialogManager.showDialog(activity, null, getString(R.string.app_name), getString(R.string.seleccione_tipo_aviso), getString(R.string.aceptar));

            } else {

                // The detail is one string of "label: value" pairs joined by "<br />", e.g.
                // "Nombre: X<br />Email: <br />…"; phone and email may be empty.
                aviso.setTipoAvisoId(tipo.getId());
                aviso.setDetalle(
                    activity.getString(R.string.nombre) +": "+ edNombre.getText().toString()   + "<br />"+
                    activity.getString(R.string.email)  +": "+ edEmail.getText().toString()     + "<br />"+
                    activity.getString(R.string.telefono)+": "+ edTelefono.getText().toString() + "<br />"+
                    activity.getString(R.string.msg)    +": "+ edMensaje.getText().toString());

                // The task runs on the shared thread pool rather than the default serial executor,
                // so it does not wait behind other AsyncTasks.
                new PostEnvioAvisosService(activity, true, aviso, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    @Override
    public void serviceResponse(Object object) {
    }

    private void seleccionarFotografia() {

        Intent photoPickerIntent    = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECCIONAR_IMAGEN);

    }

    private void tomarFotografia() {

        // The timestamped name is stored before the camera opens; if the camera is cancelled,
        // onActivityResult clears it again.
        aviso.setFotografia(Tools.getTimeStamp()+".jpg");

        // Camera shots and gallery copies both go to the FOTOGRAFIA folder at the root of external
        // storage.
        File root           = new File(Environment.getExternalStorageDirectory(), "/FOTOGRAFIA/");
        root.mkdirs();

        File fotografia     = new File(root, aviso.getFotografia());

        Uri uriSavedImage   = Uri.fromFile(fotografia);

        Intent intent       = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
        // a thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

        startActivityForResult(intent, CAMARA);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // On camera success, the image is already at the path named in tomarFotografia, and
            // aviso already holds its name.
            if (requestCode == CAMARA) {

            } else if (requestCode == SELECCIONAR_IMAGEN) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME};

                Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A provider that gives no cursor, no row or not both columns (index -1) leaves the
                // aviso with its previous photo.
                if (cursor == null) {
                    return;
                }
                if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0 || cursor.getColumnIndex(filePathColumn[1]) < 0) {
                    cursor.close();
                    return;
                }

                // The DATA column gives the picked image's path on disk, which is the copy source;
                // DISPLAY_NAME gives the name for the copy.
                int columnIndex     = cursor.getColumnIndex(filePathColumn[0]);
                String filePath     = cursor.getString(columnIndex);

                columnIndex         = cursor.getColumnIndex(filePathColumn[1]);
                String fileName     = cursor.getString(columnIndex);

                cursor.close();

                File root = new File(Environment.getExternalStorageDirectory(), "/FOTOGRAFIA/");
                root.mkdirs();

                try {

                    // getName drops any directory part of the display name, e.g. "a/b.jpg" becomes
                    // "b.jpg"; the canonical-path check then throws, so the copy is skipped, if
                    // the target would end up outside the folder.
                    fileName = new File(fileName).getName();
                    File destFolder = new File(root, fileName);
                    if (!destFolder.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    // If a file with that name already exists, FileOutputStream truncates it and
                    // the copy overwrites it.
                    destFolder.createNewFile();

                    InputStream in  = new FileInputStream(new File(filePath));
                    OutputStream out = new FileOutputStream(destFolder);
                    byte[] buf = new byte[1024];

                    int len;

                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();

                    // Set only after the copy finishes, so a failure leaves aviso with its
                    // previous photo.
                    aviso.setFotografia(fileName);

                } catch (Exception e) {
                    // Any failure in the copy is only logged; the user gets no message.
                    Log.e("Contacto", e.toString());
                }

            }

        } else {
            // A cancelled camera clears the name set in tomarFotografia; a cancelled gallery pick
            // keeps any earlier photo.
            if (requestCode == CAMARA) {
                aviso.setFotografia("");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

        // The visibility follows whichever item is selected, including the id-0 placeholder, so
        // the button shows for the placeholder only if that placeholder allows photos.
        TipoAviso tipoAviso = (TipoAviso) spTipo.getSelectedItem();

        if (tipoAviso.isPermiteFotografia()) {
            btnFotografia.setVisibility(View.VISIBLE);
        } else {
            btnFotografia.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
