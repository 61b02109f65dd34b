package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.google.gson.Gson;

/**
 * The answer to {@link GetPersonByOpenIdRequest}: the person, or null when the server knows none.
 */
public class GetPersonByOpenIdResponse extends BaseResponse2 {
    private PersonDetail person;

    public PersonDetail getPerson() {
        return person;
    }

    @Override
    protected void decode(String data) {
        person = "null".equals(data) || data == null || data.isEmpty() ? null : new Gson().fromJson(data, PersonDetail.class);
    }
}
