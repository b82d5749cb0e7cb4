package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class HttpPacketClient implements Runnable, Connection {

	/* ============================================================
	 *  Static Configuration
	 * ============================================================ */

	private static int sequence;

	/** Protocol magic bytes: "SSSP" */
	private static byte[] magic = { 83, 83, 83, 80 };

	/** Outgoing packet queue */
	private static Vector pendingPackets = new Vector();

	/** Pending response tracking (requestId -> [module, command, sendTime]) */
	private static Hashtable pendingAcks = new Hashtable();


	/* ============================================================
	 *  Instance State
	 * ============================================================ */

	/** Session ID returned by server on first handshake (-1 = not yet assigned) */
	private int sessionId = -1;

	/** Timestamp of last poll request, used for idle heartbeat interval */
	private long lastPollTime = System.currentTimeMillis();

	private boolean stopped;
	private String url;

	/** XOR checksum of the packet frame currently being written */
	private byte checksum;


	/* ============================================================
	 *  Constructor
	 * ============================================================ */

	public HttpPacketClient(String url) throws IOException {
		this.url = url;
		pendingAcks.clear();
		HttpConnection conn = NetworkManager.openConnection(url, NetworkProbe.isProxyReady());
		try {
			conn.connection.setRequestMethod("GET");
			conn.connection.connect();
			int status = conn.connection.getResponseCode();
			if (status != 200) {
				throw new IOException();
			}
		} finally {
			conn.close();
		}
	}


	/* ============================================================
	 *  Checksum
	 * ============================================================ */

	private void updateChecksum(int value) {
		this.checksum = (byte)(this.checksum ^ value >> 24);
		this.checksum = (byte)(this.checksum ^ (byte)(value >> 16));
		this.checksum = (byte)(this.checksum ^ (byte)(value >> 8));
		this.checksum = (byte)(this.checksum ^ (byte)value);
	}

	/**
	 * Write a single packet with frame header + payload.
	 */
	private void writePacket(Packet packet, DataOutputStream output) throws IOException {
		packet.finish();
		int packetLength = 18 + packet.data.length;
		byte[] data = packet.data;

		this.checksum = (byte)0;

		output.write(magic);
		// header: 4 bytes magic, 4 bytes sessionId, 4 bytes packetId, 4 bytes packetLength, 2 bytes count
		if (magic != null) {
			for (int i = 0; i < magic.length; i++) {
				this.checksum ^= magic[i];
			}
		}

		// sessionId
		output.writeInt(sessionId);
		updateChecksum(sessionId);

		// packetId
		output.writeInt(packet.requestId);
		updateChecksum(packet.requestId);

		// packetLength
		output.writeInt(packetLength);
		updateChecksum(packetLength);

		// packet count (always 1)
		output.writeShort(1);
		checksum = (byte)checksum;
		checksum = (byte)(checksum ^ 1);

		output.write(packet.data);
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				checksum ^= data[i];
			}
		}

		output.write(checksum);
	}

	/**
	 * Read packets from the server response.
	 *
	 */
	private Packet[] readPackets(DataInputStream input) throws Exception {
		// skip magic(4), then read session id(4)
		input.skipBytes(4);
		int serverSession = input.readInt();
		if (this.sessionId == -1) {
			this.sessionId = serverSession;
		}
		// packetId(4), length(4, skipped), count(2)
		int packetId = input.readInt();
		input.skip(4L);
		short count = input.readShort();
		Packet[] packets = new Packet[count];

		for (int i = 0; i < count; ++i) {
			packets[i] = new Packet(input);
			packets[i].requestId = packetId;
		}

		// trailing checksum byte (not verified)
		input.skip(1L);
		return packets;
	}


	/* ============================================================
	 *  Connection Interface
	 * ============================================================ */

	@Override
	public final int send(Packet packet) {
		packet.requestId = ++sequence;

		// Track the request until its reply arrives, unless its key is listed as one-way
		if (packet.outgoing) {
			Integer rid = new Integer(packet.requestId);
			int[] meta = new int[] { packet.module & 255, packet.command & 255, Clock.elapsedMillis() };
			boolean isOneWay = false;
			int key = packet.module << 8 | packet.command;
			for (int i = 0; i < ImageIdTable.validIds.length; ++i) {
				if (key == ImageIdTable.validIds[i]) {
					isOneWay = true;
					break;
				}
			}
			if (!isOneWay) {
				pendingAcks.put(rid, meta);
			}
		}

		if (pendingPackets.size() < 30) {
			pendingPackets.addElement(packet);
		}

		return sequence;
	}

	@Override
	public final void open() {
		new Thread(this).start();
	}

	@Override
	public final void disconnect() {
		this.stopped = true;

		if (pendingAcks.size() > 0) {
			// Answer every request still awaiting a reply with a timeout error packet.
			Enumeration keys = pendingAcks.keys();
			Integer timedOutId;

			while (keys.hasMoreElements()) {
				timedOutId = (Integer)keys.nextElement();
				int[] metaData = (int[])pendingAcks.remove(timedOutId);
				if (metaData == null) continue;

				byte originalModule = (byte)metaData[0];
				byte originalCommand = (byte)metaData[1];

				int rid = timedOutId.intValue();
				Packet errorReply = new Packet(originalModule, originalCommand);
				errorReply.flags = (byte)1; // error marker
				errorReply.writeInt(0);
				errorReply.writeString("服务器无回应，请稍后重试。");
				errorReply.finish();
				errorReply.requestId = rid;

				Packet.received.addElement(errorReply);

				String logMsg = "timeout: " + (int)originalModule + "-" + (int)originalCommand + " , " + rid;
			}
		}

		this.send(new Packet((byte)64, (byte)2));
	}


	/* ============================================================
	 *  Network Communication Loop
	 * ============================================================ */

	@Override
	public final void run() {
		while (true) {
			boolean connectionFailed = true;

			HttpConnection conn = null;
			DataOutputStream output = null;
			DataInputStream input = null;
			Throwable failure;

			try {
				// Sleep between poll intervals to avoid busy-waiting
				Thread.sleep(500L);

				// Poll when packets are queued or 12 seconds have passed since the last poll
				if (pendingPackets.size() == 0 &&
						System.currentTimeMillis() - lastPollTime < 12000L) {
					if (this.stopped) {
						return;
					}
					continue;
				}
				lastPollTime = System.currentTimeMillis();

				conn = NetworkManager.openConnection(url, NetworkProbe.isProxyReady());
				conn.connection.setRequestMethod("POST");
				connectionFailed = false;
				output = new DataOutputStream(conn.openOutputStream());

				if (pendingPackets.size() > 0) {
					// Single queued packet: send it directly
					if (pendingPackets.size() == 1) {
						Packet singlePacket = (Packet)pendingPackets.elementAt(0);
						pendingPackets.removeElement(singlePacket);
						writePacket(singlePacket, output);
						if (((singlePacket.module != 18 || singlePacket.command != 1) &&
									(singlePacket.module != 64 || singlePacket.command != 1))) {
							String sendMsg = "send: " + singlePacket.module + "-" +
											(singlePacket.command > 9 ? String.valueOf(singlePacket.command) : "0"+(int)singlePacket.command) +  ", " +
											singlePacket.requestId;
						}
					} else {
						// Multiple queued packets: take them all under lock, then send
						Packet[] uploadingPackets;
						synchronized (pendingPackets) {
							uploadingPackets = new Packet[pendingPackets.size()];
							pendingPackets.copyInto(uploadingPackets);
							pendingPackets.removeAllElements();
						}

						for (int i = 0; i < uploadingPackets.length; ++i) {
							writePacket(uploadingPackets[i], output);
							if (!(uploadingPackets[i].module == 18 &&
									uploadingPackets[i].command == 1)) {
								if (!(uploadingPackets[i].module == 64 &&
										uploadingPackets[i].command == 1)) {
									String logStr = "send: " + uploadingPackets[i].module +
												"-" + (uploadingPackets[i].command > 9 ? String.valueOf(uploadingPackets[i].command) : "0"+(int)uploadingPackets[i].command) + ", " +
												uploadingPackets[i].requestId;
								}
							}
						}
					}
				}

				output.close();
				output = null;
				conn.connection.connect();
				int responseCode = conn.connection.getResponseCode();

				if (responseCode != 200) {
					throw new IOException();
				}

				input = new DataInputStream(conn.openInputStream());

				// Read packet frames until the response ends
				try {
					while (true) {
						Packet[] receivedPackets = readPackets(input);

						for (int i = 0; i < receivedPackets.length; ++i) {
							if (!(receivedPackets[i].module == 18 && receivedPackets[i].command == 3)) {
								if (!(receivedPackets[i].module == 64 && receivedPackets[i].command == 1)) {
									String recvMsg = "recv: " + (int)receivedPackets[i].module + "-" + (int)receivedPackets[i].command + ", " +
											receivedPackets[i].requestId;
								}
							}

							Packet recvPacket = receivedPackets[i];
							Integer rid = new Integer(recvPacket.requestId);
							pendingAcks.remove(rid);

							long currentTime = System.currentTimeMillis();
							Packet.received.addElement(recvPacket);
						}
					}
				} catch (Exception ex) {
					try {
						input.close();
						if (conn != null) {
							conn.close();
						}
					} catch (Throwable cleanupError) {
					}
					continue;
				}
			} catch (Throwable throwable) {
				failure = throwable;
			}

			// An I/O failure while running closes the network and ends the thread
			boolean networkClosed = false;
			Error fatal = null;
			if ((failure instanceof IOException) && !this.stopped) {
				try {
					NetworkManager.close();
					networkClosed = true;
				} catch (Exception cleanupError) {
				} catch (Error error) {
					fatal = error;
				}
			}

			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Throwable cleanupError) {
				if (fatal != null) {
					throw fatal;
				}
				if (networkClosed) {
					return;
				}
				continue;
			}
			if (networkClosed) {
				return;
			}
			// Once stopped, end unless the failed request had already been started
			if (this.stopped && connectionFailed) {
				return;
			}
			if (fatal != null) {
				throw fatal;
			}
		}
	}
}
