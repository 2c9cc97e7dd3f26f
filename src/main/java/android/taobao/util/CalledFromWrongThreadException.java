package android.taobao.util;

/** Thrown when a main-thread-only method is called from another thread. */
public class CalledFromWrongThreadException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
