package android.taobao.datalogic;

/** Told by ListDataLogic of its loads, on the main thread. */
public interface StateListener {
	void startReceive();

	void dataReceived();

	void loadFinish();

	void error(String code, String msg);

	/** Items in front of the list moved by offset (negative: dropped), after a next (0) or previous (1) page. */
	void needUpdateSelection(int offset, int type, int last);
}
