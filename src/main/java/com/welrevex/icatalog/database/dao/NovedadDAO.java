/*
 * Static helpers for Novedad rows, each fetching the Dao from the given DatabaseHelper per call
 * and logging failures under database_error rather than throwing. Reads cover lookup by id, one
 * row by position in fecha order plus a count for paging through it, lists filtered by category or
 * favourite flag, and the whole table. Inserts and single deletes also pass each row's positive
 * archivoPortadaId and archivoVideoId to Tools.deleteFileNovedades, while deleteAll removes only
 * non-favourite rows and makes no Tools call.
 */
package com.welrevex.icatalog.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.util.Tools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NovedadDAO {

	/**
	 * Null for both an unknown id and a failed query.
	 */
	public static Novedad getForId(DatabaseHelper databaseHelper, int id){
		Dao<Novedad, Integer> dao;
		Novedad novedad = null;
		try {
			dao = databaseHelper.getNovedadDao();			
			novedad = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}		
		return novedad;
	}

	public static Novedad getForPosicion(DatabaseHelper databaseHelper, int posicion){
		Dao<Novedad, Integer> dao;
		Novedad novedad = null;
		try {
			dao = databaseHelper.getNovedadDao();	
			QueryBuilder<Novedad, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.limit(1L);
			 // Zero-based: posicion 0 gives the first row, and a posicion at or past the count
			 // gives null. Newest fecha first, as the news list shows them.
			 queryBuilder.orderBy("fecha", false);
			 // With posicion 2 the two newest rows are skipped and the third is returned.
			 queryBuilder.offset((long)posicion);
			 PreparedQuery<Novedad> preparedQuery = queryBuilder.prepare();
			novedad = dao.queryForFirst(preparedQuery);
		} catch (Exception e) {
			Log.e("database_error",e.toString());
		}		
		return novedad;		
	}   

	public static long getCount(DatabaseHelper databaseHelper){
		Dao<Novedad, Integer> dao;
		long count = 0;
		try {
			dao = databaseHelper.getNovedadDao();			
			// Pairs with getForPosicion: valid positions run from 0 to count minus 1. A failed
			// count gives 0, the same as an empty table.
			count = dao.countOf();
		} catch (Exception e) {
			Log.e("database_error",e.toString());
		}		
		return count;
	}

	public static List<Novedad> getAll(DatabaseHelper databaseHelper){
		Dao<Novedad, Integer> dao;
		List<Novedad> list = new ArrayList<Novedad>();
		try {
			dao = databaseHelper.getNovedadDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}

	public static List<Novedad> getAllOrderByFechaDesc(DatabaseHelper databaseHelper, List<Integer> categorias){
		Dao<Novedad, Integer> dao;
		List<Novedad> list = new ArrayList<Novedad>();
		try {
			dao = databaseHelper.getNovedadDao();
			QueryBuilder<Novedad, Integer> queryBuilder = dao.queryBuilder();
			// Keeps only rows whose categoriaNovedadId appears in categorias, then sorts newest
			// fecha first.
			queryBuilder.where().in("categoriaNovedadId", categorias);
			queryBuilder.orderBy("fecha", false);
			PreparedQuery<Novedad> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}
	
	public static List<Novedad> getAllFavoritos(DatabaseHelper databaseHelper){
		Dao<Novedad, Integer> dao;
		List<Novedad> list = new ArrayList<Novedad>();
		try {
			dao = databaseHelper.getNovedadDao();
			QueryBuilder<Novedad, Integer> queryBuilder = dao.queryBuilder();
			// Only rows with favorito set to true; no ordering is applied.
			queryBuilder.where().eq("favorito", true);
			PreparedQuery<Novedad> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}

	public static boolean insertAll(Context context, DatabaseHelper databaseHelper, List<Novedad> list){
		Dao<Novedad, Integer> dao;
		boolean result = false;
		try {
			dao = databaseHelper.getNovedadDao();
			for(Novedad model : list){
				try{
					int changes = dao.create(model);
					if(changes==1){
						// File ids reach Tools.deleteFileNovedades only after the row was created,
						// and an id of 0 or less is treated as no file.
						result = true; 
						if(model.getArchivoPortadaId()>0)
							Tools.deleteFileNovedades(context, model.getArchivoPortadaId());
						if(model.getArchivoVideoId()>0)
							Tools.deleteFileNovedades(context, model.getArchivoVideoId());
					}
				} catch(SQLException e){
					Log.e("database_error",e.toString());
				}
			}
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return result;
	}

	public static void update(DatabaseHelper databaseHelper, Novedad novedad){
		Dao<Novedad, Integer> dao;
		try {
			dao = databaseHelper.getNovedadDao();
			// Updates by the object's id and ignores the changed-row count.
			dao.update(novedad);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}
	
	public static void delete(Context context, DatabaseHelper databaseHelper, int id){
		Dao<Novedad, Integer> dao;
		try {
			dao = databaseHelper.getNovedadDao();
			// An id with no row (already deleted) leaves nothing to do. The file ids are handed to
			// Tools.deleteFileNovedades before the row itself is deleted.
			Novedad novedad = dao.queryForId(id);
			if(novedad == null)
				return;
			if(novedad.getArchivoPortadaId()>0)
				Tools.deleteFileNovedades(context, novedad.getArchivoPortadaId());
			if(novedad.getArchivoVideoId()>0)
				Tools.deleteFileNovedades(context, novedad.getArchivoVideoId());
			dao.delete(novedad);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	// Removes every novedad that is not marked as favourite
	public static void deleteAll(DatabaseHelper databaseHelper) {
		try{
			Dao<Novedad, Integer> dao = databaseHelper.getNovedadDao();
			 DeleteBuilder<Novedad, Integer> db = dao.deleteBuilder();       
             // Favourite rows survive, and unlike delete no Tools.deleteFileNovedades call is made
             // for the removed rows.
             db.where().eq("favorito", false);    
             dao.delete(db.prepare());
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}

}
