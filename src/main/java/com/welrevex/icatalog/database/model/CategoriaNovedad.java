/*
 * News category that serves both as the Gson model of the server's JSON and as an ORMLite row in
 * categoria_novedad.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "categoria_novedad")
public class CategoriaNovedad implements Serializable {

    /**
     * The server's Id is the primary key, so a category is stored under the id the server gave it.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    /**
     * A width of 50 is the column size ORMLite declares for the name.
     */
    @DatabaseField(columnName = "nombre", dataType = DataType.STRING, width = 50)
    @SerializedName("Nombre")
    private String nombre;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * The check lists show categories through this.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
