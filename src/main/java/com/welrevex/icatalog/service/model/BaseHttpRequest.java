/*
 * Base for request bodies: carries the device identifier under the JSON name DispositivoGuid, and
 * ServiceManager.setupCommonsParams fills it in.
 */
package com.welrevex.icatalog.service.model;

import com.google.gson.annotations.SerializedName;

public class BaseHttpRequest {

    @SerializedName(value = "DispositivoGuid")
    private String dispositivoGuid;

    public String getDispositivoGuid() {
        return dispositivoGuid;
    }

    public void setDispositivoGuid(String dispositivoGuid) {
        this.dispositivoGuid = dispositivoGuid;
    }
}
