/*
 * Maps one notice type, made of an id, a name and a flag for whether a photograph is allowed, to
 * the ORMLite table tipo_aviso and to the service JSON.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tipo_aviso")
public class TipoAviso implements Serializable {

    @DatabaseField(columnName = "id", id= true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    @DatabaseField(columnName = "nombre", width = 50, dataType = DataType.STRING)
    @SerializedName("Nombre")
    private String nombre;

    @DatabaseField(columnName = "PermiteFotografia", dataType = DataType.BOOLEAN)
    @SerializedName("PermiteFotografia")
    private boolean permiteFotografia;

    /**
     * Empty constructor for ORMLite and Gson, which create instances without arguments and then
     * set the fields.
     */
    public TipoAviso() { }

    /**
     * Builds a type in code from an id and a name, always with photographs not allowed.
     */
    public TipoAviso(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
        this.permiteFotografia = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Returns the name alone, so any widget that labels items with toString shows it; a type with
     * no name yields null.
     */
    @Override
    public String toString() {
        return nombre;
    }

    public boolean isPermiteFotografia() {
        return permiteFotografia;
    }

    public void setPermiteFotografia(boolean permiteFotografia) {
        this.permiteFotografia = permiteFotografia;
    }
}
