package android.taobao.agoo.client.DO;

/**
 * Subscription status; its name is what the service sends and receives as "status".
 */
public enum Subscibe$SUBSCRIBE_STATUS {
	ON, OFF;

	/** The status of that name, or null for null or an unknown name. */
	public static Subscibe$SUBSCRIBE_STATUS getStatus(String status) {
		for (Subscibe$SUBSCRIBE_STATUS s : values()) {
			if (s.name().equalsIgnoreCase(status)) {
				return s;
			}
		}
		return null;
	}
}
