package android.taobao.agoo.client.DO;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One message type of the subscription list (mtop.push.subscribe.get/update msg_types).
 */
public class Subscibe implements IMTOPDataObject, Parcelable, Serializable {
	private static final long serialVersionUID = -4710282394817353621L;

	private String msg_type;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msg_type);
	}

	public static final Parcelable.Creator<Subscibe> CREATOR = new Parcelable.Creator<Subscibe>() {
		@Override
		public Subscibe createFromParcel(Parcel in) {
			Subscibe s = new Subscibe();
			s.msg_type = in.readString();
			return s;
		}

		@Override
		public Subscibe[] newArray(int size) {
			return new Subscibe[size];
		}
	};

	/**
	 * Subscription status; its name is what the service sends and receives as "status".
	 */
	public enum SUBSCRIBE_STATUS {
		ON, OFF;

		/** The status of that name, or null for null or an unknown name. */
		public static SUBSCRIBE_STATUS getStatus(String status) {
			for (SUBSCRIBE_STATUS s : values()) {
				if (s.name().equalsIgnoreCase(status)) {
					return s;
				}
			}
			return null;
		}
	}

	/**
	 * Which subscription list to fetch; its name is sent as "subscribe_list_type".
	 */
	public enum SUBSCRIBE_TYPE {
		ALL, SUBSCRIBED;

		/** The type of that name, or null for null or an unknown name. */
		public static SUBSCRIBE_TYPE getType(String type) {
			for (SUBSCRIBE_TYPE t : values()) {
				if (t.name().equalsIgnoreCase(type)) {
					return t;
				}
			}
			return null;
		}
	}
}
