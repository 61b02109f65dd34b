package spanclick;

import android.view.View;

/**
 * A tap on a clickable part of a text; uri is the tapped text.
 */
public interface SpanClickListener {

    void onClick(View view, String uri);
}
