package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

/**
 * The reply to a call of the older client ({@link NetClient}): a subclass reads the reply's data
 * into its fields in {@link #decode}.
 */
public abstract class NetResponse {
    private NetworkException error;

    protected abstract void decode(String data) throws Exception;

    public boolean isSuccess() {
        return error == null;
    }

    public NetworkException getError() {
        return error;
    }

    void read(Response<String> reply) {
        error = reply.getError();
        if (error == null) {
            try {
                decode(reply.getResult());
            } catch (Exception e) {
                error = new ParseException(e);
            }
        }
    }
}
