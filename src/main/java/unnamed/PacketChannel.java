/*
 * Frames packets to and from the server over a transport, using one main channel object and two
 * worker threads. The public constructor parses the address, opens the transport and its streams
 * and, when a session id is given, writes a session header; open then starts run, which creates a
 * reader and a writer channel that loop while the main channel's running flag is set. send numbers
 * each packet and adds it to the static queue the writer drains, and the reader decodes frames
 * into Packet.received. Static pendingRequests records unanswered requests so checkTimeouts and
 * disconnect can post error replies for them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PacketChannel implements Connection, Runnable {

	/**
	 * reader and writer are set only on the main channel, parent only on those two; their loops
	 * use the parent's streams and running flag.
	 */
	private PacketChannel reader;
	private PacketChannel writer;
	private PacketChannel parent;//创建本读写线程的主通道

	private Thread worker;
	/**
	 * On a child channel, role 0 runs readLoop and any other value runs writeLoop.
	 */
	private byte role;
	private byte version;
	private long sessionId;
	private DataInputStream input;
	private DataOutputStream output;
	private Connection2 transport;
	private boolean running;
	/**
	 * XOR of the outgoing frame's bytes, reset for each frame and written as its last byte.
	 */
	private int checksum;
	/**
	 * Reused 18-byte frame header: magic at 0-3, request id at 8-11, total frame length at 12-15
	 * and packet count at 16-17.
	 */
	private byte[] headerBuffer;
	private static byte[] magic = new byte[] { 'S', 'S', 'S', 'P' };
	/**
	 * Maps a request id to {module, command, send time in ms}; static, so it outlives a channel
	 * and is touched by the reader thread and by callers of send.
	 */
	private static Hashtable pendingRequests = new Hashtable();
	/**
	 * Outgoing packets for the writer thread; the writer's take and send's add both lock on it.
	 */
	private static Vector pendingQueue = new Vector();
	/**
	 * Last request id given out; send pre-increments it, so the first id is 1.
	 */
	private static int sequence;

	private PacketChannel(PacketChannel paramPacketChannel, byte paramByte) {
		parent = paramPacketChannel;
		role = paramByte;
	}

	/**
	 * Address form is base[#hexSession[#version]]: for "socket:x#1A2B#3" the transport gets
	 * "socket:x", sessionId is 0x1A2B and version 3; with a single '#' only the session is parsed
	 * and version stays 0.
	 */
	public PacketChannel(String paramString) throws IOException {
		int i = paramString.indexOf("#");
		int j = paramString.indexOf("#", i + 1);
		if (i != -1) {
			String str1 = paramString.substring(i + 1);
			if (j != -1) {
				String str2 = paramString.substring(j + 1);
				str1 = paramString.substring(i + 1, j);
				version = Byte.parseByte(str2);
			}
			paramString = paramString.substring(0, i);
			sessionId = Long.parseLong(str1, 16);
		}

		transport = ProcessSlot.createTransport(paramString);
		try {
		input = transport.openDataInput();
		output = transport.openDataOutput();
		running = true;
		// The queue is static, so packets left from an earlier connection are dropped here.
		pendingQueue.removeAllElements();

		if (sessionId != 0L) {
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream localDataOutputStream = new DataOutputStream(
					localByteArrayOutputStream);
			// 8-byte session header: 18480 plus the version as a short, then bits 16-47 of the
			// session id as an int and its low 16 bits as a short.
			localDataOutputStream.writeShort(18480 + version);

			localDataOutputStream.writeInt((int) (sessionId >> 16));

			localDataOutputStream.writeShort((short) (int) sessionId);

			output.write(localByteArrayOutputStream.toByteArray());
			output.flush();
		}
		} catch (IOException localIOException) {
			// The partly opened transport is closed before the failure is rethrown.
			closeStreams();
			throw localIOException;
		}

		try {
			Thread.sleep(500L);
		} catch (InterruptedException localInterruptedException) {
		}
	}

	/**
	 * Fills the whole buffer in reads of at most 512 bytes, sleeping 10 ms after a short read; end
	 * of stream throws. On an error any unfilled tail is zeroed before rethrowing, and on normal
	 * exit the count equals the buffer length.
	 */
	private static int readFully(InputStream paramInputStream,
			byte[] paramArrayOfByte) throws IOException {
		int i = 0;
		try {
			while (i < paramArrayOfByte.length) {
				int j = paramArrayOfByte.length - i;
				if (j > 512)
					j = 512;
				int k = paramInputStream.read(paramArrayOfByte, i, j);
				if (k < 0) {
					throw new IOException("Wrong protocol");
				}
				i += k;
				if (k < j)
					try {
						Thread.sleep(10L);
					} catch (Exception localException1) {
					}
			}
		} catch (Throwable localThrowable) {
			if (i != paramArrayOfByte.length) {
				for (; i < paramArrayOfByte.length; i++) {
					paramArrayOfByte[i] = 0;
				}
			}
			throw localThrowable;
		}
		if (i != paramArrayOfByte.length) {
			for (int m = i; m < paramArrayOfByte.length; m++) {
				paramArrayOfByte[m] = 0;
			}
		}
		return i;
	}

	/**
	 * Reads exactly paramInt bytes in chunks of up to 512, throwing if the stream ends first; a
	 * count of zero or less gives an empty array.
	 */
	private static byte[] readPayload(InputStream paramInputStream,
			int paramInt) throws IOException {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(
				Math.min(paramInt, 512));
		byte[] arrayOfByte = new byte[512];
		int i = paramInt;
		while (i > 0) {
			int j = Math.min(i, arrayOfByte.length);
			int k = paramInputStream.read(arrayOfByte, 0, j);
			if (k < 0) {
				throw new IOException("Not enough input");
			}
			localByteArrayOutputStream.write(arrayOfByte, 0, k);
			i -= k;
			if (k < j)
				try {
					Thread.sleep(10L);
				} catch (Exception localException) {
				}
		}
		return localByteArrayOutputStream.toByteArray();
	}

	/**
	 * Reads paramInt2 bytes from offset paramInt1 as an unsigned big-endian number, e.g. bytes 01
	 * 02 give 258.
	 */
	private static long readBigEndian(byte[] paramArrayOfByte, int paramInt1,
			int paramInt2) {
		long l = 0L;
		for (int i = 0; i < paramInt2; i++) {
			l = (l << 8) + (paramArrayOfByte[(paramInt1 + i)] & 0xFF);
		}
		return l;
	}

	/**
	 * Builds a flagged packet holding error code 0 and a fixed message under the timed-out request
	 * id, the int-then-string layout ActivityListTask.onPacket reads from flagged packets, and
	 * appends it to Packet.received like a real reply.
	 */
	public static void notifyTimeout(byte paramByte1, byte paramByte2,
			int paramInt) {
		Packet localPacket = new Packet(paramByte1, paramByte2);
		localPacket.flags = 1;
		localPacket.writeInt(0);
		localPacket.writeString("服务器无回应，请稍后重试。");
		localPacket.finish();
		localPacket.requestId = paramInt;
		Packet.received.addElement(localPacket);
		String str = "timeout: " + paramByte1 + "-" + paramByte2 + " , "
				+ paramInt;

	}

	/**
	 * XORs each of the int's four bytes into the checksum, high byte first, mirroring the four
	 * bytes writeInt sends.
	 */
	private void updateChecksum(int paramInt) {
		this.checksum ^= (paramInt >> 24);
		this.checksum ^= (byte) (paramInt >> 16);
		this.checksum ^= (byte) (paramInt >> 8);
		this.checksum ^= (byte) paramInt;
	}

	/**
	 * Reads one frame: the header, then total length minus 18 payload bytes, then one trailing
	 * byte that is read and not checked. Every packet in the frame gets the frame's request id.
	 */
	private Packet[] readPackets() throws IOException {
		Packet[] localObject = null;
		if (headerBuffer == null) {
			headerBuffer = new byte[18];
		}
		if (readFully(input, headerBuffer) == headerBuffer.length) {
			for (int i = 0; i < magic.length; i++) {
				if (magic[i] != headerBuffer[i]) {
					throw new IOException("Wrong protocol");
				}
			}
			int j = (int) readBigEndian(headerBuffer, 12, 4);
			int k = (int) readBigEndian(headerBuffer, 16, 2);

			int m = (int) readBigEndian(headerBuffer, 8, 4);
			j -= headerBuffer.length;

			byte[] arrayOfByte;
			if (j > 0) {
				arrayOfByte = readPayload(input, j);
				if (arrayOfByte.length != j) {
					throw new IOException("Not enough input");
				}
			} else {
				arrayOfByte = null;
			}

			input.readByte();

			// With a count of 1 the whole payload is one packet; otherwise packets lie back to
			// back, each giving its length in bytes 3-6 of its start, e.g. a first length of
			// 0x00000020 puts the second packet at offset 32. An offset with fewer than 7 bytes
			// left raises the protocol error.
			localObject = new Packet[k];
			if (k == 1) {
				localObject[0] = new Packet(arrayOfByte);
				localObject[0].requestId = m;
			} else {
				int i1 = 0;
				for (int i2 = 0; i2 < k; i2++) {
					if ((arrayOfByte == null) || (i1 < 0)
							|| (i1 + 7 > arrayOfByte.length)) {
						throw new IOException("Wrong protocol");
					}
					int n = (int) readBigEndian(arrayOfByte, i1 + 3, 4);
					localObject[i2] = new Packet(arrayOfByte, i1, n);
					localObject[i2].requestId = m;
					i1 += (n & 0xFFFFFF);
				}
			}
		}
		return localObject;
	}

	/**
	 * Ids older than 60000 ms by Clock.elapsedMillis are collected during the enumeration and
	 * removed after it, so the table is not changed while its keys are walked; each removed id
	 * gets a timeout packet.
	 */
	public static void checkTimeouts() {
		if (pendingRequests.size() > 0) {
			Vector localVector = new Vector();
			Enumeration localEnumeration = pendingRequests.keys();
			int i = Clock.elapsedMillis();
			while (localEnumeration.hasMoreElements()) {
				Integer localInteger = (Integer) localEnumeration.nextElement();
				int[] arrayOfInt = (int[]) pendingRequests.get(localInteger);
				if ((arrayOfInt != null) && (i - arrayOfInt[2] > 60000)) {
					localVector.addElement(localInteger);
				}
			}
			for (int j = 0; j < localVector.size(); j++) {
				Integer localInteger = (Integer) localVector.elementAt(j);
				int[] arrayOfInt = (int[]) pendingRequests.remove(localInteger);

				if (arrayOfInt != null)
				notifyTimeout((byte) arrayOfInt[0], (byte) arrayOfInt[1],
						localInteger.intValue());
			}
		}
	}

	/**
	 * Runs on the reader child with the parent's stream: each received packet clears its id from
	 * pendingRequests and is appended to Packet.received. Any error closes the network through
	 * NetworkManager if still running and ends the thread, and each pass sleeps 50 ms.
	 */
	private void readLoop() {
		while (parent.running) {
			try {
				Packet[] arrayOfPacket = parent.readPackets();
				if (arrayOfPacket != null) {
					for (int i = 0; i < arrayOfPacket.length; i++) {
						if (((arrayOfPacket[i].module != 18) || (arrayOfPacket[i].command != 3))
								&& ((arrayOfPacket[i].module != 64) || (arrayOfPacket[i].command != 1))) {
							String str1 = "" + arrayOfPacket[i].module;
							str1 = str1 + "-";
							if (arrayOfPacket[i].command > 9)
								str1 = str1 + arrayOfPacket[i].command;
							else {
								str1 = str1 + "0" + arrayOfPacket[i].command;
							}
							str1 = str1 + ", ";
							str1 = str1 + arrayOfPacket[i].requestId;
							str1 = "recv: " + str1;
						}
						Packet localPacket = arrayOfPacket[i];
						pendingRequests.remove(new Integer(localPacket.requestId));

						System.currentTimeMillis();

						Packet.received.addElement(localPacket);
					}
				}
			} catch (Throwable localThrowable) {
				try {
					if (parent.running)
						NetworkManager.close();
				} catch (Exception localException2) {
				}
				// 出错后关闭连接并结束本线程
				return;
			} finally {
				try {
					Thread.sleep(50L);
				} catch (Exception localException3) {
				}
			}
		}
	}

	/**
	 * Takes one packet per pass from the head of the queue, so packets go out in the order queued.
	 * The frame is magic, int 0, request id, 18 plus the data length, short 1 as the packet count,
	 * the data and the checksum byte, matching the header readPackets parses.
	 */
	private void writeLoop() {
		while (parent.running)
			try {
				Packet localPacket = null;
				synchronized (pendingQueue) {
					if (pendingQueue.size() != 0) {
						localPacket = (Packet) pendingQueue.elementAt(0);
						pendingQueue.removeElementAt(0);
					}
				}
				if (localPacket != null) {

					PacketChannel localPacketChannel = parent;
					localPacketChannel.checksum = 0;
					localPacket.finish();
					localPacketChannel.output.write(magic);
					byte[] magicBytes = magic;
					if (magicBytes != null) {
						for (int k = 0; k < magicBytes.length; k++) {
							localPacketChannel.checksum ^= magicBytes[k];
						}
					}

					localPacketChannel.output.writeInt(0);
					localPacketChannel.updateChecksum(0);

					localPacketChannel.output.writeInt(localPacket.requestId);
					localPacketChannel.updateChecksum(localPacket.requestId);
					localPacketChannel.output
							.writeInt(18 + localPacket.data.length);
					localPacketChannel
							.updateChecksum(18 + localPacket.data.length);

					localPacketChannel.output.writeShort(1);

					localPacketChannel.checksum ^= 1;

					localPacketChannel.output.write(localPacket.data);
					byte[] dataBytes = localPacket.data;
					if (dataBytes != null) {
						for (int k = 0; k < dataBytes.length; k++) {
							localPacketChannel.checksum ^= dataBytes[k];
						}
					}
					localPacketChannel.output.write(localPacketChannel.checksum);
					localPacketChannel.output.flush();
					if (((localPacket.module != 18) || (localPacket.command != 1))
							&& ((localPacket.module != 64) || (localPacket.command != 1))) {
						String str2 = "" + localPacket.module;
						str2 = str2 + "-";
						if (localPacket.command > 9)
							str2 = str2 + localPacket.command;
						else {
							str2 = str2 + "0" + localPacket.command;
						}
						str2 = str2 + ", ";
						str2 = str2 + localPacket.requestId;
						str2 = "send: " + str2;
					}
				}
			} catch (Throwable localThrowable) {
				try {
					if (parent.running)
						NetworkManager.close();
				} catch (Exception localException1) {
				}
				// 出错后关闭连接并结束本线程
				return;
			} finally {

				try {
					Thread.sleep(50L);
				} catch (Exception localException3) {
				}
			}
	}

	/**
	 * Tracks an outgoing packet for timeout only when its (module << 8) | command code is absent
	 * from ImageIdTable.validIds, e.g. module 17, command 78 gives 4430. Queued module 64, command
	 * 1 packets are dropped first, so at most one waits, and once 20 are queued the new packet is
	 * not added.
	 */
	@Override
	public final int send(Packet paramPacket) {
		boolean i = false;
		paramPacket.requestId = (++sequence);
		if (paramPacket.outgoing) {
			Integer localInteger = new Integer(paramPacket.requestId);
			int[] arrayOfInt = { paramPacket.module & 0xFF,
					paramPacket.command & 0xFF, Clock.elapsedMillis() };
			int j = (paramPacket.module << 8) | paramPacket.command;
			int k = 0;
			for (; k < ImageIdTable.validIds.length; k++) {
				if (j == ImageIdTable.validIds[k]) {
					break;
				}
			}
			if (k >= ImageIdTable.validIds.length) {
				i = true;
			}
			if (i) {
				pendingRequests.put(localInteger, arrayOfInt);
			}
		}

		// the writer thread takes from the queue meanwhile: scan and add under the queue's lock
		synchronized (pendingQueue) {
			// Scans from the end so removals do not shift entries not yet checked.
			for (int j = pendingQueue.size() - 1; j >= 0; j--) {
				Packet localPacket = (Packet) pendingQueue.elementAt(j);
				if ((localPacket.module == 64) && (localPacket.command == 1)) {
					pendingQueue.removeElement(localPacket);
				}
			}
			if (pendingQueue.size() < 20)
				pendingQueue.addElement(paramPacket);
		}

		return sequence;
	}

	@Override
	public final void open() {
		// Starts this main channel's own thread; its run spawns the reader and writer.
		worker = new Thread(this);
		worker.start();
	}

	@Override
	public final void disconnect() {
		// Clearing running stops both worker loops at their next check; the streams close only
		// after every pending request has a timeout packet.
		running = false;
		/* 
		 * 未收到回应包，判断为超时，提交给上层处理
		 */
		if (pendingRequests.size() > 0) {
			Enumeration localEnumeration = pendingRequests.keys();
			while (localEnumeration.hasMoreElements()) {
				Integer localInteger = (Integer) localEnumeration.nextElement();
				int[] arrayOfInt = (int[]) pendingRequests.remove(localInteger);
				if (arrayOfInt != null)
				notifyTimeout((byte) arrayOfInt[0], (byte) arrayOfInt[1],
						localInteger.intValue());
			}
		}

		closeStreams();
	}

	/** Closes the streams and the transport, ignoring their errors, and drops them. */
	private void closeStreams() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException localIOException1) {
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException localIOException2) {
			}
		}
		if (transport != null) {
			try {
				transport.close();
			} catch (IOException localIOException3) {
			}
		}

	
		// Nulling the fields makes a later call skip the closes.
		input = null;
		output = null;
		transport = null;
	}

	@Override
	public final void run() {

		// The main channel, which has no parent, only spawns the two workers and returns.
		if (parent == null) {
			reader = new PacketChannel(this, (byte) 0);
			new Thread(reader).start();
			writer = new PacketChannel(this, (byte) 1);
			new Thread(writer).start();
		}
		else if (role == 0)
			readLoop();
		else
			writeLoop();
	}
}
