package com.galvonex.im;

import android.widget.PopupWindow;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.Map;

/**
 * What a chat's message rows ask of their screen: the people shown, the popup that a row opens
 * and the bar of a selected message.
 */
public interface ImMessageListener {
    Map<String, PersonDetail> getPersonDetailMap();

    void setPopupWindow(PopupWindow popupWindow);

    void showMessageBar(RecMessageItem currentMessage);
}
