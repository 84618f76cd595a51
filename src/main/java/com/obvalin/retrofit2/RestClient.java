package com.obvalin.retrofit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvalin.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ApiInterface apiInterface;

    /**
     * The API of the server that R.string.server_url names, built once and shared by all calls;
     * answers are delivered on the main thread.
     */
    public static ApiInterface getApiInterface(Context context) {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
