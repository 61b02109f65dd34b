package cardrender;

import android.content.Context;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Card helpers: the host config from an asset, a submit action's data and an OpenUrl action's url.
 */
public class AdaptiveCardUtils {

    /** The host config in the named asset; the renderer's defaults where there is none. */
    public static HostConfig loadHostConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return HostConfig.DeserializeFromString(out.toString("UTF-8"));
        } catch (IOException e) {
            return new HostConfig();
        }
    }

    public static String getSubmitData(BaseActionElement action) {
        return action.GetDataJson();
    }

    public static String getOpenUrl(BaseActionElement action) {
        return action.GetUrl();
    }
}
