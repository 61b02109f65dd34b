package app.lightapp;

import java.io.InputStream;

/**
 * Makes the response of a web core (the system or the X5 one) for a resource that the app answers.
 */
public interface RequestAdapter<WRR> {
    WRR create(String mimeType, String encoding, InputStream data);
}
