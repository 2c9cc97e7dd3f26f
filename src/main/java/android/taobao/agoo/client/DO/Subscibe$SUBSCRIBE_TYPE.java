package android.taobao.agoo.client.DO;

/**
 * Which subscription list to fetch; its name is sent as "subscribe_list_type".
 */
public enum Subscibe$SUBSCRIBE_TYPE {
	ALL, SUBSCRIBED;

	/** The type of that name, or null for null or an unknown name. */
	public static Subscibe$SUBSCRIBE_TYPE getType(String type) {
		for (Subscibe$SUBSCRIBE_TYPE t : values()) {
			if (t.name().equalsIgnoreCase(type)) {
				return t;
			}
		}
		return null;
	}
}
