/*
 * Static helpers for the CategoriaNovedad table, each fetching the Dao from the given
 * DatabaseHelper per call. SQLException is logged under database_error and a fallback value is
 * returned instead of being thrown. Reads go by id or over the whole table sorted by nombre, and
 * writes are row-by-row inserts and a full table clear.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.CategoriaNovedad;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoriaNovedadDAO {
	
	/**
	 * A missing id and a failed query both yield null.
	 */
	public static CategoriaNovedad getForId(DatabaseHelper databaseHelper, int id){
		Dao<CategoriaNovedad, Integer> dao;
		CategoriaNovedad cat = null;
		try {
			dao = databaseHelper.getCategoriaNovedadDao();			
			cat = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}		
		return cat;
	}
	
	public static List<CategoriaNovedad> getAll(DatabaseHelper databaseHelper){
		Dao<CategoriaNovedad, Integer> dao;
		List<CategoriaNovedad> list = new ArrayList<CategoriaNovedad>();
		try {
			dao = databaseHelper.getCategoriaNovedadDao();
			// Sorted ascending by nombre; on an exception the pre-built empty list is returned.
			QueryBuilder<CategoriaNovedad, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("nombre", true);
			PreparedQuery<CategoriaNovedad> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}
	
	public static boolean hasElements(DatabaseHelper databaseHelper){
		Dao<CategoriaNovedad, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getCategoriaNovedadDao();
			// False also when the count query throws, so a table that cannot be read looks empty.
			long count = dao.countOf();
			if(count > 0)
				result = true;
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return result;
	}
	
	/**
	 * Each model is inserted under its own try, so one bad row does not stop the rest; the result
	 * is true as soon as any create reports one changed row.
	 */
	public static boolean insertAll(DatabaseHelper databaseHelper, List<CategoriaNovedad> list){
		Dao<CategoriaNovedad, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getCategoriaNovedadDao();
			for(CategoriaNovedad model : list){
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
			// clearTable deletes every row but keeps the table and its schema.
			TableUtils.clearTable(databaseHelper.getConnectionSource(), CategoriaNovedad.class);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}

}
