/*
 * Checks that DeviceIdHelper's encrypt and decrypt round-trip a device id, and that encrypting the
 * same bytes twice gives different strings.
 */
package com.ut.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.garnevio.codec.base.ByteEncoder;
import org.junit.Test;

public class DeviceIdHelperTest {
    @Test
    public void decryptsWhatItEncryptedAndEqualDataGivesOtherCiphertexts() {
        DeviceIdHelper helper = new DeviceIdHelper();
        byte[] data = "device-42".getBytes();
        String first = helper.encrypt(data);
        String second = helper.encrypt(data);
        assertNotEquals(first, second);
        // decrypt gives the ByteEncoder form of the plaintext rather than raw bytes, so each
        // result is compared with that form.
        assertEquals(ByteEncoder.encode(data), helper.decrypt(first));
        assertEquals(ByteEncoder.encode(data), helper.decrypt(second));
    }
}
