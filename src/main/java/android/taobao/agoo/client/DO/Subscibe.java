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
}
