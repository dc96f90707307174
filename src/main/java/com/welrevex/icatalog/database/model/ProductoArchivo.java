/*
 * Maps one file attached to a product to the ORMLite table producto_archivo and to the service
 * JSON. Each row is keyed by archivoId and points back to its product through productoId. esImagen
 * and esVideo flag the kind of media, and nothing in the class stops both or neither from being
 * true.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "producto_archivo")
public class ProductoArchivo implements Serializable {

    /**
     * The primary key column is spelled Archivoid in the database but ArchivoId in the JSON; code
     * that queries by column name must use the database spelling.
     */
    @DatabaseField(columnName = "Archivoid", id= true, dataType = DataType.INTEGER)
    @SerializedName("ArchivoId")
    private int archivoId;

    @DatabaseField(columnName = "ProductoId", dataType = DataType.INTEGER)
    @SerializedName("ProductoId")
    private int productoId;

    @DatabaseField(columnName = "EsImagen", dataType = DataType.BOOLEAN)
    @SerializedName("EsImagen")
    private boolean esImagen;

    @DatabaseField(columnName = "EsVideo", dataType = DataType.BOOLEAN)
    @SerializedName("EsVideo")
    private boolean esVideo;

    @DatabaseField(columnName = "Titulo", dataType = DataType.STRING, width = 100)
    @SerializedName("Titulo")
    private String titulo;

    /**
     * Without a SerializedName, Gson fills contentType and nombre only from JSON keys spelled
     * exactly like these field names.
     */
    @DatabaseField(columnName = "ContentType", dataType = DataType.STRING)
    private String contentType;

    @DatabaseField(columnName = "Nombre", dataType = DataType.STRING)
    private String nombre;

    public int getArchivoId() {
        return archivoId;
    }

    public void setArchivoId(int archivoId) {
        this.archivoId = archivoId;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public boolean isEsImagen() {
        return esImagen;
    }

    public void setEsImagen(boolean esImagen) {
        this.esImagen = esImagen;
    }

    public boolean isEsVideo() {
        return esVideo;
    }

    public void setEsVideo(boolean esVideo) {
        this.esVideo = esVideo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
