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

/**
 * Stores encoded records in the package store under priority-tagged keys and packs them into
 * upload batches of under 6144 bytes.
 */
public final class RecordUploadManager {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(6144);
    private ReverseKeyComparator keyComparator = new ReverseKeyComparator();
    private Random random = new Random();
    private int sizeLimit = 0;
    private StoreFactory store = null;

    public RecordUploadManager(StoreFactory storeFactory) {
        this.store = storeFactory;
        // Runs only here, so sizeLimit reflects the store as it was when this manager was built.
        trimRecords();
    }

    public final void addRecord(int priority, String record) {
        if ((record == null || record.length() <= 0) || this.store == null) {
            return;
        }
        EventSender packageStore = this.store.getPackageStore();
        if (packageStore != null) {
            packageStore.begin();
            // Negative priorities become 0 and those above 9 become 9, so the priority is always
            // one digit and reverse key order puts higher priorities first.
            if (priority < 0) {
                priority = 0;
            }
            // Key: Res_<priority 0-9>_<time>_<random>
            packageStore.put(String.format("Res_%s_%s_%s", Integer.valueOf(priority <= 9 ? priority : 9), Long.valueOf(System.currentTimeMillis()), Integer.valueOf(this.random.nextInt(Integer.MAX_VALUE))), record);
            packageStore.commit();
        }
    }

    /**
     * Returns null without a store and an empty list when nothing is stored. Key "t" is never
     * returned, and keys in the given list are left out with a log line.
     */
    public final List<String> getRecordKeys(List<String> list) {
        if (this.store == null) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        EventSender packageStore = this.store.getPackageStore();
        if (packageStore == null) {
            return arrayList;
        }
        packageStore.begin();
        Map all = packageStore.getAll();
        if (all == null || all.size() <= 0) {
            return arrayList;
        }
        Iterator it = all.entrySet().iterator();
        while (it.hasNext()) {
            String str = (String) ((Map.Entry) it.next()).getKey();
            if (!(str == null || str.length() <= 0) && !"t".equals(str)) {
                if (list == null || !list.contains(str)) {
                    arrayList.add(str);
                } else {
                    StringBuilder sb = new StringBuilder("Skip Record:");
                    sb.append(str);
                    StatLogger.info(2, "GetAllRecordList", sb.toString());
                }
            }
        }
        return arrayList;
    }

