/*
 * Static helpers for ProductoArchivo rows, which are tied to a product through the ProductoId
 * column. insertAll stamps the product id onto each row before storing it, and getAllByIdProducto
 * reads them back by that same column. Every method fetches the Dao from the given DatabaseHelper
 * and logs SQLException under database_error instead of throwing.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.ProductoArchivo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductoArchivoDAO {
	
	public static List<ProductoArchivo> getAllByIdProducto(DatabaseHelper databaseHelper, int id){
		Dao<ProductoArchivo, Integer> dao;
		List<ProductoArchivo> list = new ArrayList<ProductoArchivo>();
		try {
			dao = databaseHelper.getProductoArchivoDao();
			QueryBuilder<ProductoArchivo, Integer> queryBuilder = dao.queryBuilder();
			// Matches on the ProductoId column; an id with no rows gives an empty list, as does a
			// failed query.
			queryBuilder.where().eq("ProductoId", id);
			PreparedQuery<ProductoArchivo> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;		
	}   
	
	public static List<ProductoArchivo> getAll(DatabaseHelper databaseHelper){
		Dao<ProductoArchivo, Integer> dao;
		List<ProductoArchivo> list = new ArrayList<ProductoArchivo>();
		try {
			dao = databaseHelper.getProductoArchivoDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}
	
	public static boolean insertAll(DatabaseHelper databaseHelper, List<ProductoArchivo> list, int idProd){
		Dao<ProductoArchivo, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getProductoArchivoDao();
			for(ProductoArchivo model : list){
				try{
					// Overwrites any productoId already on the caller's object, so every row in
					// the list ends up linked to idProd.
					model.setProductoId(idProd);
					int changes = dao.create(model);
					// A failing row is logged and skipped; true means at least one row was
					// created.
					if(changes==1)
						result = true;    		           
		        } catch(SQLException e){
		        	 Log.e("database_error",e.toString());
		        }
			}
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return result;
	}
	
	public static boolean update(DatabaseHelper databaseHelper, ProductoArchivo model){
		Dao<ProductoArchivo, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getProductoArchivoDao();
			int changes = dao.update(model);
			// True only when exactly one row matched the object's id.
			if(changes == 1)
				result = true;
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return result;
	}

	public static void deleteAll(DatabaseHelper databaseHelper) {
		try {
			Dao<ProductoArchivo, Integer> dao = databaseHelper.getProductoArchivoDao();
			// Loads every row and deletes them one at a time; an exception stops the loop, leaving
			// later rows in place while earlier deletions stand.
			List<ProductoArchivo> list = dao.queryForAll();
			for(ProductoArchivo productoArchivo : list){
				dao.delete(productoArchivo);
			}		
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}

}
