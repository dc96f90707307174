package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every answer of the server: Code 0 is success, anything else comes with a Message to show.
 */
public class BaseHttpResponse {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
