package android.taobao.agoo.client.DO;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A pushed message: its id, the JSON digest (text, ticker, title, url, type, task) and the task
 * it belongs to. Parcelable so that it travels in the service's broadcasts.
 */
public class Message implements IMTOPDataObject, Parcelable, Serializable {
	private static final long serialVersionUID = 2125236651487376227L;

	private String message_id;
	private String digest;
	private String task;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message_id);
		dest.writeString(digest);
		dest.writeString(task);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			Message m = new Message();
			m.message_id = in.readString();
			m.digest = in.readString();
			m.task = in.readString();
			return m;
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
