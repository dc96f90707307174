/*
 * Downloads one product attachment on a background thread while a progress dialog is shown. The
 * file is saved under dir with a name taken from the response's Content-Disposition header. On
 * success, the content type and final name are stored on the attachment record, which is persisted
 * and handed to the fragment. Any failure, including a response without that header, shows an
 * error dialog instead. The name field is written in doInBackground and read later in
 * onPostExecute.
 */
package com.welrevex.icatalog.service;

import android.os.AsyncTask;
import android.util.Log;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.database.dao.ProductoArchivoDAO;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.views.ProgressDialogApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class DownloadFile extends AsyncTask<Void, Void, String> {

	private static final String TAG = "DownloadFilesService";
	private String url;
	private String dir;
	private String name;
	private ProductoArchivo productoArchivo;
	private ProgressDialogApp progressDialog;
	private BaseActivity activity;
	private BaseFragment fragment;
	
	public DownloadFile(BaseActivity activity, BaseFragment fragment, ProductoArchivo productoArchivo, String url, String dir) {
		this.activity = activity;
		this.fragment = fragment;
		this.url = url;
		this.dir = dir;
		this.productoArchivo = productoArchivo;
		this.progressDialog = new ProgressDialogApp(activity);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		OutputStream out = null;
		HttpURLConnection conn = null;
		String contentType = null;
		File downloadedFile = null;
		try {
			URL imagenUrl = new URL(url);
			// First creates an empty file named after the record's stored name. The header-based
			// name below then becomes the file actually written.
			if (productoArchivo.getNombre() != null && productoArchivo.getNombre().trim().length() > 0) {
				name = productoArchivo.getNombre();
				name = name.replace("\"", "");
				name = name.replace(" ", "_");
				// getName drops any path part, so ../x.pdf becomes x.pdf.
				name = new File(name).getName();
				
				String fileName = dir +"/"+name;
				downloadedFile = new File(fileName);
				if(!downloadedFile.exists()){
					downloadedFile.createNewFile();
				}
			}
				
			//Descargo el archivo
			conn = (HttpURLConnection) imagenUrl.openConnection();
			conn.setUseCaches(false);
			// The common headers include the fixed company id.
			conn = ServiceManager.setupCommonsHeaders(conn, activity, Constants.EMPRESA_ID);
			conn.connect();
	    	String fileContent = conn.getHeaderField("Content-Disposition");
	    	// Without an '=' in the header, nothing is written and contentType stays null, which
	    	// onPostExecute reports as an error.
	    	if(fileContent != null && fileContent.indexOf("=") != -1){
	    		// Takes the text after the first '=' up to the next ';'; for filename="a b.pdf" the
	    		// replacements below give "a_b.pdf".
	    		name = fileContent.split("=")[1].split(";")[0];
	    		//remuevo los espacios
				name = name.replace("\"", "");
				name = name.replace(" ", "_");
				name = new File(name).getName();

				// A name emptied by the cleanup becomes PRODUCTO_ plus a random UUID. Otherwise
				// the UUID is prepended with no separator.
				if (name.trim().length() == 0) {
					name = "PRODUCTO_" + UUID.randomUUID().toString();
				} else {
					//Agrego un prefijo para que los nombres no se repitan
					name = UUID.randomUUID().toString().trim() + name;
				}

				String fileName = dir + "/" + name;
				downloadedFile = new File(fileName);

				if (!downloadedFile.exists()) {
					downloadedFile.createNewFile();
				}

				//Obtengo el content type
				contentType = conn.getContentType();

				byte data[] = new byte[4096];
				InputStream input = new BufferedInputStream(conn.getInputStream());
				out = new FileOutputStream(fileName);
				int count;
				while ((count = input.read(data)) != -1) {
					// Returning here ends the task cancelled, so onCancelled dismisses the dialog
					// and onPostExecute does not run.
					if (isCancelled()) {
						conn.getInputStream().close();
						return null;
					}
					out.write(data, 0, count);
				}
				out.flush();
	    	}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			// Null makes onPostExecute show the error dialog instead of updating the record.
			contentType = null;
			if (downloadedFile != null && !downloadedFile.exists()) {
				downloadedFile.delete();
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return contentType;
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(String contentType) {
		// The dialog closes on both outcomes.
		progressDialog.dismiss();
		if (contentType != null) {
			productoArchivo.setContentType(contentType);
			// name now holds the UUID-prefixed header name set in doInBackground, not the record's
			// earlier name.
			productoArchivo.setNombre(name);
			ProductoArchivoDAO.update(activity.getHelper(), productoArchivo);
			fragment.serviceResponse(productoArchivo);
		}else{
			DialogManager.showDialog(activity, null, "", activity.getString(R.string.adjunto_error_descargar), activity.getString(R.string.aceptar));
		}
	}
}
