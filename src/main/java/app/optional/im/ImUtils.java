/*
 * Static helpers for the IM module that never keep state of their own. They look up language and
 * country through ModuleManager services, parse JSON and numbers leniently (logging or falling
 * back instead of throwing), and describe conversations and messages. They also build the shark
 * parameter map attached to outgoing messages and copy a content Uri into the app cache directory.
 * addSharkParams first hands the map to addCommonParams and then adds message-specific keys; both
 * read ConversationConfig and keep any value already present under a key. copyFileToSandbox names
 * its target with getFileName and moves the bytes with copyStream.
 */
package app.optional.im;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImUtils {
    /**
     * The result of getService is dereferenced directly, so the main internal service has to be
     * registered before this is called.
     */
    public static String getLanguage() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage();
    }

    /**
     * Prefers the location service's country code. If that service is not registered or returns no
     * location, it logs and falls back to the country of the device's default locale.
     */
    public static String getCountryCode(final Context context) {
        Location location = null;
        ILocationCommonService locationCommonService = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        if (locationCommonService != null) {
            location = locationCommonService.getLocationInfo(context);
        }
        if (location == null) {
            IMLogger.logError("LocationCommon.getLocationInfoFromSp(context) == null");
            return Locale.getDefault().getCountry();
        }
        return location.getCountryCode();
    }

    /**
     * Parses with the shared Gson instance. Any failure, including malformed text, is logged and
     * yields null, so callers check for null rather than catching.
     */
    public static <T> T fromJson(final String text, Class<T> cls) {
        try {
            return GsonProvider.gson.fromJson(text, cls);
        } catch (Throwable e) {
            IMLogger.logError("fromJson failed:", e);
            return null;
        }
    }

    /**
     * On a serialization failure it logs and returns an empty string, never null.
     */
    public static String toJson(final Object data) {
        try {
            return GsonProvider.gson.toJson(data);
        } catch (Throwable e) {
            IMLogger.logError("toJson failed:", e);
            return "";
        }
    }

    /**
     * Null, empty or non-numeric text all give 0, so 0 does not distinguish a real zero from bad
     * input; for example "12a" returns 0.
     */
    public static long toLong(final String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Follows the same rules as toLong, and also gives 0 for values outside int range; for example
     * "3000000000" returns 0 because parseInt throws.
     */
    public static int toInt(final String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * A null conversation counts as non-group, and only conversation types 2 and 3 are treated as
     * group.
     */
    public static boolean isGroupConversation(final Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        final int conversationType = conversation.getConversationType();
        return conversationType == 2 || conversationType == 3;
    }

    /**
     * Any exception from ConversationIds.toUid is logged and mapped to -1, which marks an id that
     * could not be converted.
     */
    public static long getUidFromConversationId(final String conversationId) {
        try {
            return ConversationIds.toUid(conversationId);
        } catch (Throwable e) {
            IMLogger.logError("getUidFromConversationId", e);
        }
        return -1;
    }

    /**
     * Builds a short log label such as "cid:abc, uuid:42", and returns null for a null cursor.
     */
    public static String describeMessage(MessageCursor messageCursor) {
        if (messageCursor == null) {
            return null;
        }
        return "cid:" + messageCursor.getConversationId() + ", uuid:" + messageCursor.getUuid();
    }

    /**
     * A null map is replaced before the enabled check, so the result is never null. When shark is
     * disabled, the given or fresh map comes back untouched; otherwise the common sender keys are
     * added first, then the message keys.
     */
    public static Map<String, String> addSharkParams(Map<String, String> shark, int type, String receiverId, String receiverOpenId) {
        if (shark == null) {
            shark = new HashMap<>();
        }
        if (!ConversationConfig.sharkEnabled) {
            return shark;
        }
        // add common sender params
        shark = addCommonParams(shark);
        // set param shark_msg_type, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_msg_type")) {
            // ROUTE_CUSTOM and CUSTOM share 201, and two other recognized types each get their own
            // fixed code. Any other type leaves the key unset, so no type code is sent.
            String messageType;
            if (type == MessageConstants.MsgType.PLATFORM) {
                messageType = "203";
            } else if (type == MessageConstants.MsgType.ZEGO) {
                messageType = "202";
            } else if (type == MessageConstants.MsgType.ROUTE_CUSTOM || type == MessageConstants.MsgType.CUSTOM) {
                messageType = "201";
            } else {
                messageType = null;
            }
            if (messageType != null) {
                shark.put("a:im_shark_msg_type", messageType);
            }
        }
        // set param shark_recv_role_id, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_recv_role_id") && receiverId != null) {
            shark.put("a:im_shark_recv_role_id", receiverId);
        }
        // set param shark_recv_open_id, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_recv_open_id") && receiverOpenId != null) {
            shark.put("a:im_shark_recv_open_id", receiverOpenId);
        }
        return shark;
    }

    /**
     * Unlike addSharkParams, the enabled check runs before the null check, so a null map with
     * shark disabled returns null. When enabled, sender open id, server id, sender role id,
     * language and region are each filled only if missing.
     */
    public static Map<String, String> addCommonParams(Map<String, String> shark) {
        if (!ConversationConfig.sharkEnabled) {
            return shark;
        }
        if (shark == null) {
            shark = new HashMap<>();
        }
        // set param shark_sender_open_id, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_sender_open_id")) {
            shark.put("a:im_shark_sender_open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        }
        // set param server_id, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_server_id")) {
            shark.put("a:im_shark_server_id", ConversationConfig.serverId);
        }
        // set param shark_sender_role_id, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_sender_role_id")) {
            shark.put("a:im_shark_sender_role_id", ConversationConfig.senderRoleId);
        }
        // set param shark_language_code, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_language_code")) {
            shark.put("a:im_shark_language_code", getLanguage());
        }
        // set param shark_region_iso, do not overwrite value set by user
        if (!shark.containsKey("a:im_shark_region_iso")) {
            // The region is resolved through getCountryCode with the SDK-wide context, so every
            // call that lacks this key queries the location service again.
            shark.put("a:im_shark_region_iso", getCountryCode(SdkContext.getInstance().getContext()));
        }
        return shark;
    }

    /**
     * Starts from a fallback of "tmp_" followed by the current time in milliseconds, then takes
     * the DISPLAY_NAME column of the first row. A query error is logged and leaves the fallback in
     * place. The cursor is closed on every path.
     */
    public static String getFileName(final Context context, final Uri uri) {
        String name = "tmp_" + System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                final int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                name = cursor.getString(nameIndex);
            }
        } catch (Throwable e) {
            IMLogger.logError("getFileName", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static long copyStream(final InputStream from, final OutputStream to)
            throws IOException {
        return copyStream(from, to, 8024);
    }

    /**
     * Loops until read returns -1 and counts bytes in a long, so copies larger than the int range
     * still report correctly. Exceptions from either stream propagate to the caller, and neither
     * stream is flushed or closed.
     */
    public static long copyStream(final InputStream from, final OutputStream to, final int bufSize)
            throws IOException {
        final byte[] buf = new byte[bufSize];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    /**
     * Returns the path of the cached copy. It returns null for a null context or uri, a null
     * descriptor, or any error while opening or copying. An existing cache file with the same name
     * is overwritten, because FileOutputStream truncates by default.
     */
    public static String copyFileToSandbox(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String filePath = null;
        final String fileName = getFileName(context, uri);
        // try-with-resources closes the inner streams first and then the descriptor, whether or
        // not the copy succeeds.
        try (final ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null) {
                // keep only the last path segment so the copy stays inside the cache dir
                final File tempFile = new File(context.getCacheDir(), new File(fileName).getName());
                try (final FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                     final FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                    copyStream(fileInputStream, fileOutputStream);
                }
                // The path is set only after copyStream and the stream closes finish without
                // error.
                filePath = tempFile.getPath();
            }
        } catch (Throwable e) {
            IMLogger.logError("copyFileToSandbox", e);
            e.printStackTrace();
        }

        return filePath;
    }
}
