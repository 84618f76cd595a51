package com.obvalin.retrofit2;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.google.gson.Gson;
import com.obvalin.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands an answer to success, or a failed call to failure, on the main thread; with showError the
 * failure's message is also shown to the user.
 */
public abstract class ResponseResolver<T> implements Callback<T> {

    private final Activity activity;
    private final boolean showError;

    /**
     * @param showLoading whether a loader is wanted; the screens show their own, so none is shown
     *                    here
     */
    public ResponseResolver(Activity activity, boolean showLoading, boolean showError) {
        this.activity = activity;
        this.showError = showError;
    }

    public abstract void success(T t);

    public abstract void failure(APIError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(response.body());
            return;
        }
        String message = response.message();
        try {
            message = new Gson().fromJson(response.errorBody().charStream(), CommonResponse.class).getMessage();
        } catch (RuntimeException e) {
            // no readable body: the HTTP status line's message stays
        }
        fail(new APIError(message));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // a call cancelled for a newer one is no failure
        if (call.isCanceled()) return;
        fail(new APIError(t.getMessage()));
    }

    private void fail(APIError error) {
        if (showError) Utils.snackBar(activity, error.getMessage(), Snackbar.LENGTH_LONG);
        failure(error);
    }
}
