/*
 * Holds the request codes used with startActivityForResult by the operations here, so each
 * onActivityResult can claim only its own result. PickLocationOperation uses
 * REQUEST_SELECT_LOCATION and GotoOpenAppRangeViewOperation uses OPEN_APP_RANGE, each returning
 * false for other codes. Codes must be unique: two equal codes would let two listeners both claim
 * one result. Keeping them under 100 means a code shifted by 200 or 100 cannot equal an unshifted
 * one. For example, 27 shifted becomes 227 or 127, and neither is a code in this class.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the screens that the web operations and the media picker start for a result.
 * Each is below 100, so that the picker's (+200) and the photo bridge's (+100) shifted codes stay
 * apart.
 */
public class RequestCodes {
    /**
     * Codes 1 to 42 run in one unbroken sequence in name order; a new code must still be unique
     * and below 100.
     */
    public static final int CAPTURE_PHOTO = 1;
    public static final int CAPTURE_PHOTO_CROP = 2;
    public static final int CAPTURE_WATERMARK = 3;
    public static final int CHECK_IN_FEEDBACK = 4;
    public static final int CROP_IMAGE = 5;
    public static final int CROP_RESULT = 6;
    public static final int GET_CONTENT = 7;
    public static final int MENU_CAMERA = 8;
    public static final int MULTI_PICK = 9;
    public static final int PHOTO_FILTER = 10;
    public static final int PICK_FILE = 11;
    public static final int PICK_IMAGE = 12;
    public static final int PICK_IMAGES = 13;
    public static final int PICK_IMAGE_CROP = 14;
    public static final int PICK_MEDIA = 15;
    public static final int PICK_MEDIA_SINGLE = 16;
    public static final int PICK_VIDEO = 17;
    public static final int RECORD_VIDEO = 18;
    public static final int REQUEST_CHAT = 19;
    public static final int REQUEST_CHAT_APP_SORT = 20;
    public static final int REQUEST_CROP_PHOTO = 21;
    public static final int REQUEST_PICK_AVATAR = 22;
    public static final int REQUEST_PICK_MEDIA = 23;
    public static final int REQUEST_PICK_PHOTO_NO_CROP = 24;
    public static final int REQUEST_SCAN_CARD = 25;
    public static final int REQUEST_SELECT_CONCERN_PERSONS = 26;
    public static final int REQUEST_SELECT_LOCATION = 27;
    public static final int REQUEST_SELECT_PHOTOS = 28;
    public static final int REQUEST_TAKE_PHOTO = 29;
    public static final int REQUEST_TAKE_PHOTO_FOR_CROP = 30;
    public static final int SCAN_QRCODE = 31;
    public static final int SELECT_CLOUDHUB_CONTACT = 32;
    public static final int SELECT_DEPARTMENT = 33;
    public static final int SELECT_DEPT = 34;
    public static final int SELECT_ORG = 35;
    public static final int SELECT_ORG_PERSONS = 36;
    public static final int SELECT_PERSON = 37;
    public static final int SET_DEPT_HEADER = 38;
    public static final int SET_ORG_NAME = 39;
    public static final int SIGNATURE_PAD = 40;
    public static final int TAKE_PHOTO = 41;
    public static final int TAKE_PHOTO_CROP = 42;
    /**
     * These three sit in a separate block starting at 61 and remain below 100, like every code
     * above.
     */
    public static final int SELECT_DIY_ORG = 61;
    public static final int OPEN_APP_RANGE = 62;
    public static final int SELECT_ROLE_PERSONS = 63;
}
