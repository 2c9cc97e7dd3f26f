package com.taobao.statistic.module.upload;

import com.taobao.statistic.module.util.CommonUtils;
import org.garnevio.android.utils.Crc32Calculator;

import java.util.ArrayList;

/**
 * Holds the concatenated decoded records and the store keys they came from, so the keys can be
 * removed once the upload is done.
 */
public final class UploadBatch {
    private byte[] data = null;
    private ArrayList<String> keys = null;

    public UploadBatch(RecordUploadManager manager) {
    }

    public final ArrayList<String> getKeys() {
        return this.keys;
    }

    public final void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    /**
     * Layout is the CRC-16 value of the data in 4 bytes followed by the data, for example 100 data bytes giving
     * 104. Returns null when there is no data.
     */
    public final byte[] toPackedBytes() {
        if (this.data == null || this.data.length <= 0) {
            return null;
        }
        byte[] packed = new byte[(this.data.length + 4)];
        System.arraycopy(CommonUtils.intToBytes(Crc32Calculator.computeCrc16(this.data)), 0, packed, 0, 4);
        System.arraycopy(this.data, 0, packed, 4, this.data.length);
        return packed;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
