/*
 * Input stream wrapper that tallies the bytes actually read.
 */
package android.taobao.apirequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Counts the bytes read through it in m_count. */
class CounterInputStream extends FilterInputStream {
	/**
	 * Bytes passed over by skip are not counted, only those returned by read.
	 */
	int m_count;

	CounterInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// The -1 returned at end of stream is not counted.
		if (b >= 0) {
			m_count++;
		}
		return b;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int n = super.read(buf, off, len);
		// End of stream (-1) and zero-length reads add nothing.
		if (n > 0) {
			m_count += n;
		}
		return n;
	}
}
