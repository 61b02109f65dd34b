package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's share and pay entry. There is no WeChat client here, so no
 * payment is made: a pay request is answered unpaid (errCode -1) with the share-result broadcast
 * that the app's WeChat result screen sends, and a pick of invoices from the card package is
 * answered with no cards (errCode -1) on ACTION_CHOOSE_INVOICE.
 */
public class SharedToWx {
    public static final String ACTION_CHOOSE_INVOICE = "com.galvonex.share.chooseinvoice";

    private final Context context;

    public SharedToWx(Context context) {
        this.context = context;
    }

    public void pay(String partnerId, String prepayId, long timestamp, String nonceStr, String packageValue,
                    String signType, String paySign) {
        Intent result = new Intent("com.galvonex.share.invitejoingroup");
        result.putExtra("extra_errCode", -1);
        result.setPackage(context.getPackageName());
        context.sendBroadcast(result);
    }

    public void chooseInvoice(String appId, String cardSign, long timestamp, String nonceStr, String signType) {
        Intent result = new Intent(ACTION_CHOOSE_INVOICE);
        result.putExtra("extra_errCode", -1);
        result.setPackage(context.getPackageName());
        context.sendBroadcast(result);
    }
}
