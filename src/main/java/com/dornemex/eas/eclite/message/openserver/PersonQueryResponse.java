/*
 * Turns the reply data, a JSON array of person records, into a list of PersonDetail through Gson;
 * the TypeToken keeps the element type, which erasure would drop.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The answer to {@link PersonQueryParams}: the persons the server knows.
 */
public class PersonQueryResponse extends BaseResponse2 {
    public List<PersonDetail> persons;

    @Override
    protected void decode(String data) {
        persons = new Gson().fromJson(data, new TypeToken<List<PersonDetail>>() {
        }.getType());
    }
}
