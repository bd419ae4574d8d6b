/*
 * Pins ImUtils' small helpers: locale and location lookups, lenient number parsing, JSON, the
 * group check and the uid taken from a conversation id. It also covers the shark parameter
 * builder, whose output depends on the static ConversationConfig flags and on the ids that
 * startModule registers. A last test covers stream and Uri copying into the cache directory, with
 * a content provider that keeps the file descriptor it opened so the test can see it was closed,
 * and the MD5 and hex helpers of Md5Util.
 */
package app.optional.im;

import static app.optional.im.ImUtils.*;
import static app.optional.im.Md5Util.*;
import static org.junit.Assert.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ImUtilsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The expected language and country come from the JVM's default Locale, so the assertions hold
     * under any locale.
     */
    String lc = Locale.getDefault().getLanguage(), cc = Locale.getDefault().getCountry();

    @Before
    public void up() {
        StartExample.startModule("http://localhost", null);
    }

    /** Job 16: language, country (location, else locale), JSON, numbers, group check, uid from id. */
    @Test
    public void basics() {
        // With the default location service registered, the country code falls back to the locale.
        assertEquals(lc + cc, getLanguage() + getCountryCode(ctx));
        Location l = new Location();
        l.countryCode = "JP";
        // A location service that reports JP takes precedence over the locale.
        ModuleManager.INSTANCE.registerService(ILocationCommonService.class, c -> l);
        assertEquals("JP", getCountryCode(ctx));
        // Malformed JSON gives null instead of throwing.
        assertNull(fromJson("{bad", Conversation.class));
        assertEquals("{\"a\":1}", toJson(Collections.singletonMap("a", 1)));
        assertEquals(19, toLong("12") + toInt("7"));
        // Null, empty, non-numeric and Long.MAX_VALUE + 1 all give 0 instead of throwing.
        for (String s : new String[]{null, "", "x", "9223372036854775808"}) assertEquals(0, toLong(s));
        // Integer.MAX_VALUE + 1 overflows int and gives 0.
        assertEquals(0, toInt("2147483648"));
        assertFalse(isGroupConversation(null));
        Conversation c = new Conversation();
        for (int t = 0; t < 5; t++) {
            c.setConversationType(t);
            // Of types 0 to 4, only 2 and 3 are group conversations.
            assertEquals(t == 2 || t == 3, isGroupConversation(c));
        }
        // "0:1:42" gives its last part, 42, and "bad" gives -1, so the sum is 41.
        assertEquals(41, getUidFromConversationId("0:1:42") + getUidFromConversationId("bad"));
    }

    /** Shark params: none when disabled; type mapping, receivers and common params; caller keys kept. */
    @Test
    public void shark() {
        ConversationConfig.sharkEnabled = false;
        Map<String, String> m = new HashMap<>(Collections.singletonMap("k", "v"));
        // While shark is disabled the caller's map comes back as the same object, with nothing
        // added.
        assertSame(m, addSharkParams(m, 1, "r", "o"));
        // A null map gives a new empty map, not null.
        assertEquals("{k=v}{}", m + "" + addSharkParams(null, 1, "r", "o"));
        assertNull(addCommonParams(null));
        ConversationConfig.sharkEnabled = true;
        ConversationConfig.serverId = "s";
        ConversationConfig.senderRoleId = "sr";
        String t = "";
        // Message types 0 to 5 map to null, 201, 201, 202, 203 and null, so types 0 and 5 add no
        // type key.
        for (int i = 0; i < 6; i++) t += addSharkParams(null, i, null, null).get("a:im_shark_msg_type");
        assertEquals("null201201202203null", t);
        m = addSharkParams(null, 1, "r", "o");
        // The prefix is stripped only to make the string readable. The sender open id "unique-1"
        // is the id registered with GameSdkConfigService in startModule.
        assertEquals("{language_code=" + lc + ", msg_type=201, recv_open_id=o, recv_role_id=r, region_iso=" + cc
                + ", sender_open_id=unique-1, sender_role_id=sr, server_id=s}", new TreeMap<>(m).toString().replace("a:im_shark_", ""));
        m.replaceAll((k, v) -> "u");
        // A map that already holds every shark key, all set to "u", comes back equal, so existing
        // caller values are never overwritten.
        assertEquals(m, addSharkParams(new HashMap<>(m), 4, "r", "o"));
        // The flag is static and would otherwise stay on for any test that runs later.
        ConversationConfig.sharkEnabled = false;
    }

    /** Serves "s" from the files dir, keeping what it opened. */
    public static class OneFileProvider extends ContentProvider {
        /**
         * Kept so the test can check, after the copy, that the descriptor was closed.
         */
        static ParcelFileDescriptor opened;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // Every Uri opens the same file "s" from the files dir, read-only.
            return opened = ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "s"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** copyStream, copyFileToSandbox (file and content Uri, each closed after, null args) and Md5Util. */
    @Test
    public void filesAndMd5() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The return is the total number of bytes copied, 7 here, even though 3, smaller than the
        // data, is passed as the third argument.
        assertEquals(7, copyStream(new ByteArrayInputStream("abcdefg".getBytes()), out, 3));
        assertEquals("abcdefg", out.toString());
        File f = new File(ctx.getFilesDir(), "s");
        Files.write(f.toPath(), "data".getBytes());
        File p = new File(copyFileToSandbox(ctx, Uri.fromFile(f)));
        // A file Uri is copied into the cache dir, not used in place.
        assertEquals(ctx.getCacheDir(), p.getParentFile());
        assertEquals("data", new String(Files.readAllBytes(p.toPath())));
        assertNull(copyFileToSandbox(null, Uri.fromFile(f)));
        assertNull(copyFileToSandbox(ctx, null));
        Robolectric.setupContentProvider(OneFileProvider.class, "t");
        assertEquals("data", new String(Files.readAllBytes(new File(copyFileToSandbox(ctx, Uri.parse("content://t/s"))).toPath())));
        // An invalid descriptor shows that copyFileToSandbox closed what the provider opened.
        assertFalse(OneFileProvider.opened.getFileDescriptor().valid());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5Hex("abc"));
        assertNull(md5Hex(null));
        // An empty string is treated like null and gives null, not the digest of no bytes.
        assertNull(md5Hex(""));
        byte[] b = {-1, 1, 16};
        // Bytes -1, 1 and 16 print as "ff", "01" and "10". The second and third arguments work as
        // offset and length, so (1, 2) gives "0110".
        assertEquals("ff0110/0110", bytesToHexRange(b, 0, 3) + "/" + bytesToHexRange(b, 1, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> bytesToHexRange(b, -1, 1));
        // Offset 2 with length 2 runs past the three bytes, so it throws like a negative offset
        // does.
        assertThrows(IndexOutOfBoundsException.class, () -> bytesToHexRange(b, 2, 2));
    }
}
