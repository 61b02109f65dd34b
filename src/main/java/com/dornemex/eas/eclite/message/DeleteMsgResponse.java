package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

/**
 * The answer to {@link DeleteMsgRequest}: the server's success or error, no data.
 */
public class DeleteMsgResponse extends BaseResponse2 {
    @Override
    protected void decode(String data) {
    }
}
