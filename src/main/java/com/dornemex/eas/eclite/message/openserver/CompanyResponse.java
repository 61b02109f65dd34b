package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.google.gson.Gson;
import com.melvenix.android.domain.CompanyContact;

/**
 * The answer to {@link CompanyRequest}: the company, or null when the server knows none.
 */
public class CompanyResponse extends BaseResponse2 {
    public CompanyContact contact;

    @Override
    protected void decode(String data) {
        contact = data == null || data.isEmpty() || "null".equals(data) ? null : new Gson().fromJson(data, CompanyContact.class);
    }
}
