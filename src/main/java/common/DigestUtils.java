/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each byte as two hex digits, high nibble
 * first.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The lower-case hex MD5 of a string (32 characters): the cache file names and the sign of the
 * login parameters.
 */
public final class DigestUtils {

    /**
     * value must not be null; getBytes is called on it directly.
     */
    public static String digest(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF drops the sign extension of a negative byte: byte -1 (0xFF)
                // gives f then f, and 0x0A gives 0 then a, so every byte makes exactly two digits.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // wrapped as unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
