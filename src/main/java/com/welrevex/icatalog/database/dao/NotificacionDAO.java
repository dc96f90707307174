/*
 * Static helpers for Notificacion rows, each fetching the Dao from the given DatabaseHelper per
 * call and logging SQLException under database_error instead of throwing. insertAll parses each
 * item's fecha text into a millisecond TimeStamp before the row is created, and getList sorts on
 * that TimeStamp. getAll returns rows unsorted, while update and delete act on the object's id.
 */
package com.welrevex.icatalog.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.Notificacion;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class NotificacionDAO {

	public static Notificacion getForId(DatabaseHelper databaseHelper, int id){
		Dao<Notificacion, Integer> dao;
		Notificacion notificacion = null;
		try {
			dao = databaseHelper.getNotificacionDao();			
			notificacion = dao.queryForId(id);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}		
		return notificacion;
	}

	public static List<Notificacion> getAll(DatabaseHelper databaseHelper){
		Dao<Notificacion, Integer> dao;
		List<Notificacion> list = new ArrayList<Notificacion>();
		try {
			dao = databaseHelper.getNotificacionDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}

	public static List<Notificacion> getList(DatabaseHelper databaseHelper){
		Dao<Notificacion, Integer> dao;
		List<Notificacion> list = new ArrayList<Notificacion>();
		try {
			dao = databaseHelper.getNotificacionDao();
			QueryBuilder<Notificacion, Integer> queryBuilder = dao.queryBuilder();
			// Newest TimeStamp first; ties on TimeStamp are broken by descending id.
			queryBuilder.orderBy("TimeStamp", false).orderBy("id",false);
			PreparedQuery<Notificacion> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
		return list;
	}
	
	public static void insertAll(DatabaseHelper databaseHelper, List<Notificacion> list, Context context){
		for(Notificacion item : list){
			// The pattern expects day/month/year followed by hours and minutes, parsed with the
			// device's configured locale.
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm",
					context.getResources().getConfiguration().locale);
			// A new GregorianCalendar holds the current time, so when parsing fails (bad text or a
			// null fecha) the item is stamped with the moment of insertion.
			GregorianCalendar calendarFecha = new GregorianCalendar();
			try {
				Date date = formatter.parse(item.getFecha());
				calendarFecha.setTime(date);
			} catch (Exception e) {
				Log.e("CAST FECHA", e.toString());
			}	
			item.setTimeStamp(calendarFecha.getTimeInMillis());
			// Each item is inserted on its own; a failure in one is logged inside insert and the
			// loop continues.
			insert(databaseHelper, item);
		}
	}

	private static void insert(DatabaseHelper databaseHelper, Notificacion notificacion){
		Dao<Notificacion, Integer> dao;
		try {
			dao = databaseHelper.getNotificacionDao();
			// The count returned by create is ignored, so insertAll reports nothing back to its
			// caller.
			dao.create(notificacion);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	public static void update(DatabaseHelper databaseHelper, Notificacion notificacion){
		Dao<Notificacion, Integer> dao;
		try {
			dao = databaseHelper.getNotificacionDao();
			dao.update(notificacion);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	public static void delete(DatabaseHelper databaseHelper, Notificacion notificacion){
		Dao<Notificacion, Integer> dao;
		try {
			dao = databaseHelper.getNotificacionDao();
			dao.delete(notificacion);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}
	}

	public static void deleteAll(DatabaseHelper databaseHelper) {
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), Notificacion.class);
		} catch (SQLException e) {
			Log.e("database_error",e.toString());
		}	
	}

}
