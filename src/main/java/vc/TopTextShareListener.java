package vc;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/**
 * Asked to share the workbench's top text.
 */
public interface TopTextShareListener {
    void onShare(TopTextShareData data);
}
