/*
 * Holds a public static array of four 64-character hexadecimal strings; no code shown here reads
 * it.
 */
package com.taobao.securityjni.a;

public final class SecurityHashes {

    public static final String[] hashes = new String[]{
            "7a03b0e38a0fd72164cc211b6ea5bbc6ade32b507acd97e4d933dc09b921e2bc",
            "aeb3560d8f5cc3af0f4fde2bd48b02178b303c6f8e77a786e6a3d01401902d4e",
            "ee47ecff13a4303b2069de85aa2e93fd79f0342735ce0a82f2f9955ae22ac1a9",
            "bdaa6e3d1402c433a1abb7e46dc972863578a37349ae02242dd71351fcf2a36e"
    };

}
