/*
 * Category record mapped both to the categoria table by ORMLite and to JSON by Gson, where the
 * serialized names use a leading capital letter. Plain getters and setters expose every field.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "categoria")
public class Categoria  implements Serializable {

    /**
     * Declared with id = true rather than generatedId, so the key is whatever value is set, such
     * as the Id read from JSON, and is not assigned by the database.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    /**
     * The width of 50 sets the declared size of the column in the created table.
     */
    @DatabaseField(columnName = "nombre", dataType = DataType.STRING, width = 50)
    @SerializedName("Nombre")
    private String nombre;

    /**
     * Stored as a long column, read from the JSON key ArchivoId.
     */
    @DatabaseField(columnName = "ArchivoId", dataType = DataType.LONG)
    @SerializedName("ArchivoId")
    private long archivoId;

    /**
     * Kept as a plain integer code; no meaning for its values is defined in this class.
     */
    @DatabaseField(columnName = "TipoVisualizacion", dataType = DataType.INTEGER)
    @SerializedName("TipoVisualizacion")
    private int tipoVisualizacion;

    /**
     * The two column titles are strings with no width given, both read from JSON.
     */
    @DatabaseField(columnName = "TituloColumna1", dataType = DataType.STRING)
    @SerializedName("TituloColumna1")
    private String tituloColumna1;

    @DatabaseField(columnName = "TituloColumna2", dataType = DataType.STRING)
    @SerializedName("TituloColumna2")
    private String tituloColumna2;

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

    public long getArchivoId() {
        return archivoId;
    }

    public void setArchivoId(long archivoId) {
        this.archivoId = archivoId;
    }

    public int getTipoVisualizacion() {
        return tipoVisualizacion;
    }

    public void setTipoVisualizacion(int tipoVisualizacion) {
        this.tipoVisualizacion = tipoVisualizacion;
    }

    public String getTituloColumna1() {
        return tituloColumna1;
    }

    public void setTituloColumna1(String tituloColumna1) {
        this.tituloColumna1 = tituloColumna1;
    }

    public String getTituloColumna2() {
        return tituloColumna2;
    }

    public void setTituloColumna2(String tituloColumna2) {
        this.tituloColumna2 = tituloColumna2;
    }
}
