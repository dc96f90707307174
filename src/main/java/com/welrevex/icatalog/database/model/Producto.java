/*
 * Maps one catalog product both to the ORMLite table producto and to the JSON that Gson reads.
 * Each field therefore carries a database column name and a SerializedName key for the service
 * payload. The integer id is the primary key, categoriaId and subCategoriaId tie the row to its
 * category and subcategory, and archivoId points at a file. favorito has no JSON key of its own
 * and starts false, and Serializable lets a whole product travel in an Intent extra or Bundle.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "producto")
public class Producto implements Serializable {

    /**
     * Declared with id = true, so ORMLite treats it as the primary key and does not generate it;
     * the value comes from the JSON Id key, and two objects with the same id are the same row to
     * ORMLite.
     */
    @DatabaseField(columnName = "id", id= true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    /**
     * This column is spelled lowercase nombre while most others are capitalised; queries that
     * filter by column name must use these exact strings.
     */
    @DatabaseField(columnName = "nombre", width = 50, dataType = DataType.STRING)
    @SerializedName("Nombre")
    private String nombre;

    /**
     * width = 800 declares a much larger column size for the description than the 50 given to the
     * name.
     */
    @DatabaseField(columnName = "Descripcion", width = 800, dataType = DataType.STRING)
    @SerializedName("Descripcion")
    private String descripcion;

    @DatabaseField(columnName = "CategoriaId", dataType = DataType.INTEGER)
    @SerializedName("CategoriaId")
    private int categoriaId;

    @DatabaseField(columnName = "SubCategoriaId", dataType = DataType.INTEGER)
    @SerializedName("SubCategoriaId")
    private int subCategoriaId;

    @DatabaseField(columnName = "TipoVisualizacion", dataType = DataType.INTEGER)
    @SerializedName("TipoVisualizacion")
    private int tipoVisualizacion;

    @DatabaseField(columnName = "ArchivoId", dataType = DataType.LONG)
    @SerializedName("ArchivoId")
    private long archivoId;

    @DatabaseField(columnName = "favorito", dataType = DataType.BOOLEAN)
    @Expose(serialize = false, deserialize = false)
    private boolean favorito = false;

    /**
     * First optional slot: a label, a text and an integer type stored side by side; the second
     * slot below repeats the same three-field layout, and any of its strings is null when the JSON
     * omits it.
     */
    @DatabaseField(columnName = "Opcional1Label", dataType = DataType.STRING)
    @SerializedName("Opcional1Label")
    private String opcional1Label;

    @DatabaseField(columnName = "Opcional1Text", dataType = DataType.STRING)
    @SerializedName("Opcional1Text")
    private String opcional1Text;

    @DatabaseField(columnName = "Opcional1Tipo", dataType = DataType.INTEGER)
    @SerializedName("Opcional1Tipo")
    private int opcional1Tipo;

    @DatabaseField(columnName = "Opcional2Label", dataType = DataType.STRING)
    @SerializedName("Opcional2Label")
    private String opcional2Label;

    @DatabaseField(columnName = "Opcional2Text", dataType = DataType.STRING)
    @SerializedName("Opcional2Text")
    private String opcional2Text;

    @DatabaseField(columnName = "Opcional2Tipo", dataType = DataType.INTEGER)
    @SerializedName("Opcional2Tipo")
    private int opcional2Tipo;

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes which row ORMLite treats this object as.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }

    public int getSubCategoriaId() {
        return subCategoriaId;
    }

    public void setSubCategoriaId(int subCategoriaId) {
        this.subCategoriaId = subCategoriaId;
    }

    public int getTipoVisualizacion() {
        return tipoVisualizacion;
    }

    public void setTipoVisualizacion(int tipoVisualizacion) {
        this.tipoVisualizacion = tipoVisualizacion;
    }

    public long getArchivoId() {
        return archivoId;
    }

    public void setArchivoId(long archivoId) {
        this.archivoId = archivoId;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public String getOpcional1Label() {
        return opcional1Label;
    }

    public void setOpcional1Label(String opcional1Label) {
        this.opcional1Label = opcional1Label;
    }

    public String getOpcional1Text() {
        return opcional1Text;
    }

    public void setOpcional1Text(String opcional1Text) {
        this.opcional1Text = opcional1Text;
    }

    public int getOpcional1Tipo() {
        return opcional1Tipo;
    }

    public void setOpcional1Tipo(int opcional1Tipo) {
        this.opcional1Tipo = opcional1Tipo;
    }

    public String getOpcional2Label() {
        return opcional2Label;
    }

    public void setOpcional2Label(String opcional2Label) {
        this.opcional2Label = opcional2Label;
    }

    public String getOpcional2Text() {
        return opcional2Text;
    }

    public void setOpcional2Text(String opcional2Text) {
        this.opcional2Text = opcional2Text;
    }

    public int getOpcional2Tipo() {
        return opcional2Tipo;
    }

    public void setOpcional2Tipo(int opcional2Tipo) {
        this.opcional2Tipo = opcional2Tipo;
    }
}
