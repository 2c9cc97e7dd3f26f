package android.taobao.push;

/**
 * Supplies the device id that MsgCenter's calls send.
 */
public interface MsgCenter$IDeviceID {
	String getDeviceId();
}
