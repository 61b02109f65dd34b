package com.galvonex.im;

import android.widget.PopupWindow;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;
import java.util.Map;

/**
 * What a chat's message rows ask of their screen: the people shown, the mention names, the popup
 * that a row opens and the bar of a selected message.
 */
public interface ImMessageListener {
    List<PersonDetail> getPersonDetails();

    void setPersonDetails(List<PersonDetail> personDetails);

    Map<String, PersonDetail> getPersonDetailMap();

    /** The mention names of the chat by person id. */
    Map<String, String> getStringMap();

    void setPopupWindow(PopupWindow popupWindow);

    void showMessageBar(RecMessageItem currentMessage);
}
