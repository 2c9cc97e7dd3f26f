/*
 * Keeps upload records in the package store of a StoreFactory and packs them into byte batches for
 * sending. addRecord stores a record under a key of the form Res_<priority>_<time>_<random>.
 * buildUploadBatch sorts the keys in descending order so higher priorities come first, decodes
 * each value with ByteEncoder into a shared buffer kept below 6144 bytes, and returns an
 * UploadBatch holding the bytes and the keys it used. After a batch is delivered, releaseBatch
 * deletes those keys; until then the records stay in the store and a later call can pack them
 * again. The constructor scans the store once to set sizeLimit and to drop some low-priority
 * records when the store is large.
 */
package com.taobao.statistic.module.upload;

import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.StoreFactory;
import com.taobao.statistic.dispatch.store.EventSender;
import org.garnevio.codec.base.ByteEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class RecordUploadManager {
    /**
     * Shared staging buffer for buildUploadBatch; it is reset before and after each batch, and its
     * initial size matches the 6144-byte batch limit.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(6144);
    /**
     * Sorts keys in descending string order, putting Res_9_ keys before Res_8_ and so on, and
     * newer times first within one priority when the time strings have equal width.
     */
    private ReverseKeyComparator keyComparator = new ReverseKeyComparator();
    private Random random = new Random();
    /**
     * Three quarters of the total stored value length, set only by trimRecords during
     * construction; it stays 0 when the store is missing or empty.
     */
    private int sizeLimit = 0;
    private StoreFactory store = null;

    public RecordUploadManager(StoreFactory storeFactory) {
        this.store = storeFactory;
        // Runs once at construction, before any record is added through this instance.
        trimRecords();
    }

    public final void addRecord(int priority, String record) {
        // Null or empty records and a missing store are ignored silently; no key is written.
        if ((record == null || record.length() <= 0) || this.store == null) {
            return;
        }
        EventSender packageStore = this.store.getPackageStore();
        if (packageStore != null) {
            packageStore.begin();
            // The priority is clamped to 0..9 so the key holds a single digit, which the _9_/_8_
            // checks in buildUploadBatch and the _1_.._5_ checks in trimRecords depend on; for
            // example 12 becomes Res_9_ and -3 becomes Res_0_.
            if (priority < 0) {
                priority = 0;
            }
            // Key: Res_<priority 0-9>_<time>_<random>
            packageStore.put(String.format("Res_%s_%s_%s", Integer.valueOf(priority <= 9 ? priority : 9), Long.valueOf(System.currentTimeMillis()), Integer.valueOf(this.random.nextInt(Integer.MAX_VALUE))), record);
            packageStore.commit();
        }
    }

    /**
     * Lists the stored keys in the map's iteration order without sorting, skipping empty keys, the
     * key "t" and any key in excludedKeys. Returns null when there is no StoreFactory but an empty
     * list when the package store is missing or empty.
     */
    public final List<String> getRecordKeys(List<String> excludedKeys) {
        if (this.store == null) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>();
        EventSender packageStore = this.store.getPackageStore();
        if (packageStore == null) {
            return keys;
        }
        packageStore.begin();
        Map all = packageStore.getAll();
        if (all == null || all.size() <= 0) {
            return keys;
        }
        Iterator it = all.entrySet().iterator();
        while (it.hasNext()) {
            String key = (String) ((Map.Entry) it.next()).getKey();
            // The key "t" is skipped here and in buildUploadBatch, so it is never listed or packed
            // as a record.
            if (!(key == null || key.length() <= 0) && !"t".equals(key)) {
                if (excludedKeys == null || !excludedKeys.contains(key)) {
                    keys.add(key);
                } else {
                    StatLogger.info(2, "GetAllRecordList", "Skip Record:" + key);
                }
            }
        }
        return keys;
    }

    /**
     * With onlyListed true, only keys in listedKeys are packed. With onlyListed false, keys in
     * listedKeys are skipped as locked. Synchronized because every call reuses the shared buffer.
     */
    public final synchronized UploadBatch buildUploadBatch(boolean onlyListed, List<String> listedKeys) {
        // Returns null when there is no store, nothing is stored, or no record could be packed.
        if (this.store == null) {
            return null;
        }
        EventSender packageStore = this.store.getPackageStore();
        if (packageStore == null) {
            return null;
        }
        packageStore.begin();
        Map all = packageStore.getAll();
        if (all != null && all.size() > 0) {
            String[] sortedKeys = new String[all.size()];
            all.keySet().toArray(sortedKeys);
            if (sortedKeys != null && sortedKeys.length > 0) {
                // Descending order makes the loop below meet priority 9 keys first, then 8, and so
                // on; for example Res_9_… precedes Res_2_….
                Arrays.sort(sortedKeys, this.keyComparator);
            } else {
                sortedKeys = null;
            }
            if (sortedKeys != null && sortedKeys.length > 0) {
                // Clears the shared buffer so bytes from an earlier call cannot leak into this
                // batch.
                this.buffer.reset();
                ArrayList<String> batchKeys = new ArrayList<>();
                // priorityBatch and batchPriority record whether this batch started with a
                // priority 9 or 8 key and which marker it uses; count counts the keys taken so
                // far.
                boolean priorityBatch = false;
                int count = 0;
                String batchPriority = "";
                for (String key : sortedKeys) {
                    if (!(key == null || key.length() <= 0) && !"t".equals(key)) {
                        // Records of priority 9 or 8 go in a batch of their own, capped at 3 and 6 records
                        if (priorityBatch && ((batchPriority.contains("_9_") || batchPriority.contains("_8_")) && !key.contains(batchPriority) || ((key.contains("_9_") && count >= 3) || (key.contains("_8_") && count >= 6)))) {
                            // Once a 9 or 8 batch has started, the loop stops at the first key
                            // without that marker, at a fourth _9_ key (count already 3) or at a
                            // seventh _8_ key (count already 6). Trace: keys Res_9_a, Res_9_b,
                            // Res_9_c, Res_9_d give count 3 before Res_9_d, so the batch ends with
                            // three keys; with only two _9_ keys, the next Res_5_ key ends it. A
                            // batch that starts below 8 has no count cap.
                            break;
                        }
                        // These skips run after the stop check above, so a key that would be
                        // skipped can still end the loop; skipped keys change neither count nor
                        // batchPriority.
                        if (listedKeys != null) {
                            if (!onlyListed) {
                                if (listedKeys.contains(key)) {
                                    StatLogger.info(2, "UploadLock", "Skip:" + key);
                                    continue;
                                }
                            } else if (!listedKeys.contains(key)) {
                                StatLogger.info(2, "BackgroundUpload", "Skip:" + key);
                                continue;
                            }
                        }
                        // Only an empty batchPriority can be set, so the first taken key with _9_
                        // or _8_ fixes the marker for the rest of the loop.
                        if ((batchPriority == null || batchPriority.length() <= 0) && (key.contains("_9_") || key.contains("_8_"))) {
                            if (key.contains("_9_")) {
                                batchPriority = "_9_";
                            } else if (key.contains("_8_")) {
                                batchPriority = "_8_";
                            }
                            priorityBatch = true;
                        }
                        // count rises even when the value below is not packed (not a String, not
                        // decodable, or too large), so the 3 and 6 caps count keys considered, not
                        // keys packed.
                        count++;
                        Object value = all.get(key);
                        if (value instanceof String) {
                            byte[] decoded = ByteEncoder.decode((String) value);
                            // A record that would bring the buffer to 6144 bytes or more is
                            // skipped whole, not split, and its key stays in the store for a later
                            // batch; the loop goes on, so a smaller later record can still fit.
                            // For example with 6000 bytes buffered, a 200-byte record (6200) is
                            // skipped and a 100-byte one (6100) is written.
                            if (decoded != null && this.buffer.size() + decoded.length < 6144) {
                                this.buffer.write(decoded, 0, decoded.length);
                                batchKeys.add(key);
                            }
                        }
                    }
                }
                // Listed keys that are no longer in the store are still added, so releaseBatch
                // removes them as well.
                if (onlyListed) {
                    for (String listedKey : listedKeys) {
                        if (!all.containsKey(listedKey)) {
                            batchKeys.add(listedKey);
                        }
                    }
                }
                // A batch is returned only when some bytes were packed; if only vanished listed
                // keys were collected, null is returned and those keys are not released.
                if (batchKeys.size() > 0 && this.buffer.size() > 0) {
                    UploadBatch uploadBatch = new UploadBatch(this);
                    // toByteArray copies the bytes, so resetting the shared buffer next does not
                    // affect the returned batch.
                    uploadBatch.setData(this.buffer.toByteArray());
                    uploadBatch.setKeys(batchKeys);
                    this.buffer.reset();
                    return uploadBatch;
                }
                this.buffer.reset();
                batchKeys.clear();
            }
        }
        return null;
    }

    /**
     * Deletes the batch's keys from the package store and commits, then clears the batch's data
     * and keys, after which toPackedBytes returns null. Call it only once the bytes have been
     * delivered, since the records are gone afterwards.
     */
    public final void releaseBatch(UploadBatch uploadBatch) {
        if (this.store == null) {
            return;
        }
        EventSender packageStore = this.store.getPackageStore();
        if (uploadBatch != null && packageStore != null) {
            packageStore.begin();
            ArrayList keys = uploadBatch.getKeys();
            // With an empty key list nothing is removed and no commit is made, but the batch is
            // still cleared.
            if (keys.size() > 0) {
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    packageStore.remove((String) it.next());
                }
                packageStore.commit();
            }
            uploadBatch.setData(null);
            uploadBatch.setKeys(null);
        }
    }

    /**
     * Removes the keys from the package store and both lock stores and commits each of the three;
     * if any of the stores is missing, nothing is removed.
     */
    private void removeRecords(List<String> list) {
        if (this.store == null || list == null || list.size() <= 0) {
            return;
        }
        EventSender packageStore = this.store.getPackageStore();
        EventSender packageAppLockStore = this.store.getPackageAppLockStore();
        EventSender packageServiceLockStore = this.store.getPackageServiceLockStore();
        if (packageStore == null || packageAppLockStore == null || packageServiceLockStore == null) {
            return;
        }
        for (String str : list) {
            packageStore.remove(str);
            packageAppLockStore.remove(str);
            packageServiceLockStore.remove(str);
        }
        packageStore.commit();
        packageAppLockStore.commit();
        packageServiceLockStore.commit();
    }

    public final int getSizeLimit() {
        return this.sizeLimit;
    }

    /**
     * Sums the lengths of the String values, sets sizeLimit to three quarters of that sum, and
     * collects the keys in map iteration order for the trim below. Non-String values and empty
     * keys are neither counted nor removed.
     */
    private void trimRecords() {
        int recordCount = 0;
        int removedCount = 0;
        List<String> keys = new LinkedList<>();
        if (this.store != null) {
            EventSender packageStore = this.store.getPackageStore();
            if (packageStore != null) {
                Map all = packageStore.getAll();
                int totalLength = 0;
                if (all != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (!(key == null || key.length() <= 0) && (value instanceof String)) {
                            keys.add(key);
                            totalLength += ((String) value).length();
                            recordCount++;
                        }
                    }
                }
                if (totalLength > 0) {
                    this.sizeLimit = (totalLength * 3) / 4;
                }
            }
        }
        // Too many and too large records: drop some of priority 1 to 5
        if (recordCount > 50 && this.sizeLimit > 262144) {
            // The loop checks removedCount > removalLimit before adding, so it removes
            // removalLimit + 1 keys when enough match. Example: 120 records with total length
            // 400000 give sizeLimit 300000, removalLimit 2, and three keys of priority 1 to 5
            // removed, chosen in map order rather than by age.
            int removalLimit = recordCount / 50;
            List<String> toRemove = new LinkedList<>();
            for (String key : keys) {
                if (removedCount > removalLimit) {
                    break;
                }
                if (key.contains("_5_") || key.contains("_4_") || key.contains("_3_") || key.contains("_2_") || key.contains("_1_")) {
                    StatLogger.info(2, "RemoveRecordPackage", key);
                    toRemove.add(key);
                    removedCount++;
                }
            }
            removeRecords(toRemove);
        }
    }
}
