package org.garnevio.codec.base;

/**
 *
 * Base class for block based byte encoders and decoders
 */
public abstract class BaseCoder {

	/**
	 * Next byte in array to read
	 */
	private int readPos;

	/**
	 * The number of bytes of an unencoded block.
	 */
	private final int unencodedBlockSize;

	/**
	 * The number of bytes of the encoded block size.
	 */
	private final int encodedBlockSize;

	/**
	 * Coder state, cleared on reset
	 */
	protected int modulus;

	/**
	 * Boolean flag to indicate the EOF: end of file has been reached
	 */
	protected boolean eof;

	/**
	 * Buffer
	 */
	protected byte buffer[];

	/**
	 * Number of bytes that have been buffered
	 */
	protected int bufferEnd;

	/**
	 * Output buffer line length, zero if lines are not split
	 */
	protected final int lineLength;

	/**
	 * Output buffer line separator length.
	 */
	private final int lineSeparatorLength;

	/**
	 * Coder state, cleared on reset
	 */
	protected int lineCount;

	/**
	 * Constructor for extending class
	 *
	 * @param unencodeBlockSize
	 * @param encodedBlockSize
	 * @param lineLength
	 * @param separatorLength
	 */
	protected BaseCoder(int unencodeBlockSize, int encodedBlockSize,
	                    int lineLength, int separatorLength) {
		// Block sizes are always 3 input bytes to 4 output bytes, whatever arguments are passed.
		this.unencodedBlockSize = 3;
		this.encodedBlockSize = 4;
		// Line length is rounded down to a multiple of 4, so 78 becomes 76. It is 0, meaning no
		// line splitting, unless both lengths are positive.
		this.lineLength = lineLength > 0 && separatorLength > 0 ? (lineLength / this.encodedBlockSize) * this.encodedBlockSize : 0;
		this.lineSeparatorLength = separatorLength;
	}

	/**
	 * Check buffer length to characters you want store in
	 *
	 * @param size
	 */
	protected final void ensureCapacity(int size) {

		// The first allocation is 8192 bytes and resets both positions. After that the buffer
		// doubles once per call and keeps its bytes.
		if ((buffer == null || buffer.length < bufferEnd + size)) {
			if (this.buffer == null) {
				buffer = new byte[8192];
				readPos = 0;
				bufferEnd = 0;
			} else {
				byte tmp[] = new byte[buffer.length << 1];
				System.arraycopy(buffer, 0, tmp, 0, buffer.length);
				buffer = tmp;
			}
		}
	}

	/**
	 * Reads buffered bytes into the given array.
	 *
	 * @param b
	 *            The buffer to insert data into.
	 * @param bOffset
	 *            The start offset in the array.
	 * @param len
	 *            The maximum number of bytes to read.
	 * @return The number of bytes read, or -1 if the end of the stream has been
	 *         reached.
	 */
	private int readBytes(byte[] b, int bOffset, int len) {
		if (buffer != null) {
			// Bytes are always copied to the start of b.
			int count = Math.min(buffer != null ? bufferEnd - readPos : 0, len);
			System.arraycopy(buffer, readPos, b, 0, count);
			readPos += count;
			// IF buffer has read position to the end in this case it's
			// unallocated
			if (readPos >= bufferEnd) {
				buffer = null;
			}
			return count;
		}
		return eof ? -1 : 0;
	}

	/**
	 * cleanup buffer
	 */
	private void reset() {
		buffer = null;
		readPos = 0;
		bufferEnd = 0;
		modulus = 0;
		lineCount = 0;
		eof = false;
	}

	/**
	 *  Convert the encoded characters to bytes
	 */
	public final byte[] decode(byte[] arrayOctet) {
		// Reset first so state from an earlier call does not leak into this one.
		reset();
		// A null or empty input is returned as is, not copied.
		if (arrayOctet == null || arrayOctet.length == 0) {
			return arrayOctet;
		}
		processDecode(arrayOctet, 0, arrayOctet.length);
		// A second pass with -1 follows the full input as the end-of-input call.
		processDecode(arrayOctet, 0, -1);
		byte decoded[] = new byte[bufferEnd - readPos];
		readBytes(decoded, 0, decoded.length);
		return decoded;
	}

	/**
	 * Convert the bytes to encoded characters
	 */
	public final byte[] encode(byte[] data) {
		reset();
		if(null == data || data.length == 0){
			return data;
		}
		processEncode(data, 0, data.length);
		processEncode(data, 0, -1);
		byte encoded[] = new byte[bufferEnd];
		readBytes(encoded, 0, encoded.length);
		return encoded;
	}

	/**
	 * Process numeric byte to encoded byte
	 */
	abstract void processEncode(byte[] in, int inPos, int inAvail);

	/**
	 * Process encoded byte to numeric byte
	 */
	abstract void processDecode(byte[] in, int inPos, int inAvail);


	/**
	 * Checks whether a byte belongs to the alphabet.
	 *
	 * @param octet
	 *            The octet to test.
	 * @return true if the value is defined in the alphabet, false otherwise.
	 */
	protected abstract boolean isAlphabetByte(byte octet);

	/**
	 * Tests a given byte array for encoded data using an subclass alphabet.
	 *
	 * @param arrayOctet byte array to test
	 * @return <code>true</code> if any byte is a valid character in the
	 *         alphabet or PAD; <code>false</code> otherwise
	 */
	protected final boolean containsEncodedBytes(byte[] arrayOctet) {
		// A null array gives false. The scan stops at the first pad or alphabet byte.
		if (arrayOctet != null) {
			for (byte b : arrayOctet) {
				// '=' is the padding character
				if ('=' == b || isAlphabetByte(b)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Calculates the number of bytes that would be required to encode the input byte
	 * array.
	 *
	 * @param data
	 * @return
	 */
	public final long getEncodedLength(byte[] data) {
		// Calculate non-chunked size - rounded up to encoding block size
		long len = (long) ((data.length + unencodedBlockSize - 1) / unencodedBlockSize) * encodedBlockSize;
		if (lineLength > 0) {
			len += ((len + lineLength - 1) / lineLength) * lineSeparatorLength;
		}
		return len;
	}
}
