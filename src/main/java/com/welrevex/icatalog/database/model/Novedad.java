/*
 * News record stored in the noticia table by ORMLite and filled from JSON by Gson under
 * capitalized key names. Besides the text and media fields read from JSON, it carries a favorito
 * flag kept on the device. Getters and setters expose every field.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "noticia")
public class Novedad implements Serializable {

    /**
     * Declared with id = true, so the key comes from the Id in the JSON and is not generated by
     * the database.
     */
    @SerializedName("Id")
    @DatabaseField(columnName = "id", id = true, dataType = DataType.INTEGER)
    private int id;

    /**
     * Widths of 50, 250 and 1000 on the title, short description and content set the declared
     * column sizes in the created table.
     */
    @SerializedName("Titulo")
    @DatabaseField(columnName = "titulo", dataType = DataType.STRING, width = 50)
    private String titulo;

    @SerializedName("DescripcionCorta")
    @DatabaseField(columnName = "descripcionCorta", dataType = DataType.STRING, width = 250)
    private String descripcionCorta;

    @SerializedName("Contenido")
    @DatabaseField(columnName = "contenido", dataType = DataType.STRING, width = 1000)
    private String contenido;

    /**
     * A plain integer code; its values are not interpreted in this class.
     */
    @SerializedName("Tipo")
    @DatabaseField(columnName = "tipo", dataType = DataType.INTEGER)
    private int tipo;

    /**
     * The cover and video references are stored as integer columns read from JSON.
     */
    @SerializedName("ArchivoPortadaId")
    @DatabaseField(columnName = "ArchivoPortadaId", dataType = DataType.INTEGER)
    private int archivoPortadaId;

    @SerializedName("ArchivoVideoId")
    @DatabaseField(columnName = "ArchivoVideoId", dataType = DataType.INTEGER)
    private int archivoVideoId;

    @SerializedName("VideoUrl")
    @DatabaseField(columnName = "VideoUrl", dataType = DataType.STRING, width = 200)
    private String videoUrl;

    /**
     * The date is kept as the raw string from the JSON and is not parsed here.
     */
    @SerializedName("Fecha")
    @DatabaseField(columnName = "fecha", dataType = DataType.STRING, width = 50)
    private String fecha;

    /**
     * The news category is held as a plain integer with no foreign-key link declared.
     */
    @SerializedName("CategoriaNovedadId")
    @DatabaseField(columnName = "categoriaNovedadId", dataType = DataType.INTEGER)
    private int categoriaNovedadId;

    /**
     * Three label columns and three text columns follow, all strings with no width given.
     */
    @SerializedName("Opcional1Label")
    @DatabaseField(columnName = "opcional1Label", dataType = DataType.STRING)
    private String opcional1Label;

    @SerializedName("Opcional2Label")
    @DatabaseField(columnName = "opcional2Label", dataType = DataType.STRING)
    private String opcional2Label;

    @SerializedName("Opcional3Label")
    @DatabaseField(columnName = "opcional3Label", dataType = DataType.STRING)
    private String opcional3Label;

    @SerializedName("Opcional1Text")
    @DatabaseField(columnName = "opcional1Text", dataType = DataType.STRING)
    private String opcional1Text;

    @SerializedName("Opcional2Text")
    @DatabaseField(columnName = "opcional2Text", dataType = DataType.STRING)
    private String opcional2Text;

    @SerializedName("Opcional3Text")
    @DatabaseField(columnName = "opcional3Text", dataType = DataType.STRING)
    private String opcional3Text;

    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = "favorito", dataType = DataType.BOOLEAN)
    private boolean favorito = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }

    public void setDescripcionCorta(String descripcionCorta) {
        this.descripcionCorta = descripcionCorta;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getArchivoPortadaId() {
        return archivoPortadaId;
    }

    public void setArchivoPortadaId(int archivoPortadaId) {
        this.archivoPortadaId = archivoPortadaId;
    }

    public int getArchivoVideoId() {
        return archivoVideoId;
    }

    public void setArchivoVideoId(int archivoVideoId) {
        this.archivoVideoId = archivoVideoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * The flag set through setFavorito lives only on this object until the object is saved through
     * a Dao.
     */
    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public int getCategoriaNovedadId() {
        return categoriaNovedadId;
    }

    public void setCategoriaNovedadId(int categoriaNovedadId) {
        this.categoriaNovedadId = categoriaNovedadId;
    }

    public String getOpcional1Label() {
        return opcional1Label;
    }

    public void setOpcional1Label(String opcional1Label) {
        this.opcional1Label = opcional1Label;
    }

    public String getOpcional2Label() {
        return opcional2Label;
    }

    public void setOpcional2Label(String opcional2Label) {
        this.opcional2Label = opcional2Label;
    }

    public String getOpcional3Label() {
        return opcional3Label;
    }

    public void setOpcional3Label(String opcional3Label) {
        this.opcional3Label = opcional3Label;
    }

    public String getOpcional1Text() {
        return opcional1Text;
    }

    public void setOpcional1Text(String opcional1Text) {
        this.opcional1Text = opcional1Text;
    }

    public String getOpcional2Text() {
        return opcional2Text;
    }

    public void setOpcional2Text(String opcional2Text) {
        this.opcional2Text = opcional2Text;
    }

    /**
     * Returns the third optional text column as stored, which is null when the JSON did not carry
     * it.
     */
    public String getOpcional3Text() {
        return opcional3Text;
    }

    public void setOpcional3Text(String opcional3Text) {
        this.opcional3Text = opcional3Text;
    }
}
