/*
 * Fetches the news categories from the server on a background thread, stores them in the local
 * database and passes the response to the fragment. The progress dialog exists only when
 * showMessages is true, and dismissing it cancels the task. The fragment is called only for code 0
 * with a non-empty list that insertAll accepted.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.service.model.CategoriaNovedadResponse;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetCategoriaNovedadService extends AsyncTask<Void, Void, CategoriaNovedadResponse> {

	private static final String TAG = "GetCategoriaNovedad";
	
	/**
	 * Ends in '?' so the encoded query string can be appended directly.
	 */
	private static final String serviceName = "iCatalogoCategoriaNovedad?";
	private boolean showMessages = false;
	private ProgressDialogApp progressDialog;
	private BaseActivity activity;
	private BaseFragment fragment;
	private long empresaId;
	
	public GetCategoriaNovedadService(BaseActivity activity, BaseFragment fragment, boolean showMessages, long empresaId) {
		this.showMessages = showMessages;
		this.activity = activity;
		this.fragment = fragment;
		this.empresaId = empresaId;
		if(this.showMessages){
			progressDialog = new ProgressDialogApp(activity);
		}
	}

	@Override
	protected void onPreExecute() {
		if(this.showMessages){
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					GetCategoriaNovedadService.this.cancel(true);
				}
			});
		}
	}

	@Override
	protected CategoriaNovedadResponse doInBackground(Void... params) {
		// No parameters are set, so the query part is whatever Tools.URLEncode makes of an empty
		// set.
		ContentValues paramsHttp = new ContentValues();
		String paramString = Tools.URLEncode(paramsHttp);
		CategoriaNovedadResponse objectResponse = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(ServiceManager.getURL(activity) + serviceName +paramString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, this.empresaId);
			urlConnection.setRequestMethod("GET");
			String strResponse = Tools.streamToString(urlConnection.getInputStream());
			Gson gson = new Gson();
			objectResponse = gson.fromJson(strResponse, CategoriaNovedadResponse.class);
			// Code 0 marks success; any other code is returned without touching the database.
			if(objectResponse.getCode() == 0){
				boolean insertAny = CategoriaNovedadDAO.insertAll(activity.getHelper(), objectResponse.getCategorias());
				// Clearing the list turns a failed insert into a response that onPostExecute
				// ignores.
				if(!insertAny){
					objectResponse.setCategorias(null);
				}
			}
		} catch (Exception ex) {
			// A failure during the request or parsing leaves null. A failure during insertion
			// still returns the parsed response, list included.
			Log.e(TAG, ex.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return objectResponse;
	}

	@Override
	protected void onPostExecute(CategoriaNovedadResponse result) {
		if(this.showMessages){
			progressDialog.dismiss();
		}
		if(this.fragment != null && result != null && result.getCode() == 0 && result.getCategorias() != null && result.getCategorias().size() > 0){
		    this.fragment.serviceResponse(result);
		}
	}
}
