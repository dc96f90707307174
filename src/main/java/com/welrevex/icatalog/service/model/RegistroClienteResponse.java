/*
 * Registration reply adding ClienteId to the base response fields. Because the field is a
 * primitive long, a missing key leaves it 0 rather than null.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistroClienteResponse extends BaseHttpResponse implements Serializable {

    @SerializedName("ClienteId")
    private long clienteId;

    public long getClienteId() {
        return clienteId;
    }

    public void setClienteId(long clienteId) {
        this.clienteId = clienteId;
    }
}
