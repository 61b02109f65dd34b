package publicaccount;

import com.galvonex.request.JSONRequest;

/**
 * The public accounts the user subscribes to; read with a {@link PublicAccountResponse}.
 */
public class PublicAccountListRequest extends JSONRequest {
    public PublicAccountListRequest() {
        super("xuntong/ecLite/convers/publicAccountList.action", "{}", null);
    }
}
