/*
 * Favorite record mapped to the favorito table by ORMLite and to JSON by Gson. It stores a type
 * code, an entity id and a location string, with getters and setters for each.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "favorito")
public class Favorito implements Serializable {

    /**
     * Marked generatedId, so the database assigns the key when the row is created, unlike the
     * categoria and noticia tables whose ids are set before insert.
     */
    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    /**
     * The type code and the entity id are stored as plain integers, with no foreign-key link
     * declared in this mapping.
     */
    @DatabaseField(columnName = "entidadTipo", dataType = DataType.INTEGER)
    @SerializedName("EntidadTipo")
    private int entidadTipo;

    @DatabaseField(columnName = "entidadId", dataType = DataType.INTEGER)
    @SerializedName("EntidadId")
    private int entidadId;

    /**
     * Location text with a declared width of 100.
     */
    @DatabaseField(columnName = "ubicacion", dataType = DataType.STRING, width = 100)
    @SerializedName("Ubicacion")
    private String ubicacion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEntidadId() {
        return entidadId;
    }

    public void setEntidadId(int entidadId) {
        this.entidadId = entidadId;
    }

    public int getEntidadTipo() {
        return entidadTipo;
    }

    public void setEntidadTipo(int entidadTipo) {
        this.entidadTipo = entidadTipo;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }
}
