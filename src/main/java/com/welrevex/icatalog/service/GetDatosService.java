/*
 * Refreshes the local catalogue from the server in one background pass: it fetches alert types,
 * then products with their categories and subcategories, replaces the matching database tables and
 * downloads the images those rows point to. The two GETs run in sequence, and the returned value
 * is whichever response was parsed last. This lets onPostExecute tell a finished product sync from
 * one that stopped after the first call. When showMessages is set, a progress dialog covers the
 * work and cancelling it cancels the task.
 */
package com.welrevex.icatalog.service;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.ProductoArchivoDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.dao.TipoDeAlertaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.service.model.BaseHttpResponse;
import com.welrevex.icatalog.service.model.ProductosResponse;
import com.welrevex.icatalog.service.model.TipoAlertaResponse;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import com.welrevex.icatalog.views.ProgressDialogApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetDatosService extends AsyncTask<Void, Void, BaseHttpResponse> {

    private static final String TAG = "GetDatosService";

    private ProgressDialogApp progressDialog;
    private static final String serviceNameTipoAlerta = "iCatalogoTipoAviso?";
   private static final String serviceNameProducto = "iCatalogoProducto?";


    private boolean showMessages = false;

    private BaseActivity activity;
    private long empresaId;





    public GetDatosService(BaseActivity activity, boolean showMessages, long empresaId) {
        this.showMessages = showMessages;

        this.activity = activity;
        this.empresaId = empresaId;


        // progressDialog stays null unless showMessages is true, so every use of it is guarded by
        // the same flag.
        if(this.showMessages) {
            progressDialog = new ProgressDialogApp(activity);
        }
    }

    @Override
    protected void onPreExecute() {

        if(showMessages) {
           progressDialog.show();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetDatosService.this.cancel(true);
                }
            });
        }

    }

    @Override
    protected BaseHttpResponse doInBackground(Void... params) {
        ContentValues paramsHttp = new ContentValues();

        String paramString = Tools.URLEncode(paramsHttp);

        HttpURLConnection urlConnection = null;
        BaseHttpResponse responseObject =  null;
        try
        {

            Gson gson = new Gson();


            URL urlTipoAviso = new URL(ServiceManager.getURL(activity) + serviceNameTipoAlerta + paramString);
            urlConnection = (HttpURLConnection)urlTipoAviso.openConnection();
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);

            urlConnection.setRequestMethod("GET");

            String strResponse = Tools.streamToString(urlConnection.getInputStream());
            TipoAlertaResponse objectResponse = gson.fromJson(strResponse,TipoAlertaResponse.class);

            // The stored alert types are replaced only on code 0; a non-zero code keeps them and
            // still goes on to the product request.
            if(objectResponse.getCode() == 0) {

                TipoDeAlertaDAO.deleteAll(activity.getHelper());
                TipoDeAlertaDAO.insertAll(activity.getHelper(), objectResponse.getTipoAvisos());

            }
            // Because this holds the alert response, a throw in the product request (including a
            // null or malformed body reaching getCode) returns a TipoAlertaResponse.
            // onPostExecute's instanceof check then fails and the update flag stays set.
            responseObject=objectResponse;
            URL urlProducto = new URL(ServiceManager.getURL(activity) + serviceNameProducto + paramString);
            urlConnection = (HttpURLConnection)urlProducto.openConnection();
            urlConnection = ServiceManager.setupCommonsHeaders(urlConnection, activity, empresaId);

            urlConnection.setRequestMethod("GET");

            strResponse = Tools.streamToString(urlConnection.getInputStream());
            ProductosResponse objectResponseProductos = gson.fromJson(strResponse,ProductosResponse.class);

            if(objectResponseProductos.getCode() == 0) {

                // Each table is emptied and refilled from the response, in the order categories,
                // subcategories, products, with each pair finishing before the next starts.
                CategoriaDAO.deleteAll(activity.getHelper());
                CategoriaDAO.insertAll(activity.getHelper(), objectResponseProductos.getCategorias());

                SubCategoriaDAO.deleteAll(activity.getHelper());
                SubCategoriaDAO.insertAll(activity.getHelper(), objectResponseProductos.getSubCategorias());

                ProductoDAO.deleteAll(activity.getHelper());
                ProductoDAO.insertAll(activity.getHelper(), objectResponseProductos.getProductos());



                // Old product image files are removed and the update date recorded before any
                // download, so the date marks the data load, not the end of the downloads.
                Tools.deleteFolderFilesProductos(activity);
                SharedPreferencesManager.setFechaUltimaActualizacion(activity, Tools.getFecha());

                for (Categoria categoria: objectResponseProductos.getCategorias())
                {
                   downloadFile(categoria.getArchivoId());
                }

                for (SubCategoria subCategoria: objectResponseProductos.getSubCategorias())
                {
                    downloadFile(subCategoria.getArchivoId());
                }

                for (Producto producto: objectResponseProductos.getProductos())
                {
                    downloadFile(producto.getArchivoId());
                }

                // Unlike the loops above, this one reads the ProductoArchivo rows from the
                // database, not from the response, and downloads only rows flagged as images.
                for(ProductoArchivo productoArchivo : ProductoArchivoDAO.getAll(activity.getHelper())) {
                    if (productoArchivo.isEsImagen()){
                        downloadFile(productoArchivo.getArchivoId());
                    }
                }

            }
            // Set even for a non-zero code; onPostExecute then sees a ProductosResponse but
            // rejects it on the code.
            responseObject=objectResponseProductos;


            try {
                Thread.sleep(30000L);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }


        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseObject;
    }

    @Override
    protected void onPostExecute(BaseHttpResponse result) {


        // Only a stored catalogue counts as done; a failed sync is tried again at the next start.
        if (result instanceof ProductosResponse && result.getCode() == 0) {
            SharedPreferencesManager.setActualizarProducto(activity, false);
            SharedPreferencesManager.setFechaUltimaActualizacion(activity, Tools.getFecha());
        }
        try {
            if(showMessages){
                progressDialog.dismiss();
            }
            // Runs for every result, null included, and shares the try with dismiss, so an
            // exception there also skips the callback.
            activity.serviceResponse(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * An archivoId of 0 means the row has no file and nothing is fetched; any other id is passed
     * to Tools.loadImage with the company id and the "PRODUCTO_" prefix.
     */
    private void downloadFile(long archivoId)
    {
        if (archivoId != 0)
        {
            Tools.loadImage(empresaId, archivoId, "PRODUCTO_", null, null, activity);


        }
    }


}
