/*
 * Static helpers for Favorito rows, fetching the Dao from the given DatabaseHelper on each call.
 * Reads return the whole table unsorted. Writes cover single and bulk inserts, update by the
 * object's id, removal by the entidadId column and a full clear. Each SQLException is logged under
 * database_error and turned into a fallback result rather than propagated.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.Favorito;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoritoDAO {

	public static List<Favorito> getAll(DatabaseHelper databaseHelper){		
		Dao<Favorito, Integer> dao;
		List<Favorito> list = new ArrayList<Favorito>();
		try {
			dao = databaseHelper.getFavoritoDao();
			// queryForAll applies no ordering, so the list comes back in whatever order the
			// database returns.
			list = dao.queryForAll();
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;

	}	


	public static boolean insert(DatabaseHelper databaseHelper, Favorito model){
		boolean result = false;
		Dao<Favorito, Integer> dao;
		try {
			dao = databaseHelper.getFavoritoDao();
			int changes = dao.create(model);
			// True only when create reports exactly one inserted row.
			if(changes == 1)
				result = true;    		           
		} catch(SQLException e){
			Log.e("database_error",e.toString());
		}
		return result;
	}

	public static boolean insertAll(DatabaseHelper databaseHelper, List<Favorito> list){
		Dao<Favorito, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getFavoritoDao();
			for(Favorito model : list){
				try{
					// A failing row is logged and skipped; true means at least one row went in,
					// and an empty list gives false.
					int changes = dao.create(model);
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

	public static void update(DatabaseHelper databaseHelper, Favorito productoFavorito){
		Dao<Favorito, Integer> dao;
		try {
			dao = databaseHelper.getFavoritoDao();
			// Matches the row by the object's id field; the changed-row count is discarded, so the
			// caller gets no sign when no row matched.
			dao.update(productoFavorito);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	public static void deleteById(DatabaseHelper databaseHelper, int id){
		Dao<Favorito, Integer> dao;
		try {
			dao =  databaseHelper.getFavoritoDao();   
			DeleteBuilder<Favorito, Integer> db = dao.deleteBuilder();
			// Filters on entidadId, not the primary key, so zero or several rows may be removed
			// for one id.
			db.where().eq("entidadId", id);    
			dao.delete(db.prepare());
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	public static void deleteAll(DatabaseHelper databaseHelper) {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Favorito.class);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}


}
