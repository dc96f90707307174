/*
 * Manages the app's SQLite database through OrmLite. It creates nine entity tables when the
 * database file is first made, rebuilds them on version upgrades and hands out one cached DAO per
 * entity. Each getter creates its DAO with getDao on first use and returns that same instance
 * afterwards, until close clears the cache. DAOs obtained before close are therefore not the ones
 * returned after it.
 */
package com.welrevex.icatalog.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.CategoriaNovedad;
import com.welrevex.icatalog.database.model.Favorito;
import com.welrevex.icatalog.database.model.Notificacion;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.database.model.TipoAviso;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Log tag used for every SQLException caught in onCreate and onUpgrade.
     */
    public final static String TAG = "database_error";
    private static final String DATABASE_NAME = "icatalog.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have an
     * older icatalog.db, and here that wipes every table.
     */
    private static final int DATABASE_VERSION = 9;
    private static SQLiteDatabase db = null;
    private Dao<Notificacion, Integer> notificacionDao = null;
    private Dao<Categoria, Integer> categoriaDao = null;
    private Dao<CategoriaNovedad, Integer> categoriaNovedadDao = null;
    private Dao<SubCategoria, Integer> subCategoriaDao = null;
    private Dao<Producto, Integer> productoDao = null;
    private Dao<ProductoArchivo, Integer> productoArchivoDao = null;
    private Dao<TipoAviso, Integer> tipoAvisoDao = null;
    private Dao<Novedad, Integer> novedadDao = null;
    private Dao<Favorito, Integer> favoritoDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created one at a time in this order. If one createTable throws, the remaining
        // tables are skipped and the error is only logged, so the method still returns normally.
        try {
            TableUtils.createTable(connectionSource, Notificacion.class);
            TableUtils.createTable(connectionSource, Categoria.class);
            TableUtils.createTable(connectionSource, SubCategoria.class);
            TableUtils.createTable(connectionSource, Producto.class);
            TableUtils.createTable(connectionSource, ProductoArchivo.class);
            TableUtils.createTable(connectionSource, TipoAviso.class);
            TableUtils.createTable(connectionSource, Novedad.class);
            TableUtils.createTable(connectionSource, Favorito.class);
            TableUtils.createTable(connectionSource, CategoriaNovedad.class);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        }
    }

    // Drops and recreates every table using the helper's own connection source field.
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        try {
            // dropTable with ignoreErrors set to true tolerates tables that do not exist yet.
            // Every row is lost on upgrade and nothing is migrated, whatever oldVersion and
            // newVersion are.
            TableUtils.dropTable(connectionSource, Notificacion.class, true);
            TableUtils.dropTable(connectionSource, Categoria.class, true);
            TableUtils.dropTable(connectionSource, SubCategoria.class, true);
            TableUtils.dropTable(connectionSource, Producto.class, true);
            TableUtils.dropTable(connectionSource, ProductoArchivo.class, true);
            TableUtils.dropTable(connectionSource, TipoAviso.class, true);
            TableUtils.dropTable(connectionSource, Novedad.class, true);
            TableUtils.dropTable(connectionSource, Favorito.class, true);
            TableUtils.dropTable(connectionSource, CategoriaNovedad.class, true);
            // Recreation follows the same order as onCreate, and a failure here likewise stops at
            // that table and is only logged.
            TableUtils.createTable(connectionSource, Notificacion.class);
            TableUtils.createTable(connectionSource, Categoria.class);
            TableUtils.createTable(connectionSource, SubCategoria.class);
            TableUtils.createTable(connectionSource, Producto.class);
            TableUtils.createTable(connectionSource, ProductoArchivo.class);
            TableUtils.createTable(connectionSource, TipoAviso.class);
            TableUtils.createTable(connectionSource, Novedad.class);
            TableUtils.createTable(connectionSource, Favorito.class);
            TableUtils.createTable(connectionSource, CategoriaNovedad.class);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void close() {
        // The database is closed first, and then every cached DAO reference is cleared. The next
        // getter call therefore builds a DAO through getDao instead of returning one obtained
        // before close.
        super.close();
        notificacionDao = null;
        categoriaNovedadDao = null;
        categoriaDao = null;
        subCategoriaDao = null;
        productoDao = null;
        productoArchivoDao = null;
        tipoAvisoDao = null;
        novedadDao = null;
        favoritoDao = null;
    }

    /**
     * All nine getters follow this lazy pattern: null means not yet created, getDao may throw
     * SQLException, and the result is cached in the field. For example, the first call sets
     * notificacionDao and a second call returns that same object.
     */
    public Dao<Notificacion, Integer> getNotificacionDao() throws SQLException {
        if (notificacionDao == null) {
            notificacionDao = getDao(Notificacion.class);
        }
        return notificacionDao;
    }

    public Dao<Categoria, Integer> getCategoriaDao() throws SQLException {
        if (categoriaDao == null) {
            categoriaDao = getDao(Categoria.class);
        }
        return categoriaDao;
    }

    public Dao<SubCategoria, Integer> getSubCategoriaDao() throws SQLException {
        if (subCategoriaDao == null) {
            subCategoriaDao = getDao(SubCategoria.class);
        }
        return subCategoriaDao;
    }

    public Dao<Producto, Integer> getProductoDao() throws SQLException {
        if (productoDao == null) {
            productoDao = getDao(Producto.class);
        }
        return productoDao;
    }

    public Dao<ProductoArchivo, Integer> getProductoArchivoDao() throws SQLException {
        if (productoArchivoDao == null) {
            productoArchivoDao = getDao(ProductoArchivo.class);
        }
        return productoArchivoDao;
    }

    public Dao<TipoAviso, Integer> getTipoAvisoDao() throws SQLException {
        if (tipoAvisoDao == null) {
            tipoAvisoDao = getDao(TipoAviso.class);
        }
        return tipoAvisoDao;
    }

    public Dao<Novedad, Integer> getNovedadDao() throws SQLException {
        if (novedadDao == null) {
            novedadDao = getDao(Novedad.class);
        }
        return novedadDao;
    }

    public Dao<Favorito, Integer> getFavoritoDao() throws SQLException {
        if (favoritoDao == null) {
            favoritoDao = getDao(Favorito.class);
        }
        return favoritoDao;
    }

    public Dao<CategoriaNovedad, Integer> getCategoriaNovedadDao() throws SQLException {
        if (categoriaNovedadDao == null) {
            categoriaNovedadDao = getDao(CategoriaNovedad.class);
        }
        return categoriaNovedadDao;
    }

    /**
     * Returns the static db field as it is; being static, the value is shared by every
     * DatabaseHelper instance, and it starts as null.
     */
    public synchronized SQLiteDatabase getDb() {
        return db;
    }
}
