/*
 * Static wrappers around the baby service obtained from ServerServiceFactory. The asynchronous
 * methods enqueue a call and report through BaseServerCallback to the caller's DataCallback.
 * getBabies() and create(Baby) instead call execute on the current thread, so they must run off
 * the Android main thread. Those two return null when the response is not 2xx or when any
 * exception is thrown. Both create methods build the same multipart request from the Baby's
 * fields, plus the device's time zone offset in seconds.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.base.DataCallback;
import com.seltanex.street.models.Baby;
import com.seltanex.street.server.helper.ServerHelper;

import java.util.List;
import java.util.TimeZone;

import me.garvanor.foundation.helper.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class BabyServerFactory {

    public static void hideInStreet(long bid, DataCallback dataCallback) {
        // The id is sent as text; the false flag and the "PUT" string are passed through to the
        // service exactly as written.
        Call<ResponseBody> invokeMe = ServerServiceFactory.getBabyService().hideInStreet(String.valueOf(bid),false,"PUT");
        invokeMe.enqueue(new BaseServerCallback<>(dataCallback));
    }

    public static void getBabyById(long bid, DataCallback<Baby> dataCallback){
        Call<Baby> invokeMe = ServerServiceFactory.getBabyService().get(String.valueOf(bid));
        invokeMe.enqueue(new BaseServerCallback<>(dataCallback));
    }

    public static void getBabies(DataCallback<List<Baby>> dataCallback){
        Call<List<Baby>> invokeMe = ServerServiceFactory.getBabyService().getBabies();
        invokeMe.enqueue(new BaseServerCallback<>(dataCallback));
    }


    //Synchronize method
    public static List<Baby> getBabies() {
        List<Baby> babies = null;
        try {
            // execute blocks until the response arrives.
            Response<List<Baby>> response =  ServerServiceFactory.getBabyService().getBabies().execute();
            if(response.isSuccessful()){
                babies= response.body();
                return babies;
            }
        }catch (Exception e){
            // Only the exception message is logged, and the caller receives null.
            LogHelper.e("retrofit",e.getMessage());
            return babies;
        }
        return babies;
    }


    public static Baby create (Baby baby) {
        Baby newbaby = null;
        try{
            // getRawOffset is in milliseconds and ignores daylight saving time, so dividing by
            // 1000 gives seconds; for UTC+8 that is 28800000 / 1000 = 28800.
            Response<Baby> response = ServerServiceFactory.getBabyService().create(
                    ServerHelper.getStringRequestBody(String.valueOf(TimeZone.getDefault().getRawOffset()/1000)),
                    ServerHelper.getStringRequestBody(baby.getGender()),
                    ServerHelper.getStringRequestBody(baby.getNickname()),
                    ServerHelper.getStringRequestBody(baby.getLastName()),
                    ServerHelper.getStringRequestBody(baby.getFirstName()),
                    ServerHelper.getStringRequestBody(baby.getAddress()),
                    ServerHelper.getStringRequestBody(baby.relation),
                    ServerHelper.getStringRequestBody(baby.getBirthdayString()),
                    ServerHelper.getTypedFileFromPath(baby.getLocalAvatar())
            ).execute();
            if(response.isSuccessful()) {
                newbaby=response.body();
                return newbaby;
            }
        } catch (Exception e){
            // Any exception, including one thrown while building the request bodies, yields null
            // without being logged.
            return newbaby;
        }
        return newbaby;
    }

    //异步
    public static  void create(Baby baby, DataCallback<Baby> callback){
        // The fields and their order are the same as in the blocking create, because both call the
        // same service method.
        Call<Baby> invokeMe = ServerServiceFactory.getBabyService().create(
                ServerHelper.getStringRequestBody(String.valueOf(TimeZone.getDefault().getRawOffset()/1000)),
                ServerHelper.getStringRequestBody(baby.getGender()),
                ServerHelper.getStringRequestBody(baby.getNickname()),
                ServerHelper.getStringRequestBody(baby.getLastName()),
                ServerHelper.getStringRequestBody(baby.getFirstName()),
                ServerHelper.getStringRequestBody(baby.getAddress()),
                ServerHelper.getStringRequestBody(baby.relation),
                ServerHelper.getStringRequestBody(baby.getBirthdayString()),
                ServerHelper.getTypedFileFromPath(baby.getLocalAvatar())
        );

        invokeMe.enqueue(new BaseServerCallback<Baby>(callback));

    }

    /**
     * Sends only the name, gender, birthday and the file at the avatar path; the id travels as
     * text.
     */
    public static void update(long bid,String name,String gender,String birthday,String avatar, DataCallback<Baby> dataCallback){
        Call<Baby> invokeMe = ServerServiceFactory.getBabyService().update(String.valueOf(bid),
                ServerHelper.getStringRequestBody(name),
                ServerHelper.getStringRequestBody(gender),
                ServerHelper.getStringRequestBody(birthday),
                ServerHelper.getTypedFileFromPath(avatar)
        );
        invokeMe.enqueue(new BaseServerCallback<Baby>(dataCallback));
    }
}
