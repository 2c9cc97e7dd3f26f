/*
 * Encrypts and decrypts strings with AES through CommonUtils, using a key built once per instance
 * by running a fixed embedded string through ByteEncoder. Input bytes pass through the same
 * encoder before encryption. A failed decryption returns a newly generated random string instead
 * of null.
 */
package com.ut.device;

import com.taobao.statistic.module.util.CommonUtils;

import java.security.SecureRandom;
import java.util.Random;

public final class DeviceIdHelper {
    private String encodedKey;
    /**
     * Shared SecureRandom, created once in the static initializer and used by every
     * generateRandomKey call.
     */
    private static Random random;
    
    static {
        DeviceIdHelper.random = new SecureRandom();
    }
    
    public DeviceIdHelper() {
        super();
        this.encodedKey = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
        // Replaces the literal with its encoded form, so encrypt and decrypt both key AES with the
        // encoded value.
        this.encodedKey = org.garnevio.codec.base.ByteEncoder.encode(this.encodedKey.getBytes());
    }
    
    public final String encrypt(byte[] input) {
        String encodedInput = org.garnevio.codec.base.ByteEncoder.encode(input);
        return CommonUtils.encryptAes(this.encodedKey, encodedInput);
    }
    
    public final String decrypt(String encrypted) {
        String decrypted = CommonUtils.decryptAes(this.encodedKey, encrypted);
        // Falls back to a random 24-letter string when decryption fails
        if(decrypted == null) {
            decrypted = generateRandomKey();
        }
        return decrypted;
    }
    
    public static String generateRandomKey() {
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < 24; i++) {
            // nextInt(25) yields 0 to 24, so each character lies in 'A' (65) through 'Y' (89).
            key.append((char) (random.nextInt(25) + 65));
        }
        return key.toString();
    }
}
