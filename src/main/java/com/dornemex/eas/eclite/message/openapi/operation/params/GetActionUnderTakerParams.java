package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.List;

/**
 * The light apps that take on an action of another app (the server's "undertakers"), each with
 * the extras it is opened with.
 */
public class GetActionUnderTakerParams {
    public static class UnderTaker {
        public String appId;
        public String name;
        public String extras;
    }

    public List<UnderTaker> undertakers;
}
