/*
 * Produces lowercase hex MD5 digests, either of a string with a fixed salt appended or of today's
 * date salted the same way.
 */
package hr.cs.aviion.core.helper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DigestHelper {

    public static String getDailyHash() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Uses the local date in the device zone, so the daily hash changes at local midnight.
        String date = dateFormat.format(new Date());
        return hashWithSalt(date);
    }

    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            BigInteger bigInt = new BigInteger(1, messageDigest);
            String hexString = bigInt.toString(16);
            // BigInteger drops leading zero digits, so the hex is padded back to the full 32
            // characters.
            return StringUtils.leftPad(hexString, 32, "0");
        } catch (NoSuchAlgorithmException exc) {
            return null;
        }
    }

    public static String hashWithSalt(String value) {
        return md5(value + "SALT_PLACEHOLDER");
    }
}
