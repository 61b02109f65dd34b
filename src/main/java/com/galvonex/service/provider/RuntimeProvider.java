/*
 * Exposes runtime facts to other modules through one IRuntimeService registered as "runtime". It
 * supplies credentials and the header signature from EnvConfig, current-user fields from Me.get(),
 * per-team settings from TeamConfig, and a user-agent string built on demand. Each method reads
 * its source at call time, so results follow the current user and configuration instead of a
 * snapshot taken when the service was created. newService ignores its Context and returns the same
 * instance every time.
 */
package com.galvonex.service.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.UserCache;

import support.AvatarUtils;
import support.NetworkStateUtils;

import cloud.MixedCloudChecker;

import common.ResourceUtils;
import common.StringSanitizer;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.config.EnvConfig;
import com.galvonex.utils.DeviceIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import policy.DeviceIdPolicy;

import app.prefs.TeamConfig;

public class RuntimeProvider implements IYzjProvider<IRuntimeService> {

    /**
     * Shared by every caller of newService; because each method reads live state, one instance is
     * enough for all users of the provider.
     */
    private IRuntimeService mRuntimeService = new IRuntimeService() {
        @Override
        public String consumerKey() {
            return EnvConfig.getConsumerKey();
        }

        @Override
        public String consumerSecret() {
            return EnvConfig.getConsumerSecret();
        }

        @Override
        public String contactJson() {
            return UserPrefs.getContactJson();
        }

        @Override
        public String eid() {
            return Me.get().open_eid;
        }

        @Override
        public String headerSignature() {
            return EnvConfig.getHeaderSignature();
        }

        @Override
        public String host() {
            return Uri.parse(AvatarUtils.baseUrl).getHost();
        }

        @Override
        public boolean isMixedCloud() {
            return MixedCloudChecker.isMixedCloud();
        }

        @Override
        public String networkId() {
            return NetworkStateUtils.getNetworkId();
        }

        @Override
        public String oid() {
            return Me.get().oId;
        }

        @Override
        public String openToken() {
            return UserCache.getInstance().getOpenToken();
        }

        // The runtime type of defaultValue picks the TeamConfig getter. For example,
        // teamParams("k", 5L) calls the Long getter with 5 as its fallback. A null default matches
        // no instanceof test, so it is returned without reading the key.
        @Override
        public <T> T teamParams(@NonNull String key, T defaultValue) {
            if (defaultValue instanceof String) {
                String sValue = TeamConfig.getStringSetting(key);
                // The String getter takes no default argument, so a null result is replaced by
                // defaultValue here.
                return sValue == null ? defaultValue : (T) sValue;

            } else if (defaultValue instanceof Boolean) {
                return (T) TeamConfig.getBooleanSetting(key, (Boolean) defaultValue);

            } else if (defaultValue instanceof Long) {
                return (T) TeamConfig.getLongSettingOrDefault(key, (Long) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return (T) TeamConfig.getIntegerSetting(key, (Integer) defaultValue);

            } else {
                // Any other type, such as Double, is not looked up, and the default is returned
                // unchanged.
                return defaultValue;
            }
        }

        // Unlike the generic overload, no default applies here. For Boolean it returns the stored
        // value, or false when the key is missing. Any other type yields null.
        @Override
        public Object teamParams(@NonNull String key, Class type) {
            if (type == String.class) {
                return TeamConfig.getStringSetting(key);
            } else if (type == Boolean.class) {
                return TeamConfig.getBooleanSetting(key, false);
            } else if (type == Long.class) {
                return TeamConfig.getLongSetting(key);
            } else if (type == Integer.class) {
                return TeamConfig.getIntSetting(key);
            }

            return null;
        }

        // Builds a ';'-separated agent string. It starts with a compact prefix
        // "clientId/bno;Android release;brand;model;102;width*height;". Then come labelled
        // "key:value;" pairs that repeat the same facts, an optional deviceId pair, and an extra
        // pair in mixed cloud. It ends with "bno:" followed by the value and no trailing ';'.
        @Override
        public String userAgent() {
            String versionName = ResourceUtils.AppVersion.getVersionName();
            int widthPx = ResourceUtils.Screen.getMetrics().widthPixels;
            int heightPx = ResourceUtils.Screen.getMetrics().heightPixels;

            // Keeps the version name up to its first '-', so "6.2.1-beta" gives "6.2.1". A name
            // without '-' is kept whole.
            String bno = versionName.split("[\\-]")[0];
            // Brand and model are sanitized once and reused in several fields, so every occurrence
            // in the string matches.
            String brand = StringSanitizer.sanitize(Build.BRAND);
            String model = StringSanitizer.sanitize(Build.MODEL);
            // Stays null unless DeviceIdPolicy allows reading the id; the deviceId field is then
            // left out below.
            String deviceId = null;
            if (DeviceIdPolicy.isEnabled()) {
                deviceId = DeviceIdHelper.getInstance().getId();
            }

            StringBuilder sbAgentAndroid = new StringBuilder();
            sbAgentAndroid.append(EnvConfig.getClientId());
            sbAgentAndroid.append("/");
            sbAgentAndroid.append(bno);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("Android");
            sbAgentAndroid.append(" ");
            sbAgentAndroid.append(Build.VERSION.RELEASE);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append(brand);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append(model);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("102");
            sbAgentAndroid.append(";");
            sbAgentAndroid.append(widthPx);
            sbAgentAndroid.append("*");
            sbAgentAndroid.append(heightPx);
            sbAgentAndroid.append(";");

            sbAgentAndroid.append("deviceName:");
            sbAgentAndroid.append(brand);
            sbAgentAndroid.append(" ");
            sbAgentAndroid.append(model);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("clientId:");
            sbAgentAndroid.append(EnvConfig.getClientId());
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("os:");
            sbAgentAndroid.append("Android");
            sbAgentAndroid.append(" ");
            sbAgentAndroid.append(Build.VERSION.RELEASE);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("brand:");
            sbAgentAndroid.append(brand);
            sbAgentAndroid.append(";");
            sbAgentAndroid.append("model:");
            sbAgentAndroid.append(model);
            sbAgentAndroid.append(";");
            // Skips the field for both a null id and an empty one.
            if (!TextUtils.isEmpty(deviceId)) {
                sbAgentAndroid.append("deviceId:");
                sbAgentAndroid.append(deviceId);
                sbAgentAndroid.append(";");
            }
            if (MixedCloudChecker.isMixedCloud()) {
                sbAgentAndroid.append("oem").append(":").append("chongyao").append(";");
            }

            // Runs after the compact prefix has already used bno, so the suffix appears only in
            // the final "bno:" field; "6.2.1" becomes "6.2.1(1067)".
            if (MixedCloudChecker.isMixedCloud()) {
                bno = bno + "(1067)";
            }
            sbAgentAndroid.append("bno:").append(bno);


            return sbAgentAndroid.toString();
        }

        @Override
        public String userHeadUrl() {
            return Me.get().photoUrl;
        }

        @Override
        public String userId() {
            return Me.get().getUserId();
        }

        @Override
        public JSONObject userInfos() {
            // Serializes the current PersonDetail with Gson, then parses that text into a
            // JSONObject. If parsing throws, the empty JSONObject created first is returned. A
            // null person makes Gson write "null", which also fails to parse and gives the empty
            // object.
            PersonDetail pd = Me.get().getMe();
            Gson gson = new Gson();
            JSONObject jsonInfo = new JSONObject();
            try {
                jsonInfo = new JSONObject(gson.toJson(pd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonInfo;
        }

        @Override
        public String userName() {
            return Me.get().name;
        }

        @Override
        public String jobNo() {
            return Me.get().jobNo;
        }

        @Override
        public boolean debugAble() {
            // Returns false in every case, with no check of the build.
            return false;
        }
    };

    @Override
    public String getServiceName() {
        return "runtime";
    }

    /**
     * Empty; the service needs no setup.
     */
    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public IRuntimeService newService(Context context) {
        return mRuntimeService;
    }
}
