package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The page operation "cloudoffice.showCardNotify"; a host registers its listener under this class with
 * WebViewHelper.registerOperationListener.
 */
public class CloudofficeShowCardNotifyOperation {
}
