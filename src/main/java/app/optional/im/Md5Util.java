/*
 * Computes MD5 digests of UTF-8 strings and renders bytes as lowercase hexadecimal. md5Hex hashes
 * its input and then calls bytesToHex, which in turn calls bytesToHexRange over the whole array.
 */
package app.optional.im;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Md5工具类
 */

public class Md5Util {

    private static final char HEX_DIGITS[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Hex(String str) {
        try {
            // Null or empty input yields null instead of a digest, and any exception thrown while
            // hashing also yields null.
            if (str == null || str.length() == 0) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes(Charset.forName("UTF-8")));
            return bytesToHex(messageDigest.digest());
        } catch (Throwable e) {
            // ignore.
            return null;
        }
    }


    public static String bytesToHex(byte[] b) {
        if (b == null) {
            throw new NullPointerException("bytes is null");
        }
        return bytesToHexRange(b, 0, b.length);
    }


    public static String bytesToHexRange(byte[] b, int offset, int len) {
        char[] buf;
        if (b == null) {
            throw new NullPointerException("bytes is null");
        } else if ((offset < 0) || (offset + len > b.length)) {
            throw new IndexOutOfBoundsException();
        } else {
            buf = new char[len * 2];
        }
        int index = 0;
        for (int i = offset; i < offset + len; i++) {
            // Masking maps a signed byte to 0..255 so the shifts below never index negatively. For
            // example, byte -1 becomes 255, which prints as "ff".
            int bt = (b[i] & 0xFF);
            // The high nibble is written first, so byte 0x3c prints as "3c".
            buf[index++] = HEX_DIGITS[bt >> 4];
            buf[index++] = HEX_DIGITS[bt & 0xf];
        }
        return new String(buf, 0, len * 2);
    }

}
