/*
 * Notification parsed from the server's JSON and stored as an ORMLite row in notificacion. Both
 * dates are kept as text in the server's format, and a long timestamp column is filled in locally
 * so the list can be ordered by it. Apart from that timestamp, every field comes from the JSON and
 * has only a getter.
 */
package com.welrevex.icatalog.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "notificacion")
public class Notificacion implements Serializable {

    /**
     * The server's Id is the primary key, so two notifications with the same Id cannot be stored
     * as separate rows.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.INTEGER)
    @SerializedName("Id")
    private int id;

    /**
     * 1 is a notice, 2 an alert.
     */
    @DatabaseField(columnName = "tipo", dataType = DataType.INTEGER)
    @SerializedName("Tipo")
    private int tipo;

    /**
     * A width of 1000 is the column size ORMLite declares for the message.
     */
    @DatabaseField(columnName = "mensaje", dataType = DataType.STRING, width = 1000)
    @SerializedName("Mensaje")
    private String mensaje;

    /**
     * dd/MM/yyyy HH:mm
     */
    @DatabaseField(columnName = "fecha", dataType = DataType.STRING)
    @SerializedName("Fecha")
    private String fecha;

    /**
     * dd/MM/yyyy
     */
    @DatabaseField(columnName = "fechaCaduca", dataType = DataType.STRING)
    @SerializedName("FechaCaduca")
    private String fechaCaduca;

    /**
     * Set locally from fecha, for the order of the list.
     */
    @DatabaseField(columnName = "TimeStamp", dataType = DataType.LONG)
    @Expose(serialize = false, deserialize = false)
    private long timeStamp;

    public int getId() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechaCaduca() {
        return fechaCaduca;
    }

    /**
     * The only setter; the caller derives the value from fecha before the row is stored.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
