package android.taobao.filecache;

/** What a FileDir knows of one of its files; toRecord gives its line in the directory's index. */
public abstract class FileInfoBase {
	public abstract String getFileName();

	/** One index line, without the line feed. */
	public abstract String toRecord();
}
