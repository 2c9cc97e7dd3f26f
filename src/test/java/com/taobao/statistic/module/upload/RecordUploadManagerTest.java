/*
 * Packs records stored through a StoreFactory into upload batches with RecordUploadManager.
 * Records are added with a priority. buildUploadBatch takes the highest priority first, newest
 * first, at most three to a batch. Keys passed as locked are left out of an app batch, while a
 * service batch given them takes them. releaseBatch removes a batch's records so later batches
 * don't return them.
 */
package com.taobao.statistic.module.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.statistic.dispatch.StoreFactory;

import org.garnevio.codec.base.ByteEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How stored records are packed into upload batches. */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadManagerTest {
    private final StoreFactory stores = new StoreFactory(RuntimeEnvironment.getApplication(), "", ".UTSystemConfig/test");
    private final RecordUploadManager records = new RecordUploadManager(stores);

    private void add(int priority, String text) throws InterruptedException {
        records.addRecord(priority, ByteEncoder.encode(text.getBytes()));
        // Two milliseconds apart, so records added one after another keep a distinct order.
        Thread.sleep(2);
    }

    private static String text(UploadBatch batch) {
        byte[] packed = batch.toPackedBytes();
        // Drops the first four bytes of the packed form and reads the rest as the records' text
        // joined end to end.
        return new String(Arrays.copyOfRange(packed, 4, packed.length));
    }

    @Test
    public void urgentRecordsGoFirstInBatchesOfThreeAndReleasedOnesAreGone() throws Exception {
        add(5, "a");
        for (int i = 1; i <= 4; i++) {
            add(9, "u" + i);
        }
        UploadBatch first = records.buildUploadBatch(false, null);
        // There are four priority 9 records and one priority 5 record, so the first batch takes
        // the three newest urgent ones: u4, u3, u2.
        assertEquals("u4u3u2", text(first));
        records.releaseBatch(first);
        UploadBatch second = records.buildUploadBatch(false, null);
        assertEquals("u1", text(second));
        records.releaseBatch(second);
        assertEquals("a", text(records.buildUploadBatch(false, null)));
    }

    @Test
    public void lockedKeysAreLeftToTheirHolder() throws Exception {
        add(5, "a");
        add(5, "b");
        List<String> keys = records.getRecordKeys(null);
        // Of the two keys the larger belongs to b, the later record, so leaving it out gives the
        // app a batch of a alone.
        String locked = keys.get(0).compareTo(keys.get(1)) > 0 ? keys.get(0) : keys.get(1);
        UploadBatch app = records.buildUploadBatch(false, Arrays.asList(locked));
        assertEquals("a", text(app));
        UploadBatch service = records.buildUploadBatch(true, new ArrayList<String>(Arrays.asList(locked)));
        assertEquals("b", text(service));
        assertArrayEquals(new Object[] {locked}, service.getKeys().toArray());
        records.releaseBatch(service);
        records.releaseBatch(app);
        assertNull(records.buildUploadBatch(false, null));
    }
}