    /**
     * With z true, only keys in the list are packed. With z false, keys in the list are skipped as
     * locked. Synchronized because every call reuses the shared buffer.
     */
    public final synchronized UploadBatch buildUploadBatch(boolean z, List<String> list) {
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
            String[] strArr2 = new String[all.size()];
            all.keySet().toArray(strArr2);
            if (strArr2 != null && strArr2.length > 0) {
                // Descending order puts priority 9 first, then 8, and within one priority later
                // timestamps come before earlier ones.
                Arrays.sort(strArr2, this.keyComparator);
            } else {
                strArr2 = null;
            }
            if (strArr2 != null && strArr2.length > 0) {
                this.buffer.reset();
                ArrayList<String> arrayList = new ArrayList<>();
                boolean z2 = false;
                int i = 0;
                String str = "";
                for (String str2 : strArr2) {
                    if (!(str2 == null || str2.length() <= 0) && !"t".equals(str2)) {
                        // Records of priority 9 or 8 go in a batch of their own, capped at 3 and 6 records
                        if (z2 && ((str.contains("_9_") || str.contains("_8_")) && !str2.contains(str) || ((str2.contains("_9_") && i >= 3) || (str2.contains("_8_") && i >= 6)))) {
                            break;
                        }
                        if (list != null) {
                            if (!z) {
                                if (list.contains(str2)) {
                                    StringBuilder sb = new StringBuilder("Skip:");
                                    sb.append(str2);
                                    StatLogger.info(2, "UploadLock", sb.toString());
                                    continue;
                                }
                            } else if (!list.contains(str2)) {
                                StringBuilder sb2 = new StringBuilder("Skip:");
                                sb2.append(str2);
                                StatLogger.info(2, "BackgroundUpload", sb2.toString());
                                continue;
                            }
                        }
                        // The first accepted key of priority 9 or 8 fixes the batch priority.
                        if ((str == null || str.length() <= 0) && (str2.contains("_9_") || str2.contains("_8_"))) {
                            if (str2.contains("_9_")) {
                                str = "_9_";
                            } else if (str2.contains("_8_")) {
                                str = "_8_";
                            }
                            z2 = true;
                        }
                        // Counts a key even when its value isn't a String or doesn't fit, so such
                        // keys use up the 3/6 cap without being uploaded or removed.
                        i++;
                        Object obj = all.get(str2);
                        if (obj instanceof String) {
                            byte[] decode = ByteEncoder.decode((String) obj);
                            // A record that would reach 6144 bytes is skipped rather than ending
                            // the loop, so smaller later records can still fit.
                            if (decode != null && this.buffer.size() + decode.length < 6144) {
                                this.buffer.write(decode, 0, decode.length);
                                arrayList.add(str2);
                            }
                        }
                    }
                }
                // Keys from the list that are no longer in the store are still added, so
                // releaseBatch removes them as well.
                if (z) {
                    for (String str3 : list) {
                        if (!all.containsKey(str3)) {
                            arrayList.add(str3);
                        }
                    }
                }
                // A batch needs at least one key and some bytes; otherwise null is returned. The
                // buffer is reset either way so the next call starts empty.
                if (arrayList.size() > 0 && this.buffer.size() > 0) {
                    UploadBatch uploadBatch = new UploadBatch(this);
                    uploadBatch.setData(this.buffer.toByteArray());
                    uploadBatch.setKeys(arrayList);
                    this.buffer.reset();
                    return uploadBatch;
                }
                this.buffer.reset();
                arrayList.clear();
            }
        }
        return null;
    }

    /**
     * Removes the batch keys from the package store only, not from the lock stores. Afterwards the
     * batch holds no data, and toPackedBytes returns null.
     */
    public final void releaseBatch(UploadBatch uploadBatch) {
        if (this.store == null) {
            return;
        }
        EventSender packageStore = this.store.getPackageStore();
        if (uploadBatch != null && packageStore != null) {
            packageStore.begin();
            ArrayList keys = uploadBatch.getKeys();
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
     * Removes each key from all three stores. If any store is missing, nothing is removed.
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

    /**
     * Three quarters of the total character length of stored string values at construction, for
     * example 400000 characters giving 300000. Stays 0 when there are none.
     */
    public final int getSizeLimit() {
        return this.sizeLimit;
    }

    private void trimRecords() {
        int i = 0;
        int i2 = 0;
        List<String> linkedList = new LinkedList<>();
        if (this.store != null) {
            EventSender packageStore = this.store.getPackageStore();
            if (packageStore != null) {
                Map all = packageStore.getAll();
                int i3 = 0;
                if (all != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                        String str = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (!(str == null || str.length() <= 0) && (value instanceof String)) {
                            linkedList.add(str);
                            i3 += ((String) value).length();
                            i++;
                        }
                    }
                }
                if (i3 > 0) {
                    this.sizeLimit = (i3 * 3) / 4;
                }
            }
        }
        // Too many and too large records: drop some of priority 1 to 5
        if (i > 50 && this.sizeLimit > 262144) {
            int i4 = i / 50;
            List<String> linkedList2 = new LinkedList<>();
            for (String str2 : linkedList) {
                if (i2 > i4) {
                    break;
                }
                if (str2.contains("_5_") || str2.contains("_4_") || str2.contains("_3_") || str2.contains("_2_") || str2.contains("_1_")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(str2);
                    StatLogger.info(2, "RemoveRecordPackage", sb.toString());
                    linkedList2.add(str2);
                    i2++;
                }
            }
            removeRecords(linkedList2);
        }
    }
}
