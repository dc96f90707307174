/*
 * Static helpers for the subcategory table, each fetching the ORMLite Dao from DatabaseHelper per
 * call. Reads sort by nombre, and getAllByIdCategoria narrows to one category only for a positive
 * id. Every method catches SQLException and logs it under database_error, falling back to null,
 * false or an empty list.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.SubCategoria;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubCategoriaDAO {

    /**
     * Returns null when no subcategory has that id or when the query throws.
     */
    public static SubCategoria getForId(DatabaseHelper dbHelper, int id){
        SubCategoria subCategoria = null;
        try {
            Dao<SubCategoria, Integer> subCategoriaDao = dbHelper.getSubCategoriaDao();
            subCategoria = subCategoriaDao.queryForId(id);
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }
        return subCategoria;
    }

    /**
     * All subcategories sorted by nombre, or an empty list on failure.
     */
    public static List<SubCategoria> getAll(DatabaseHelper dbHelper){

        List<SubCategoria> subCategorias = new ArrayList<>();

        try {

            Dao<SubCategoria, Integer> subCategoriaDao = dbHelper.getSubCategoriaDao();

            QueryBuilder<SubCategoria, Integer> subCategoriaQb = subCategoriaDao.queryBuilder();

            subCategoriaQb.orderBy("nombre",true);
            subCategorias = subCategoriaDao.query(subCategoriaQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return subCategorias;

    }

    /**
     * False means either an empty table or a failed count.
     */
    public static boolean hasElements(DatabaseHelper dbHelper){

        boolean result = false;

        try {

            Dao<SubCategoria, Integer> subCategoriaDao = dbHelper.getSubCategoriaDao();

            if (subCategoriaDao.countOf() > 0)
                result = true;

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return result;
    }

    /**
     * An idCategoria of 0 or below adds no filter, so every subcategory is returned, sorted by
     * nombre.
     */
    public static List<SubCategoria> getAllByIdCategoria(DatabaseHelper dbHelper, int idCategoria){
        List<SubCategoria> subCategorias = new ArrayList<>();

        try {

            Dao<SubCategoria, Integer> subCategoriaDao = dbHelper.getSubCategoriaDao();

            QueryBuilder<SubCategoria, Integer> subCategoriaQb = subCategoriaDao.queryBuilder();

            if (idCategoria > 0)
                subCategoriaQb.where().eq("CategoriaId", idCategoria);


            subCategoriaQb.orderBy("nombre",true);
            subCategorias = subCategoriaDao.query(subCategoriaQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return subCategorias;
    }

    /**
     * Inserts one by one with a try per item so a failing row is logged and skipped; true once any
     * row was created.
     */
    public static boolean insertAll(DatabaseHelper dbHelper, List<SubCategoria> subCategorias){

        boolean insertSomething = false;

        try {

            Dao<SubCategoria, Integer> subCategoriaDao = dbHelper.getSubCategoriaDao();

            for (SubCategoria subCategoria : subCategorias) {

                try{

                    int result = subCategoriaDao.create(subCategoria);
                    if (result == 1) {

                        insertSomething =  true;
                    }
                } catch (SQLException e){
                    Log.e("database_error", e.toString());
                }
            }

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return insertSomething;
    }

    /**
     * Empties the subcategory table; other tables are left untouched.
     */
    public static void deleteAll(DatabaseHelper dbHelper){
        try {
            TableUtils.clearTable(dbHelper.getConnectionSource(), SubCategoria.class);
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }
    }
}
