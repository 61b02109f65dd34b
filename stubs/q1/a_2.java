package q1;

import com.didi.drouter.router.Request;

/**
 * Stand-in for DRouter's entry under the app build's name: a(uri) builds a route request.
 */
public class a_2 {

    public static Request a(String uri) {
        return new Request(uri);
    }
}
