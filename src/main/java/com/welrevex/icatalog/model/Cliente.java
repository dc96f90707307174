/*
 * Client account as exchanged with the server as JSON: a mutable bean with a getter and setter per
 * field, and Gson maps each field to the capitalized key in its SerializedName. The login answer
 * carries one of these, filled by the server.
 */
package com.welrevex.icatalog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cliente implements Serializable {

    /**
     * The server's id of the client, a long unlike the int ids of the catalogue rows.
     */
    @SerializedName("Id")
    private long id;

    @SerializedName("Nombre")
    private String nombre;

    @SerializedName("Email")
    private String email;

    /**
     * Free-text profile fields; any of them missing from the JSON stay null.
     */
    @SerializedName("Telefono")
    private String telefono;

    @SerializedName("Domicilio")
    private String domicilio;

    @SerializedName("Ciudad")
    private String ciudad;

    @SerializedName("Ocupacion")
    private String ocupacion;

    @SerializedName("Educacion")
    private String educacion;

    @SerializedName("RelacionSentimental")
    private String relacionSentimental;

    @SerializedName("Descripcion")
    private String descripcion;

    /**
     * An int code, not text; it stays 0 when the JSON has no Sexo key.
     */
    @SerializedName("Sexo")
    private int sexo;

    /**
     * False when the JSON has no EnviarNewsletter key, since a Java boolean defaults to false.
     */
    @SerializedName("EnviarNewsletter")
    private boolean enviarNewsletter;

    /**
     * Kept like the other fields under the Contrasena key, so it is written out whenever the
     * object is serialized with it set.
     */
    @SerializedName("Contrasena")
    private String contrasena;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public String getEducacion() {
        return educacion;
    }

    public void setEducacion(String educacion) {
        this.educacion = educacion;
    }

    public String getRelacionSentimental() {
        return relacionSentimental;
    }

    public void setRelacionSentimental(String relacionSentimental) {
        this.relacionSentimental = relacionSentimental;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getSexo() {
        return sexo;
    }

    public void setSexo(int sexo) {
        this.sexo = sexo;
    }

    public boolean isEnviarNewsletter() {
        return enviarNewsletter;
    }

    public void setEnviarNewsletter(boolean enviarNewsletter) {
        this.enviarNewsletter = enviarNewsletter;
    }

    public String getContrasena() {
        return contrasena;
    }

    public void setContrasena(String contrasena) {
        this.contrasena = contrasena;
    }
}
