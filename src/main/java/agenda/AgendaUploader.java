package agenda;

import com.galvonex.agenda.model.AgendaUploadBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Puts the device's calendar events together for the agenda, and writes them as the page gets
 * them.
 */
public class AgendaUploader {
    public static AgendaUploadBean toUploadBean(List<AgendaUploadBean.EventBean> events) {
        AgendaUploadBean bean = new AgendaUploadBean();
        bean.events = events;
        return bean;
    }

    public static JSONObject toJson(AgendaUploadBean bean) throws JSONException {
        return new JSONObject(new Gson().toJson(bean));
    }
}
