/*
 * Static helpers that read and write the product table through the ORMLite Dao taken from
 * DatabaseHelper on each call. The filtered reads share one rule: a subcategory of -1 means filter
 * by category, so the count from getCountForFiltrado gives the positions getForPosicion accepts
 * and the size of the list getAllByIdCategoriaOrIdSubCategoria returns. Every method catches
 * SQLException and logs it under database_error, and those that return a value then give back
 * their starting null, zero, false or empty list. insertAll also stores each new product's files
 * through ProductoArchivoDAO, and deleteAll clears both tables.
 */
package com.welrevex.icatalog.database.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.service.model.ProductosResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductoDAO {

    /**
     * Looks a product up by primary key; the result is null both when no row has that id and when
     * the query throws.
     */
    public static Producto getForId(DatabaseHelper dbHelper, int id){
        Producto producto = null;
        try {
            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();
            producto = productoDao.queryForId(id);
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return producto;
    }

    /**
     * Returns the product at a zero-based position among those matching the filter, sorted by
     * nombre, or null once the position is past the last match. A subCategoriaId of -1 filters by categoriaId; any
     * other value filters by subcategory alone.
     */
    public static Producto getForPosicion(DatabaseHelper dbHelper, int categoriaId, int subCategoriaId, int posicion){
        // Stays null when the query fails, so a null result does not by itself mean the position
        // was out of range.
        Producto producto = null;
        try {
            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();
            QueryBuilder<Producto, Integer> productoQb = productoDao.queryBuilder();
            if (subCategoriaId == -1) {
                productoQb.where().eq("CategoriaId", categoriaId);
            }else {
                productoQb.where().eq("SubCategoriaId", subCategoriaId);
            }
            // Sorted by nombre, as the product lists that give the position show them.
            productoQb.orderBy("nombre", true);
            // The limit of one with the offset picks a single row: posicion 3 skips the first
            // three sorted matches and returns the fourth.
            PreparedQuery<Producto> preparedQuery = productoQb.limit(1L).offset((long) posicion).prepare();
            producto = productoDao.queryForFirst(preparedQuery);

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return producto;
    }

    /**
     * Counts with exactly the same filter as getForPosicion, so valid positions run from 0 to this
     * count minus one; 0 is returned on failure as well as on no match.
     */
    public static long getCountForFiltrado(DatabaseHelper dbHelper, int categoriaId, int subCategoriaId){

        long elements = 0;

        try {
            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            QueryBuilder<Producto, Integer> productoQb = productoDao.queryBuilder();
            if (subCategoriaId == -1)
                productoQb.where().eq("CategoriaId", categoriaId);
            else
                productoQb.where().eq("SubCategoriaId", subCategoriaId);
            // Turns the select into a COUNT query, the form that countOf with a prepared query
            // reads a number from.
            productoQb.setCountOf(true);

            elements = productoDao.countOf(productoQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return elements;
    }

    /**
     * All products sorted by nombre; an empty list comes back when the table is empty or the query
     * fails.
     */
    public static List<Producto> getAll(DatabaseHelper dbHelper){

        List<Producto> productoList = new ArrayList<>();

        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            QueryBuilder<Producto, Integer> productoQb = productoDao.queryBuilder();

            productoQb.orderBy("nombre",true);
            productoList = productoDao.query(productoQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return productoList;
    }

    /**
     * False covers both an empty table and a failed count, since the exception leaves the starting
     * value.
     */
    public static boolean hasElements(DatabaseHelper dbHelper){

        boolean hasElements = false;

        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();
            long count = productoDao.countOf();
            if (count > 0)
                hasElements = true;
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return hasElements;
    }

    /**
     * Total product rows, with 0 on failure, which callers cannot tell apart from an empty table.
     */
    public static long getCount(DatabaseHelper dbHelper){
        long count = 0;
        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();
            count = productoDao.countOf();
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return count;
    }

    /**
     * Filters by subcategory alone unless it is -1: (5, 12) returns every product in subcategory
     * 12 whatever its category, while (5, -1) returns all of category 5.
     */
    public static List<Producto> getAllByIdCategoriaOrIdSubCategoria(DatabaseHelper dbHelper, int idCategoria, int idSubCategoria){

        List<Producto> productoList = new ArrayList<>();

        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            QueryBuilder<Producto, Integer> productoQb = productoDao.queryBuilder();


            if (idSubCategoria == -1)
                productoQb.where().eq("CategoriaId", idCategoria);
            else
                productoQb.where().eq("SubCategoriaId", idSubCategoria);

            productoQb.orderBy("nombre",true);
            productoList = productoDao.query(productoQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return productoList;
    }

    /**
     * Unlike the method above, each id only counts when positive and both are combined with AND:
     * (5, 12) needs both to match, (5, 0) filters by category, and (0, -1) adds no filter and
     * returns every product.
     */
    public static List<Producto> getAllByIdCategoriaIdSubCategoria(DatabaseHelper dbHelper, int idCategoria, int idSubCategoria){

        List<Producto> productoList = new ArrayList<>();

        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            QueryBuilder<Producto, Integer> productoQb = productoDao.queryBuilder();


            if (idCategoria > 0 && idSubCategoria > 0)
                productoQb.where().eq("CategoriaId", idCategoria).and().eq("SubCategoriaId", idSubCategoria);
            else if (idCategoria > 0)
                productoQb.where().eq("CategoriaId", idCategoria);
            else if (idSubCategoria > 0)
                productoQb.where().eq("SubCategoriaId", idSubCategoria);


            productoQb.orderBy("nombre",true);
            productoList = productoDao.query(productoQb.prepare());

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }

        return productoList;
    }

    /**
     * Returns true when at least one product row was created; an empty list or all inserts failing
     * gives false.
     */
    public static boolean insertAll(DatabaseHelper dbHelper, List<ProductosResponse.ProductoResponse> productoList){

        boolean insertSomething = false;

        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            // Each item has its own try, so one failed insert, such as a duplicate id, is logged
            // and the loop moves on to the next.
            for (ProductosResponse.ProductoResponse producto : productoList) {

                try{
                    // A ProductoResponse is stored through the Producto Dao; create returns the
                    // number of rows written, 1 on success.
                    int result = productoDao.create(producto);

                    if (result == 1) {

                        // Files are written only after their product row exists, and are tied to
                        // it by the product's id.
                        List<ProductoArchivo> productoArchivoList = producto.getProductoArchivos();
                        int productoId = producto.getId();
                        ProductoArchivoDAO.insertAll(dbHelper, productoArchivoList, productoId);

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
     * Writes every mapped field of the given product over the row with the same id; failures are
     * only logged.
     */
    public static void update(DatabaseHelper dbHelper, Producto producto){
        try {

            Dao<Producto, Integer> productoDao = dbHelper.getProductoDao();

            productoDao.update(producto);

        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }
    }

    /**
     * Clears products first and then product files; both share one try, so if the first clear
     * throws, the file table is left as it was.
     */
    public static void deleteAll(DatabaseHelper dbHelper){
        try {
            TableUtils.clearTable(dbHelper.getConnectionSource(), Producto.class);
            TableUtils.clearTable(dbHelper.getConnectionSource(), ProductoArchivo.class);
        } catch (SQLException e){
            Log.e("database_error", e.toString());
        }
    }
}
