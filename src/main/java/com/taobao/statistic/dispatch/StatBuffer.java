/*
 * Packs log entries into compressed, sequence-numbered packets and hands them to the storage
 * writer. Each append adds a 2-byte length prefix plus the entry to mainBuffer, while
 * pendingBuffer holds the latest session data from writeSession. buildPacket joins both buffers,
 * compresses them and prefixes a 22-byte header, but only when both buffers hold data. On size
 * overflow the buffers are saved as a type 5 record. Every ten seconds a snapshot goes to the
 * common store under TSBuffer, and after initialization the first append replays that snapshot as
 * a type 3 record.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.data.SizeLimiter;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.garnevio.android.utils.NDKUtils;
import org.garnevio.codec.base.ByteEncoder;

/**
 * 打包缓存管理，负责将Session和日志数据打包写入存储，并控制缓存大小
 */
public final class StatBuffer extends Tracker
{
	/**
	 * 主缓存
	 */
	private ByteArrayOutputStream mainBuffer;
	/**
	 * 优先缓存（Session数据）
	 */
	private ByteArrayOutputStream pendingBuffer;
	/**
	 * 缓存数量限制
	 */
	private SizeLimiter sizeLimiter;
	/**
	 * 保留字节
	 */
	private static final byte[] reserved = new byte[12];
	/**
	 * 压缩时传入的Key
	 */
	private int encryptKey;
	/**
	 * 最后一次写入XML的时间
	 */
	private long lastWriteTime;
	/**
	 * 是否已从XML恢复
	 */
	private boolean recovered;
	/**
	 * 包序列号
	 */
	private int rpSeq;
	/**
	 * 本地记录计数
	 */
	private int entryCount;

	/**
	 * 构造函数，引擎上下文实例
	 * @param engineContext EngineContext
	 */
	public StatBuffer(EngineContext engineContext)
	{
		super(engineContext);
		mainBuffer = new ByteArrayOutputStream(25600);
		pendingBuffer = new ByteArrayOutputStream(2048);
		sizeLimiter = new SizeLimiter(25600.0D, 0.3D, 60000);
		encryptKey = 27674;
		// Starting the clock here means the first snapshot is written by the first append more
		// than 10 s after construction.
		lastWriteTime = System.currentTimeMillis();
		recovered = false;
		rpSeq = 0;
		entryCount = 0;
		EventSender eventSender = engineContext.getDataStore().getCommonStore();
		// Numbering resumes from the value saveState last stored.
		if (eventSender != null)
			rpSeq = eventSender.getInt("RPSeq");
	}

	/**
	 * 保存状态
	 */
	public final synchronized void saveState()
	{
		// Nothing is stored while rpSeq is 0; otherwise the TSBuffer snapshot is removed in the
		// same commit that saves the sequence.
		if (rpSeq == 0)
			return;
		EventSender eventSender = context.getDataStore().getCommonStore();
		if (eventSender == null)
			return;
		eventSender.remove("TSBuffer");
		eventSender.putInt("RPSeq", rpSeq);
		eventSender.commit();
	}

	/**
	 * 从XML恢复
	 */
	private synchronized void recoverFromXml()
	{
		EventSender eventSender = context.getDataStore().getCommonStore();
		String strTSBuffer;
		if (eventSender != null)
			strTSBuffer = eventSender.getString("TSBuffer");
		else
			strTSBuffer = "";
		if ((strTSBuffer != null) && (strTSBuffer.length() > 0))
		{
			// Decoding and re-encoding forwards only a snapshot that decodes to at least one byte;
			// the stored packet already has its header, so it is passed on unchanged as a type 3
			// record.
			byte[] compressByte = ByteEncoder.decode(strTSBuffer);
			if ((compressByte != null) && (compressByte.length > 0))
			{
				String encodeData = ByteEncoder.encode(compressByte);
				context.getStorageWriter().addRecord(3, encodeData);
				StatLogger.info(2, "RecoverFromXMLBuffer", "Size:" + compressByte.length);
			}
		}
	}

