/*
 * Pins down StringHelper.sign for the params api=mtop.test and v=1.0 and the secret s. The
 * expected value is the MD5 of s, then each key with its value in sorted key order, then s again.
 * The digest is written as 32 upper-case hex digits.
 */
package android.taobao.util;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;

import org.junit.Test;

public class StringHelperTest {

    @Test
    public void signWrapsKeySortedParametersInTheSecret() throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("v", "1.0");
        params.put("api", "mtop.test");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("sapimtop.testv1.0s".getBytes("utf-8"));
        // %032X pads with leading zeros, so a digest that starts with zero bytes still gives 32
        // digits.
        String expected = String.format("%032X", new BigInteger(1, md5));
        assertEquals(expected, StringHelper.sign(params, "s"));
    }
}
