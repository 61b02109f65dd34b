/*
 * Keeps the paging parameters that setParams stores in a map, which getParams returns. Each reply
 * page is parsed into items plus a hasMore flag with GsonHolder's no-null Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.GsonHolder;

/**
 * A page of a company's light-app messages, newest first, of one kind ("" for all), older than
 * the stamp ("" for the newest).
 */
public class GetListAppMsgRequest extends Request<GetListAppMsgRequest.AppMsgResult> {
    /**
     * The map stays empty until setParams runs, so a request sent before that carries no
     * parameters.
     */
    private final Map<String, String> params = new HashMap<>();

    public GetListAppMsgRequest(Response.Listener<AppMsgResult> listener) {
        super(0, UrlUtils.buildUrl("/lightapp/msg/listAppMsg"), listener);
    }

    public void setParams(String networkId, String typeId, String lastStamp, int count, int page) {
        // String.valueOf turns a null networkId into the text "null" rather than an empty value.
        params.put("networkId", String.valueOf(networkId));
        params.put("typeId", typeId == null ? "" : typeId);
        // lastStamp is stored as given, and HashMap keeps a null here as a null value.
        params.put("lastStamp", lastStamp);
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected AppMsgResult parse(String result) throws ParseException {
        return GsonHolder.getNoNullInstance().fromJson(result, AppMsgResult.class);
    }

    /** The page's messages and whether older ones follow. */
    public static class AppMsgResult {
        public List<AppMsg> items;
        public boolean hasMore;
    }
}
