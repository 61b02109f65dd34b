package publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Public accounts as the server lists them, each as a person.
 */
public class PublicAccountResponse extends NetResponse {
    public List<PersonDetail> accounts;

    @Override
    protected void decode(String data) {
        accounts = new Gson().fromJson(data, new TypeToken<List<PersonDetail>>() { }.getType());
    }
}
