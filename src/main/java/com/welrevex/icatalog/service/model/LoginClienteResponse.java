/*
 * Login answer: the shared code and message, plus the client, which is null when the JSON has no
 * Cliente key.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;
import com.welrevex.icatalog.model.Cliente;

public class LoginClienteResponse extends BaseHttpResponse {

    @SerializedName("Cliente")
    private Cliente cliente;

    public Cliente getCliente() {
        return cliente;
    }
}
