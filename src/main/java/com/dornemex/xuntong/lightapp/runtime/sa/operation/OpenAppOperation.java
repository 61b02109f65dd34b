/*
 * Launches another app from the page's "data" string and falls back step by step. First, the query
 * parameters become string extras on an implicit intent whose data is the string without its
 * query. If that fails, scheme and host are tried as package and activity class, or the scheme
 * alone is taken as a package whose launcher activity opens. Next comes an ACTION_VIEW of the full
 * URI. Finally it reports the app as not installed, naming appName, and offers
 * InstallPromptRunnable when a url parameter exists.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ten.cyzj.R;

import common.AppLaunchUtils;
import common.ResourceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class OpenAppOperation extends BaseOperation {

    public OpenAppOperation(Activity activity) {
        super(activity);
    }

    /**
     * Starts the launcher activity of packageName in a new task. An unknown package throws
     * NameNotFoundException, and a package with no launcher activity makes iterator().next() throw
     * NoSuchElementException. The caller's catch routes either one on to the ACTION_VIEW attempt.
     */
    private void openLauncher(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pack = pm.getPackageInfo(packageName, 0);

        Intent intent2 = new Intent("android.intent.action.MAIN", null);
        intent2.addCategory("android.intent.category.LAUNCHER");
        intent2.setPackage(pack.packageName);

        ResolveInfo resolveinfo = pm.queryIntentActivities(intent2, 0).iterator().next();
        if (resolveinfo != null) {
            String launcherPackageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This flag opens the target app in its own task instead of on top of this activity's
            // task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(launcherPackageName, className);
            launchIntent.setComponent(componentName);
            context.startActivity(launchIntent);
        }
    }

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {

        JSONObject jsonObject = jsRequest.getParams();
        // A missing "data" value gives "" from optString and is rejected in the same way as
        // missing params.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("data"))) {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        Intent intent = new Intent();
        Uri uri = null;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Map<String, String> paramsMap = new HashMap<>();

        try {
            uri = Uri.parse(jsonObject.getString("data"));
            Set<String> keySet = uri.getQueryParameterNames();
            if (!ResourceUtils.isEmpty(keySet)) {
                Iterator<String> it = keySet.iterator();

                String key;
                String value;
                while (it.hasNext()) {
                    key = (String) it.next();
                    if (!TextUtils.isEmpty(key)) {
                        value = uri.getQueryParameter(key);
                        if (value != null && !value.isEmpty()) {
                            paramsMap.put(key, value);
                        }
                    }
                }
            }
            if (paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    intent.putExtra(key, paramsMap.get(key));
                }
            }

            String data = jsonObject.getString("data");
            int queryStart = data.indexOf("?");
            intent.setData(Uri.parse(queryStart >= 0 ? data.substring(0, queryStart) : data));
            // When nothing resolves the intent, startActivity throws ActivityNotFoundException,
            // which sends control to the fallbacks in the generic catch.
            activity.startActivity(intent);
        } catch (JSONException exception) {
            // A JSON read failure is reported as bad params, and no launch fallback is tried.
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            exception.printStackTrace();
        } catch (Exception exception) {
            try {
                AppLaunchUtils.beforeLaunch(activity);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (host != null && !host.isEmpty()) {
                    ComponentName cn = new ComponentName(scheme, host);
                    ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(cn, 0);
                    // A missing or non-exported activity is turned into ActivityNotFoundException
                    // so that the ACTION_VIEW attempt runs next. getActivityInfo throws
                    // NameNotFoundException for an unknown component, which is caught the same
                    // way.
                    if (activityInfo == null || !activityInfo.exported) {
                        throw new ActivityNotFoundException(cn.flattenToShortString());
                    }
                    intent.setComponent(cn);
                    activity.startActivity(intent);
                } else {
                    // Without a host, the scheme is taken as a package name and its launcher
                    // activity is opened.
                    openLauncher(activity, scheme);
                }
            } catch (Exception ep) {
                try {
                    AppLaunchUtils.beforeLaunch(activity);
                    // This last launch attempt uses the full URI, query included, and lets the
                    // system choose a handler.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(viewIntent);
                } catch (Exception ee) {

                    // appName fills the trailing %s after the not_install_format text. When the
                    // parameter is absent, String.format writes "null".
                    final String url = paramsMap.get("url");
                    String appName = paramsMap.get("appName");
                    jsResponse.setSuccess(false);
                    jsResponse.setError(String.format(ResourceUtils.getString(R.string.not_install_format) + "%s", appName));
                    if (!TextUtils.isEmpty(url)) {
                        // The install dialog appears only when the data string carried a non-empty
                        // url parameter, and it is posted to the UI thread.
                        runOnUiThread(new InstallPromptRunnable(OpenAppOperation.this, url));
                    }
                }
            }
        }
    }

}
