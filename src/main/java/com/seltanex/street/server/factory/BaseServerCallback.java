/*
 * Adapts a Retrofit Callback to the app's DataCallback. A 2xx response delivers its parsed body to
 * dataLoadSuccess, and any other status passes the HTTP status message to dataLoadFail. A
 * transport or parsing failure calls dataLoadFail with no argument. If the DataCallback is null,
 * every outcome is ignored.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.base.DataCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseServerCallback<T> implements Callback<T>
{

    private DataCallback<T> dataCallback;

    /**
     * The parameter is a raw DataCallback, so a callback of any type is accepted without a
     * compile-time check.
     */
    public BaseServerCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(dataCallback != null){
            if(response.isSuccessful()){
                dataCallback.dataLoadSuccess(response.body());
            }else{
                dataCallback.dataLoadFail(response.message());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if(dataCallback != null){
            dataCallback.dataLoadFail();
        }
    }
}