	/**
	 * 写入Session
	 */
	final synchronized void writeSession()
	{
		if (!context.getConfig().isSessionEnabled())
			return;
		String strSession = context.getSessionManager().buildPageInfo();
		if ((strSession != null) && (strSession.length() > 0))
		{
			StatLogger.info(1, "SessionData", strSession);
			try
			{
				byte[] strBuffer = strSession.getBytes("UTF-8");
				// The session bytes go through appendPending, which replaces any earlier session
				// data.
				appendPending(strBuffer);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加优先级的页面数据
	 * @param data byte[]
	 * @return boolean
	 */
	private synchronized boolean appendPending(byte[] data)
	{
		if ((data != null) && (data.length > 0))
		{
			if (pendingBuffer.size() > 0)
			{
				boolean r = true;
				if (pendingBuffer.size() > 0)
				{
					// Earlier session data is saved together with the log entries first: with
					// session A pending and three entries in main, a type 5 packet of A plus those
					// entries is stored, pending becomes the new data, and main is cleared only if
					// the save succeeded.
					if (mainBuffer.size() > 0)
					{
						boolean saved = saveToStorage(5);
						pendingBuffer.reset();
						try
						{
							pendingBuffer.write(data);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							context.getEventDispatcher().onCaughtException(e);
							r = false;
						}
						if (saved)
							mainBuffer.reset();
					}
					else
					{
						pendingBuffer.reset();
						try
						{
							pendingBuffer.write(data);
							r = true;
						}
						catch (IOException e)
						{
							e.printStackTrace();
							context.getEventDispatcher().onCaughtException(e);
							r = false;
						}
					}
				}
				return r;
			}
			else
			{
				boolean success = true;
				try
				{
					pendingBuffer.write(data);
					success = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					context.getEventDispatcher().onCaughtException(e);
					success = false;
				}
				return success;
			}
		}
		// Null or empty data returns false and leaves both buffers untouched.
		return false;
	}

	/**
	 * 将缓存数据写入存储
	 * @param type int
	 */
	public final synchronized void flush(int type)
	{
		if (saveToStorage(type))
		{
			// pendingBuffer is kept, so the next packet carries the same session data; nothing is
			// cleared when no packet could be built, e.g. before any session data exists.
			mainBuffer.reset();
			StatLogger.info(2, "Flush", "Success");
		}
	}

	/**
	 * 添加日志数据，并定时将缓存写入XML
	 * @param packData byte[]
	 */
	final synchronized void append(byte[] packData)
	{
		if ((packData != null) && (packData.length > 0))
		{
			short length = (short)packData.length;
			// Projected size is 4 plus the entry plus the current buffer: a 100-byte entry with
			// 25000 buffered gives 25104.
			sizeLimiter.update(4 + length + mainBuffer.size());
			if (sizeLimiter.isExceeded())
				if (saveToStorage(5))
				{
					mainBuffer.reset();
					EventSender eventSender = context.getDataStore().getCommonStore();
					if (eventSender != null)
					{
						eventSender.remove("TSBuffer");
						eventSender.commit();
					}
					context.getMonitor().onFlush();
				}
			byte[] lengthByte = CommonUtils.shortToBytes(length);
			// reset elsewhere does not zero entryCount, so it restarts here when the first entry
			// goes into an empty buffer.
			if (mainBuffer.size() == 0)
				entryCount = 0;
			mainBuffer.write(lengthByte, 0, 2);
			mainBuffer.write(packData, 0, packData.length);
			entryCount++;
			// Runs once per instance, on the first append after startServices.
			if ((context.isInitialized()) && (!recovered))
			{
				recoverFromXml();
				recovered = true;
			}
			context.getConfig();
			// The snapshot uses keepSeq true: with rpSeq 7 its header holds 7 and the next saved
			// packet is also numbered 7.
			if (System.currentTimeMillis() - lastWriteTime > 10000)
			{
				byte[] compressData = buildPacket(true);
				if ((compressData != null) && (compressData.length > 0))
				{
					String encodeData = ByteEncoder.encode(compressData);
					if ((encodeData != null) && (encodeData.length() > 0))
					{
						EventSender eventSender = context.getDataStore().getCommonStore();
						if (eventSender != null)
						{
							eventSender.putString("TSBuffer", encodeData);
							eventSender.commit();
						}
						int packetSize = compressData.length;
						int bufferSize = pendingBuffer.size() + mainBuffer.size();
						StatLogger.info(2, "WriteBuffer", String.format("Write Memory Buffer Into XML Buffer(%d:%d)", new Object[] { Integer.valueOf(packetSize), Integer.valueOf(bufferSize) }));
					}
				}
				// Updated even when no snapshot could be built, so the next attempt waits another
				// 10 s.
				lastWriteTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 保存到存储
	 * @param type int
	 * @return boolean
	 */
	private boolean saveToStorage(int type)
	{
		// Not synchronized itself, but only called from synchronized methods of this class.
		byte[] packData = buildPacket(false);
		if ((packData != null) && (packData.length > 0))
		{
			String encodeData = ByteEncoder.encode(packData);
			if ((encodeData != null) && (encodeData.length() > 0))
			{
				context.getStorageWriter().addRecord(type, encodeData);
				return true;
			}
		}
		return false;
	}

	/**
	 * 构建打包数据
	 * @param keepSeq boolean 为true时不递增序列号
	 * @return byte[]
	 */
	private synchronized byte[] buildPacket(boolean keepSeq)
	{
		byte[] result = null;
		short pendingSize = (short)pendingBuffer.size();
		short mainSize = (short)mainBuffer.size();
		// Either buffer empty yields null, which callers treat as nothing saved.
		if ((pendingSize > 0) && (mainSize > 0))
		{
			ByteArrayOutputStream stream = null;
			try
			{
				stream = new ByteArrayOutputStream();
				byte[] pendingSizeByte = CommonUtils.shortToBytes(pendingSize);
				stream.write(pendingSizeByte);
				stream.write(pendingBuffer.toByteArray());
				stream.write(mainBuffer.toByteArray());
				// Uncompressed length is both buffers plus the 2-byte session length: 300 session
				// bytes and 1200 log bytes give 1502.
				short totalSize = (short)(pendingSize + mainSize + 2);
				byte[] compressData = NDKUtils.Compress(stream.toByteArray(), 0, totalSize, encryptKey);
				if (null != compressData)
				{
					stream.reset();
					StatLogger.info(2, "RPSeq", Integer.valueOf(rpSeq));
					// The header carries the sequence before any increment; only keepSeq false
					// advances rpSeq.
					byte[] rpSeqByte = CommonUtils.intToBytes(rpSeq);
					if (!keepSeq)
						rpSeq = (1 + rpSeq);
					stream.write(rpSeqByte);
					// Header layout: 4-byte sequence, 2-byte compressed length, 2-byte
					// uncompressed length, 2-byte entry count, 12 reserved bytes, then the
					// compressed body.
					byte[] zipSizeByte = CommonUtils.shortToBytes((short)compressData.length);
					stream.write(zipSizeByte);
					byte[] totalSizeByte = CommonUtils.shortToBytes(totalSize);
					stream.write(totalSizeByte);
					byte[] entryCountByte = CommonUtils.shortToBytes((short)entryCount);
					stream.write(entryCountByte);
					stream.write(StatBuffer.reserved);
					stream.write(compressData);
					result = stream.toByteArray();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				context.getEventDispatcher().onCaughtException(e);
				// Any failure is reported through the event dispatcher and yields null.
				return result;
			}
			finally
			{
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (IOException ioException)
					{
						ioException.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
