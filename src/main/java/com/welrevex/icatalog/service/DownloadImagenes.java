/*
 * Shows an image stored at path, first downloading it from url when no file exists there. Once
 * done, it hides the progress bar and shows the image view. An existing file counts as a finished
 * download and is reported as image/jpg without any request. A null result from doInBackground
 * stands for any failure and makes the view show a placeholder drawable.
 */
package com.welrevex.icatalog.service;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImagenes extends AsyncTask<Void, Void, String> {

	private static final String TAG = "DownloadFilesService";
	private String url;
	private String path;
	private ImageView imageView;
	private ProgressBar progress;
	private BaseActivity activity;
	
	public DownloadImagenes(BaseActivity activity, ImageView imageView, ProgressBar progress, String url, String path) {
		this.activity = activity;
		this.url = url;
		this.path = path;
		this.imageView = imageView;
		this.progress = progress;
	}

	@Override
	protected String doInBackground(Void... params) {
		OutputStream out = null;
		HttpURLConnection conn = null;
		String contentType = null;
		File file = new File(path);
		//La descargo si ya no existe
		if(!file.exists()){
			try {
				URL imagenUrl = new URL(url);
				conn = (HttpURLConnection) imagenUrl.openConnection();
				// The request carries the shared headers with the fixed company id.
				conn = ServiceManager.setupCommonsHeaders(conn, activity, Constants.EMPRESA_ID);
				conn.setUseCaches(false);
	    		conn.connect();
	    		contentType = conn.getContentType();
	    		// Non-image responses return null, like a failure, and write nothing to path.
	    		if(contentType.toLowerCase().contains("image")){
	    			byte data[] = new byte[4096];
	                InputStream input = new BufferedInputStream(conn.getInputStream());
	                out = new FileOutputStream(path);
	                int count;
	                while ((count = input.read(data)) != -1) {
	                	if(isCancelled()){
	            			conn.getInputStream().close();
	            			// A cut-off file would later be taken for the whole image.
	            			file.delete();
	            			return null;
	                	}
	                    out.write(data, 0, count);
	                }
	                out.flush();
	    		}else{
	    			contentType = null;
	    		}
			}catch(Exception ex){
				Log.e(TAG, ex.toString());
				contentType = null;
				// Remove the partially downloaded file
				if(file.exists()){
					file.delete();
				}
			}finally{
				try{
					if (out != null) {
						out.close();
					}
				}catch (IOException ignored) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}else{
			// This fixed type only signals success; the cached file's real format is not checked.
			contentType = "image/jpg";	
		}
		return contentType;
	}

	@Override
	protected void onPostExecute(String contentType) {
		// Either view may be null; each is touched only when supplied.
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
		if(this.imageView != null){
			this.imageView.setVisibility(View.VISIBLE);
			if(contentType != null){
				try{
					// A failure here is only logged, leaving the view visible without a new image.
					Picasso.with(imageView.getContext())
						    .load(new File(path))
						    .into(imageView);
				}catch(Exception ex){
					Log.e(TAG, ex.toString());
				}
			}else{
				// Placeholder for failed downloads and non-image responses.
				Picasso.with(imageView.getContext()).load(R.drawable.image_icon).into(imageView);
			}
		}
	}
}
