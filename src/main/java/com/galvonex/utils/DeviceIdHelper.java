/*
 * Resolves a persistent device id and caches it in memory, in private SharedPreferences and in an
 * AES-encrypted hidden file on external storage. Each stored copy holds the current binding id,
 * "==" and the id, so copies from another binding read as missing. resolveId reconciles the
 * preference and file copies. When neither is usable, resolveAndNotify asks IdFetcher for an id
 * and hashes it to "OAID" plus MD5 hex, or falls back to a generated "YZJ" id. fetchId and getId
 * hand out the cached currentId and re-resolve it when it is missing, blocked or older than a
 * usable file copy.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import common.ResourceUtils;
import common.StringUtils;

/**
 * 获取设备ID类
 */
public final class DeviceIdHelper {

    private DeviceIdHelper() {

    }

    public interface IdCallback {
        void onResult(String id);
    }

    /**
     * Singleton created on the first getInstance call; the constructor is private, so it is the
     * only instance.
     */
    private static DeviceIdHelper instance;
    /**
     * isUnusableId compares these as whole values; an id is rejected only when it equals one of
     * them.
     */
    private static final String[] oaidPrefixes = new String[]{"OAID9f89c84a559f573636a47ff8daed0d33",
            "OAIDcd9e459ea708a948d5c2f5a6ca8838cf",
            "OAIDcfcd208495d565ef66e7dff9f98764da",
            "OAID5284047f4ffb4e04824a2fd1d1f0cd62"};
    /**
     * isPlaceholderId checks a fetched id against these values; a match makes onOaidFetched use a
     * generated serial id instead of hashing it.
     */
    private static final String[] invalidIds = new String[]{"00000000-0000-0000-0000-000000000000","00000000000000000000000000000000","000000000000000","0"};

