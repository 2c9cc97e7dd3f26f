package com.taobao.statistic.module.data;

import org.garnevio.codec.base.ByteEncoder;

/**
 * The config answer is Base64 text of the config JSON.
 */
public final class ConfigCodec {
    private ConfigCodec() {
    }

    public static byte[] decode(String text) {
        return text != null ? ByteEncoder.decode(text.trim()) : null;
    }
}
