/*
 * Turns the reply data, a JSON array of objects, into a list of Department through Gson; the
 * getter returns that list as it is.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * Departments of the company as the server lists them, each {id, name}.
 */
public class DepartmentListResponse extends NetResponse {
    private List<Department> departments;

    @Override
    protected void decode(String data) {
        // The anonymous TypeToken keeps the element type, which List.class would lose to erasure.
        departments = new Gson().fromJson(data, new TypeToken<List<Department>>() { }.getType());
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public static class Department implements Serializable {
        public String id;
        public String name;
    }
}