    /**
     * Resolved id with its type. A null value or empty id means resolution has not succeeded and
     * the next getId or fetchId will try again.
     */
    private IdInfo currentId;

    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceIdHelper();
                }
            }
        }

        return instance;
    }

    // 获取存在sp的id
    private String readSavedId() {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        // Unencrypted key. clearStoredDeviceId removes it on every saveDeviceId, so it only
        // survives until the first save.
        return sharedPreferences.getString("deviceID", "");
    }

    // 获取存在sp的new id
    @NonNull
    private String readStrictId() {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        String id = sharedPreferences.getString("deviceIDStrict", "");
        if (StringUtils.isEmpty(id)) {
            return "";
        } else {
            // The value is Base64 AES text of binding id, "==" and id. For example, "B1==OAIDab"
            // read under binding B1 returns "OAIDab", while under B2 it returns "". A failed
            // decrypt gives "", which splits into one element and also returns "".
            String s = decrypt(id);
            String[] split = s.split("==");
            if (split.length == 2 && split[0].equals(ResourceUtils.getBindingId())) {
                return split[1];
            }
            return "";
        }
    }

    private boolean isOaidSavedLocally() {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        // Set true by loadAndSaveId after storing an id and reset by resolveAndNotify when nothing
        // resolves. While it is true, loadAndSaveId does nothing.
        return sharedPreferences.getBoolean("saveOAIDLocal", false);
    }

    /**
     * Counts distinct characters: "OAID" gives 4, "0000" gives 1, and null or empty gives 0.
     */
    private static int countDistinctChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        Set<String> set = new HashSet<>();
        char[] chars = str.toCharArray();
        for (char ch : chars) {
            set.add(String.valueOf(ch));
        }
        return set.size();
    }

    private boolean isUnusableId(String id) {
        for (String prefix : oaidPrefixes) {
            if (TextUtils.equals(id, prefix)) {
                return true;
            }
        }

        // Any id with two or fewer distinct characters is unusable. For example, "0-0-0" has two
        // and is rejected, and null has zero and is also rejected.
        int distinctChars = countDistinctChars(id);
        if (distinctChars <= 2) {
            return true;
        }
        return false;
    }

    /**
     * With isOAID false any non-empty id passes. With it true the id must also pass isUnusableId,
     * so this flag sets how strict every caller's check is.
     */
    private boolean isIdUsable(String id, boolean isOAID) {
        if (!StringUtils.isEmpty(id)) {
            if (isOAID) {
                return !isUnusableId(id);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean isPlaceholderId(String id) {
        for (String s : invalidIds) {
            if (TextUtils.equals(id, s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasStoragePermission() {
        // Below API 23 there are no runtime permissions, so the install-time grant is taken as
        // present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(ResourceUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // 获取存在文件中的id
    @Nullable
    private String readIdFile() {

        // Returns null when permission is missing, the file is absent or empty, decryption fails
        // or the binding id differs.
        if (!hasStoragePermission()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            // Hidden file at the storage root, in the same encrypted format as the deviceIDStrict
            // preference.
            File idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (idFile.exists()) {
                fileInputStream = new FileInputStream(idFile);
                String content = IOUtils.toString(fileInputStream);
                if (StringUtils.isEmpty(content)) {
                    return null;
                }
                String s = decrypt(content);
                String[] split = s.split("==");
                // 存起来的绑定id 与 当前绑定id 相同
                if (split.length == 2 && split[0].equals(ResourceUtils.getBindingId())) {
                    return split[1];
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly also accepts the null stream left when the file does not exist.
            IOUtils.closeQuietly(fileInputStream);
        }
        return null;
    }

    @NonNull
    private String decrypt(String str) {
        try {
            // AES/ECB with PKCS5 padding and a fixed key built from a constant string. Any
            // failure, such as bad Base64 or bad padding, returns "", which callers treat as no
            // stored id.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            bytes = cipher.doFinal(bytes);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    private String encrypt(String str) {
        try {

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"));
            // Base64.DEFAULT inserts line breaks, and Base64.decode in decrypt accepts them. A
            // failure returns "", which would then be written as the stored value.
            return Base64.encodeToString(cipher.doFinal(str.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void saveDeviceId(String id) {
        // Drops the unencrypted key before writing the encrypted one, so readSavedId stops
        // returning an older id. apply updates the in-memory preferences at once and writes to
        // disk later.
        clearStoredDeviceId();
        id = encrypt(ResourceUtils.getBindingId() + "==" + id);
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        sharedPreferences.edit().putString("deviceIDStrict", id).apply();
    }

    // 清除保存到sp的id
    private void clearStoredDeviceId() {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        sharedPreferences.edit().remove("deviceID").apply();
    }

    // 保存是否已在本地保存OAID的标记到sp中
    private void saveOaidLocally(boolean save) {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences(
                "system", ContextWrapper.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("saveOAIDLocal", save).apply();
    }

    // 写入id到文件
    private void writeIdFile(String id, boolean validate) {

        if (!hasStoragePermission()) {
            return;
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            // Reading first decides whether the file is kept. A file from another binding reads as
            // null and is therefore rewritten.
            final String fileRead = readIdFile();
            File idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (idFile.exists()) {
                // An existing file whose id passes isIdUsable under validate is kept as is, and
                // the new id is not written.
                if (isIdUsable(fileRead, validate)) {
                    return;
                }
                // 文件中的id不可用，删除文件
                idFile.delete();
            }
            fileOutputStream = new FileOutputStream(idFile);
            id = ResourceUtils.getBindingId() + "==" + id;
            String str = encrypt(id);
            IOUtils.write(str, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    private String oaid;

    private boolean isBlockedId(IdInfo idInfo) {
        String id = idInfo.getId();
        // Applies the same value check to any cached id, so a generated "YZJ" id is blocked only
        // if it equals a listed value or has at most two distinct characters.
        if (isUnusableId(id)) {
            return true;
        }

        return false;
    }



    public void fetchId(final IdCallback idCallback) {
        if (isValidId(currentId)) {
            boolean isBlocked = isBlockedId(currentId);
            boolean shouldRefresh = shouldRefreshId(currentId);
            // Both caches are cleared and resolution reruns with isBlocked as the isOAID flag and
            // shouldRefresh as fileValid. A refresh therefore makes resolveId prefer the file copy
            // when both copies are usable.
            if (isBlocked || shouldRefresh) {
                currentId = null;
                oaid = null;
                //重新加载id
                synchronized (this) {
                    resolveAndNotify(isBlocked, shouldRefresh, idCallback);
                }
            } else if (idCallback != null) {
                idCallback.onResult(currentId.getId());
            }
        } else {
            // No cached id yet, so resolution starts through getId.
            getId(idCallback);
        }
    }

    private boolean shouldRefreshId(IdInfo idInfo) {
        // Applies only to ids cached as type 2 or 4, and only once storage permission is present.
        // If the file then holds a different usable id, fetchId re-resolves and adopts it. For
        // example, cached type 2 "YZJ1" with file "OAIDab" triggers a refresh.
        if (hasStoragePermission() && (idInfo.getType() == 2 || idInfo.getType() == 4)) {
            String fileRead = readIdFile();
            // 文件id可用并且内部id与文件里面的id不一致
            if (isIdUsable(fileRead, true) && !TextUtils.equals(idInfo.getId(), fileRead)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidId(IdInfo idInfo) {
        if (idInfo == null) {
            return false;
        }
        return !StringUtils.isEmpty(idInfo.getId());
    }

    public String getId() {
        // Synchronous form: returns null whenever currentId is still empty after the chosen
        // branch.
        return getId(null);
    }

    public String getId(final IdCallback idCallback) {

        // OAID不为空并且不是"@ERR@OAID@SERIAL"
        if (!StringUtils.isEmpty(oaid) && !TextUtils.equals(oaid, "@ERR@OAID@SERIAL") && !isValidId(currentId)) {
            // A hashed id is known but none is cached. Both flags false mean any non-empty stored
            // copy is accepted. If this still leaves no id, for example because the saveOAIDLocal
            // flag is set, the method returns null without calling the callback.
            loadAndSaveId(oaid, false, false);
            if (isValidId(currentId)) {
                if (idCallback != null) {
                    idCallback.onResult(currentId.getId());
                }
                return currentId.getId();
            }
        } else if (!isValidId(currentId)) {
            synchronized (this) {
                // On this path the callback is called from inside resolveAndNotify, possibly later
                // from IdFetcher's callback.
                resolveAndNotify(false, false, idCallback);
            }
            if (isValidId(currentId)) {
                return currentId.getId();
            }
        } else if (currentId != null) {
            final String str = currentId.getId();
            if (idCallback != null) {
                idCallback.onResult(str);
            }
            return str;
        }
        return null;
    }

    private void setOaidAndSave(String id, boolean validate) {
        //设置id
        oaid = buildOaid(id);
        // Stores the hashed id in the preferences and the file. validate only decides whether an
        // existing file is kept. The type is 1 with storage permission and 2 without.
        saveDeviceId(oaid);
        writeIdFile(oaid, validate);
        // 有读写文件权限时类型为1，否则为2
        int idType = hasStoragePermission() ? 1 : 2;
        currentId = IdInfo.create(oaid, idType);
    }

    private String buildOaid(String id) {
        // DigestUtils.md5 hashes the UTF-8 bytes, and encodeHex gives 32 lowercase hex characters,
        // so the result is 36 characters long.
        byte[] encode = DigestUtils.md5(id);
        char[] chars = Hex.encodeHex(encode);
        String str = String.valueOf(chars);
        return "OAID" + str;
    }

    private void onOaidFetched(boolean isOAID, boolean validate, String id) {
        // sp有存储id得到，文件存储id得到
        if (isValidId(currentId)) {
            // An id resolved meanwhile wins, and the fetched one is dropped.
            return;
        }
        // An empty, unvalidated or placeholder id leads to a generated serial id; otherwise the
        // fetched id is hashed. isOAID is passed on as the validate flag for the file write.
        if (StringUtils.isEmpty(id) || !validate || isPlaceholderId(id)) {
            useSerialId(isOAID);
        } else {
            setOaidAndSave(id, isOAID);
        }
    }

    // 序列号们
    private void useSerialId(boolean save) {
        // The marker is set first, so later getId and resolveAndNotify calls take the serial
        // branch instead of fetching again.
        oaid = "@ERR@OAID@SERIAL";
        String id = generateUuidId();
        saveDeviceId(id);
        writeIdFile(id, save);
        int idType = hasStoragePermission() ? 1 : 2;
        currentId = IdInfo.create(id, idType);
    }

    private String generateUuidId() {
        // A name-based UUID from the current time plus a random UUID. With dashes removed, the
        // result is "YZJ" followed by 32 hex characters.
        UUID uuid = UUID.nameUUIDFromBytes((System.currentTimeMillis() + UUID.randomUUID().toString()).getBytes());
        return "YZJ" + uuid.toString().replaceAll("-", "").replaceAll("_", "");
    }

    private void loadAndSaveId(String entity, boolean isOAID, boolean validate) {

        // 判断是否存在于sp中
        if (isOaidSavedLocally()) {
            // When the flag is set, this returns without touching currentId.
            return;
        }
        // A usable stored copy takes precedence over entity. Otherwise entity is stored and
        // flagged, but only when storage permission is present.
        IdInfo idInfo = resolveId(isOAID, validate);
        // 如果存到了sp或者文件中
        if (isValidId(idInfo)) {
            currentId = idInfo;
        } else if (hasStoragePermission()) { // 如果有写权限
            saveDeviceId(entity);
            writeIdFile(entity, isOAID);
            saveOaidLocally(true);
            // 是否有读写权限
            int idType = !hasStoragePermission() ? 2 : 1;
            currentId = IdInfo.create(entity, idType);
        }
    }

    private IdInfo resolveId(boolean shouldSave, boolean fileValid) {
        String spId = readSavedId();
        String deferSaveId = readStrictId();
        String fileId = readIdFile();

        // All three copies are checked with the same strictness flag.
        boolean spIdUsable = isIdUsable(spId, shouldSave);
        boolean newIdUsable = isIdUsable(deferSaveId, shouldSave);
        boolean fileUsable = isIdUsable(fileId, shouldSave);

        boolean spOrStrictUsable = spIdUsable || newIdUsable;//sp 和新的 id 是否可用
        IdInfo idInfo = null;
        // The preferences hold a usable id but the file does not: the id is rewritten to both. The
        // unencrypted value wins over the encrypted one, and the type is 3 with permission or 4
        // without.
        if (spOrStrictUsable && !fileUsable) {
            // 文件不可用，则写入id
            if(!spIdUsable){
                spId = deferSaveId;
            }
            saveDeviceId(spId);
            writeIdFile(spId, shouldSave);
            idInfo = IdInfo.create(spId, hasStoragePermission() ? 3 : 4);
        } else if (spOrStrictUsable) {
            // All copies are usable: fileValid picks the file id, otherwise the unencrypted id
            // before the encrypted one. The type is 6.
            String readId = fileValid ? fileId : (spIdUsable ? spId : deferSaveId);
            saveDeviceId(readId);
            idInfo = IdInfo.create(readId, 6);
        } else if (fileUsable) {
            // Only the file copy is usable: it is copied back into the preferences with type 5. If
            // no copy is usable, null is returned.
            saveDeviceId(fileId);
            // 文件可用并且SP中的ID不可用
            idInfo = IdInfo.create(fileId, 5);
        }
        return idInfo;
    }

    /**
     * synchronized, so only one resolution runs on this object at a time. The callback is called
     * only once an id exists, possibly later from IdFetcher. When oaid already holds a hashed id,
     * the else branch calls loadAndSaveId and does not call the callback.
     */
    public synchronized void resolveAndNotify(boolean isOAID, boolean fileValid, IdCallback callback) {
        //加載id
        final IdInfo idInfo = resolveId(isOAID, fileValid);
        if (isValidId(idInfo)) {
            currentId = idInfo;
            if (callback != null) {
                callback.onResult(idInfo.getId());
            }
        } else {
            currentId = null;
            // Reset so that a later loadAndSaveId stores an id again instead of returning early.
            saveOaidLocally(false);
            // 都没有oaid的情况下
            if (TextUtils.isEmpty(oaid) || TextUtils.equals(oaid, "@ERR@OAID@SERIAL")) {
                // 本地没有oaid  没有sp文件，使用序列号去生成id和guid
                if (TextUtils.equals(oaid, "@ERR@OAID@SERIAL")) {
                    if (!isValidId(currentId)) {
                        // currentId was cleared just above, so a new serial id is generated here
                        // every time.
                        useSerialId(isOAID);
                    }
                    if (callback != null && isValidId(currentId)) {
                        callback.onResult(currentId.getId());
                    }
                } else {
                    IdFetcher.fetch(ResourceUtils.getContext(), (validate, id) -> {
                        // IdFetcher supplies a validate flag and the raw id; onOaidFetched chooses
                        // between hashing it and the serial fallback.
                        onOaidFetched(isOAID, validate, id);
                        if (callback != null && isValidId(currentId)) {
                            callback.onResult(currentId.getId());
                        }
                    });
                }
            } else {
                //保存id
                loadAndSaveId(oaid, isOAID, fileValid);
            }
        }
    }

}
