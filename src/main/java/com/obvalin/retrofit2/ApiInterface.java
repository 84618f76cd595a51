/*
 * Retrofit endpoints: both POST form-encoded fields from a map and return the CommonResponse
 * envelope, whose data each caller converts to its own model.
 */
package com.obvalin.retrofit2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("get_agent_wallet_data")
    Call<CommonResponse> getAgentWalletData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("view_tasks_for_month")
    Call<CommonResponse> viewTasksForMonth(@FieldMap Map<String, String> params);
}
