/*
 * Static helpers that read and write Categoria rows through the ORMLite Dao fetched from the given
 * DatabaseHelper on each call. Every method catches SQLException, logs it under the tag
 * database_error and returns a fallback value (null, an empty list, false) instead of throwing, so
 * callers cannot tell a failure from an empty result.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.Categoria;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoriaDAO {
	
	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public static Categoria getForId(DatabaseHelper databaseHelper, int id){
		Dao<Categoria, Integer> dao;
		Categoria cat = null;
		try {
			dao = databaseHelper.getCategoriaDao();			
			cat = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}		
		return cat;
	}
	
	public static List<Categoria> getAll(DatabaseHelper databaseHelper){
		Dao<Categoria, Integer> dao;
		List<Categoria> list = new ArrayList<Categoria>();
		try {
			dao = databaseHelper.getCategoriaDao();
			// Rows come back sorted ascending by the nombre column; if any step throws, the empty
			// list created above is returned.
			QueryBuilder<Categoria, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("nombre", true);
			PreparedQuery<Categoria> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}
	
	public static boolean hasElements(DatabaseHelper databaseHelper){
		Dao<Categoria, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getCategoriaDao();
			// countOf runs a count query, so no rows are loaded just to test for emptiness; a
			// failed count leaves the result false.
			long count = dao.countOf();
			if(count > 0)
				result = true;
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return result;
	}
	
	/**
	 * Returns true if at least one row was created; a failing row is logged and the loop moves on,
	 * so an empty list or all failures give false.
	 */
	public static boolean insertAll(DatabaseHelper databaseHelper, List<Categoria> list){
		Dao<Categoria, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getCategoriaDao();
			for(Categoria model : list){
				try{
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

	public static void deleteAll(DatabaseHelper databaseHelper) {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Categoria.class);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}

}
