package com.obvalin.retrofit2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The server's answer to every call: status, message and the call's own data.
 */
public class CommonResponse {

    private int status;
    private String message;
    private JsonElement data;

    public String getMessage() {
        return message;
    }

    public <T> T toResponseModel(Class<T> modelClass) {
        return new Gson().fromJson(data, modelClass);
    }
}
