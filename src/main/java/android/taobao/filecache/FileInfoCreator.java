package android.taobao.filecache;

/** Makes the FileInfoBase of a file written to a FileDir, and reads one from its index line. */
public interface FileInfoCreator {
	FileInfoBase onCreateFileInfo(String name);

	FileInfoBase onParseFileInfo(byte[] data, int offset, int length);

	/** No index line is shorter. */
	int getFileInfoMinLength();
}
