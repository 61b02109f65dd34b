/*
 * Maps uri path segments to integer codes in a shared matcher, then resolves each code to a table
 * name or a MIME type. The static block registers every path once when the class loads, before any
 * getTableName or getType call can match against them. The public Uri constants name paths
 * registered there, and clients use them to reach those tables. Codes 0 to 12 have a MIME type but
 * no table name, so table lookups for them throw.
 */
package com.melvenix.android.dao;

import android.net.Uri;

public class MelvenixProvider extends BaseProvider {

    /**
     * Each path segment here has to equal a path passed to addUri below, or the matcher cannot map
     * the uri to a code.
     */
    public static final Uri todoUri = Uri.parse("content://com.ten.cyzj/todo");
    public static final Uri myCompanyUri = Uri.parse("content://com.ten.cyzj/mycompany");
    public static final Uri phonePeopleUri = Uri.parse("content://com.ten.cyzj/phonepeople");
    public static final Uri outGroupListUri = Uri.parse("content://com.ten.cyzj/out_grouplist");
    public static final Uri outMsgListUri = Uri.parse("content://com.ten.cyzj/out_msglist");
    public static final Uri outMsgUnreadUri = Uri.parse("content://com.ten.cyzj/out_msgunread");
    public static final Uri outParticipantUri = Uri.parse("content://com.ten.cyzj/out_participant");
    public static final Uri outPersonUri = Uri.parse("content://com.ten.cyzj/out_person");

    public static final Uri emotionUri = Uri.parse("content://com.ten.cyzj/Emotion");

    public static final Uri contactPersonUri = Uri.parse("content://com.ten.cyzj/contact_person");

    static {
        // The numbers are the codes that getTableName and getType switch on, and they need not
        // follow registration order. contact_person takes 24, while out_grouplist through Emotion
        // take 18 to 23.
        addUri("status", 0);
        addUri("groupstatus", 1);
        addUri("groups", 2);
        addUri("user", 3);
        addUri("inbox", 4);
        addUri("todo", 5);
        addUri("draft", 6);
        addUri("topic", 7);
        addUri("network", 8);
        addUri("dmthread", 9);
        addUri("dm", 10);
        addUri("sign", 11);
        addUri("directmessagelion", 12);
        addUri("searchhistory", 13);
        addUri("mycompany", 14);
        addUri("phonepeople", 15);
        addUri("contact_person", 24);
        addUri("out_grouplist", 18);
        addUri("out_msglist", 19);
        addUri("out_msgunread", 20);
        addUri("out_participant", 21);
        addUri("out_person", 22);
        addUri("Emotion", 23);
    }

    /**
     * Resolves the table name for a matched uri.
     */
    @Override
    protected String getTableName(Uri uri) {
        // Table names differ from path segments; for example, out_grouplist gives code 18 and the
        // table GroupCacheItem. Any code without a case here, including 0 to 12 and unmatched
        // uris, ends in IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 13:
                return "SearchHistory";
            case 14:
                return "MyCompany";
            case 15:
                return "PhonePeople";
            case 24:
                return "XTContactExtPersonCacheItem";
            case 18:
                return "GroupCacheItem";
            case 19:
                return "MsgCacheItem";
            case 20:
                return "MsgUnreadCacheItem";
            case 21:
                return "ParticipantCacheItem";
            case 22:
                return "PersonCacheItem";
            case 23:
                return "Emotion";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {

        // Every registered code gets a "vnd.android.cursor.dir" type, the Android form for a
        // result of zero or more rows. No single-row item types are returned.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.melvenix.status";
            case 1:
                return "vnd.android.cursor.dir/vnd.melvenix.groupstatus";
            case 2:
                return "vnd.android.cursor.dir/vnd.melvenix.groups";
            case 3:
                return "vnd.android.cursor.dir/vnd.melvenix.user";
            case 4:
                return "vnd.android.cursor.dir/vnd.melvenix.inbox";
            case 5:
                return "vnd.android.cursor.dir/vnd.melvenix.todo";
            case 6:
                return "vnd.android.cursor.dir/vnd.melvenix.draft";
            case 7:
                return "vnd.android.cursor.dir/vnd.melvenix.topic";
            case 8:
                return "vnd.android.cursor.dir/vnd.melvenix.network";
            case 9:
                return "vnd.android.cursor.dir/vnd.melvenix.dmthread";
            case 10:
                return "vnd.android.cursor.dir/vnd.melvenix.dm";
            case 11:
                return "vnd.android.cursor.dir/vnd.melvenix.sign";
            case 12:
                return "vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.SEARCHHISTORY";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.MyCompany";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.PhonePeople";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.contact_person";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Participant";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Person";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.Emotion";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
