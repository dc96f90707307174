/*
 * Static helpers for the table of TipoAviso rows, fetching the ORMLite Dao from DatabaseHelper on
 * each call. Reads, an emptiness check, item-by-item inserts and a full clear are offered; each
 * catches SQLException, logs it under database_error and returns its starting value.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.TipoAviso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoDeAlertaDAO {

    /**
     * No ordering is requested, so rows come back in whatever order the database gives; an empty
     * list comes back on failure.
     */
    public static List<TipoAviso> getAll(DatabaseHelper dbHelper){
        List<TipoAviso> list = new ArrayList<>();
        try {
            Dao<TipoAviso, Integer> tipoAvisoDao = dbHelper.getTipoAvisoDao();
            list = tipoAvisoDao.queryForAll();
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }
        return list;
    }

    /**
     * False both for an empty table and for a failed count.
     */
    public static boolean hasElements(DatabaseHelper dbHelper){

        boolean hasElements = false;

        try {
            Dao<TipoAviso, Integer> tipoAvisoDao = dbHelper.getTipoAvisoDao();
            long count = tipoAvisoDao.countOf();
            if (count > 0)
                hasElements = true;
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }


        return hasElements;
    }

    /**
     * Each insert has its own try, so one failure is logged and the rest still run; the result is
     * true when any row was created.
     */
    public static boolean insertAll(DatabaseHelper dbHelper, List<TipoAviso> tipoAvisoList){

        boolean insertSomething = false;

        try {

            Dao<TipoAviso, Integer> tipoAvisoDao = dbHelper.getTipoAvisoDao();

            for (TipoAviso tipoAviso : tipoAvisoList) {

                try {
                    int result = tipoAvisoDao.create(tipoAviso);
                    if (result == 1){
                        insertSomething = true;
                    }
                } catch (SQLException e) {
                    Log.e("database_error", e.toString());
                }
            }
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return insertSomething;
    }

    /**
     * Removes every row from the TipoAviso table.
     */
    public static void deleteAll(DatabaseHelper dbHelper){
        try {
            TableUtils.clearTable(dbHelper.getConnectionSource(), TipoAviso.class);
        } catch (SQLException e) {
            Log.e("database_error", e.toString());
        }
    }


}
