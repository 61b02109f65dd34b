package publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to {@link PublicAccountsInfoRequest}: the public accounts as persons.
 */
public class PublicAccountResponse extends BaseResponse2 {
    public List<PersonDetail> persons;

    @Override
    protected void decode(String data) throws Exception {
        JSONArray list = new JSONArray(data);
        persons = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            persons.add(new Gson().fromJson(list.getJSONObject(i).toString(), PersonDetail.class));
        }
    }
}
