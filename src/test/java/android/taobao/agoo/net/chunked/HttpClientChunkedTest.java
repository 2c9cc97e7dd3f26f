/*
 * Checks that a message of 1023 'x' characters followed by "\r\n" reaches onMessage intact when
 * the frame's last '\n' lands in the next read. The anonymous subclass replaces the network
 * connect with an in-memory stream, calls onOpen and read itself, and reports status 200. Errors
 * go into the same queue as messages, so a failure shows up as a mismatch rather than only a
 * timeout.
 */
package android.taobao.agoo.net.chunked;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientChunkedTest {

    @Test
    public void aMessageWhoseLineEndComesInTheNextReadIsDelivered() throws Exception {
        char[] text = new char[1023];
        Arrays.fill(text, 'x');
        final String message = new String(text); // with its \r\n the frame is one full read of 1024 chars and "\n"
        final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        HttpClientChunked chunked = new HttpClientChunked() {
            @Override
            protected int connect(String url) {
                onOpen();
                // The input stream must be set before read() is called, because read consumes it.
                input = new ByteArrayInputStream((message + "\r\n").getBytes(StandardCharsets.UTF_8));
                read();
                return 200;
            }
        };
        chunked.connect("http://push-gateway.example/", new IChunkedHandler() {
            public void onMessage(String msg) {
                got.add(msg);
            }

            public void onOpen() {
            }

            public void onClose() {
            }

            public void onError(int httpStatusCode, Throwable throwable) {
                // An error is queued as "error <status>", so the assertion shows it instead of
                // waiting for the timeout.
                got.add("error " + httpStatusCode);
            }

            public void onSysData(char[] hs) {
            }
        });
        // poll returns null after 10 seconds with nothing queued, which fails the comparison.
        assertEquals(message, got.poll(10, TimeUnit.SECONDS));
        chunked.close();
    }
}
