package com.dornemex.eas.eclite.model;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.controller.HeaderController;
import com.galvonex.account.login.LoginContact;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import bo.ForwardTarget;

/**
 * A person as contacts and groups show them.
 */
public class PersonDetail implements Serializable, ForwardTarget, HeaderController.Header {

    public String id;
    public String name;
    public String oid;
    public String wbUserId;
    /** The company of the person; the account name where it differs from the name. */
    public String eid;
    public String userName;
    public String userId;
    public String photoUrl;
    public String defaultPhone;
    public String jobTitle;
    public String department;
    /** The company of an external contact. */
    public String company_name;
    /** The name and company that the user noted for an external contact. */
    public String remark_name;
    public String remark_companyname;
    /** The avatar when it is already loaded; never stored. */
    public transient Bitmap logoBitmap;
    /** Bit 0 set while the person is active; sychFlag 1 once the record came whole from the server. */
    public int status;
    public int sychFlag;
    /** The jobs and the organisations the person holds them in, where a reply names them. */
    public List<String> jobIds;
    public List<String> orgIds;
    /** The letter (or label) of the person's section in a list of people. */
    public String sortLetter;
    /** The person's contact lines; an e-mail's type is "E". */
    public List<LoginContact> mLoginContacts;
    /** The work status a member list shows by the avatar. */
    public String workStatus;

    // as a chat shows the person or the public account
    /** The person's work status as JSON ({emoji, text}). */
    public String workStatusJson;
    /** Bits of what the chat's title opens: bit 2 the person's page. */
    public int hasOpened;
    /** 1 where the user manages the public account. */
    public int manager;
    /** A public account's bottom menu. */
    public List<XtMenu> menu;
    /** 1 where the public account's chat is folded among the others. */
    public int fold;
    /** 1 where the user follows the public account. */
    public int subscribe;
    /** 1 where the user may unsubscribe from the public account (one of the user's own picks). */
    public int canUnsubscribe;
    /** 0 where the public account takes no replies. */
    public int reply = 1;
    /** 1 where the public account's pages may not be shared. */
    public int pubSafeMode;

    public boolean isAcitived() {
        return (status & 1) != 0;
    }

    /** Whether the person's account is opened; a negative hasOpened marks one that is not. */
    public boolean hasOpened() {
        return hasOpened >= 0;
    }

    public boolean isPubAccSubscribed() {
        return subscribe == 1;
    }

    public boolean isPublicAccount() {
        return id != null && (id.regionMatches(true, 0, "XT-", 0, 3) || id.startsWith("EXT_"));
    }

    public boolean isPubSafeMode() {
        return pubSafeMode == 1;
    }

    /** An external contact that the user keeps. */
    public boolean isExtFriend() {
        return isExtPerson();
    }

    public boolean isExtPerson() {
        return id != null && id.endsWith("_ext");
    }

    /** The person as the Flutter side reads it: each field under its name. */
    public JSONObject toFlutterJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same person where both have the same id. */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof PersonDetail && id != null && id.equals(((PersonDetail) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
