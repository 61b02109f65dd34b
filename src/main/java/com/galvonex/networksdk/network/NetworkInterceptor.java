package com.galvonex.networksdk.network;

import java.io.IOException;
import java.util.Date;

import hr.ServerTimeManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's token with each request, and sets the server's clock from the Date
 * of each reply.
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = NetManager.getInstance().getToken();
        if (token != null) {
            request = request.newBuilder().header("token", token).build();
        }
        Response response = chain.proceed(request);
        Date date = response.headers().getDate("Date");
        if (date != null) {
            ServerTimeManager.getInstance().setServerTime(date.getTime());
        }
        return response;
    }
}
