/*
 * A test-side UDP peer for LAN room tests. It frames messages with the rooms' header, sends them
 * from its own loopback port, and scans incoming datagrams for a wanted opcode. While receive
 * waits, it keeps advancing the main looper, so the game's side can answer even though both run on
 * the test thread.
 */
package testing;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The other player of a LAN room, as a plain datagram socket on loopback speaking the rooms'
 * framing: a 4-byte header (length << 16 | opcode), then the payload.
 */
public class Peer implements Closeable {
	public static final InetSocketAddress HOST = new InetSocketAddress(InetAddress.getLoopbackAddress(), 8001);

	private final DatagramSocket mSocket;
	/** Where the last received message came from. */
	public InetSocketAddress from;

	public Peer(int port) throws Exception {
		mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		// The 20 ms timeout keeps each receive short, so the loop can idle the looper between
		// tries.
		mSocket.setSoTimeout(20);
	}

	public static byte[] frame(int op, String data) {
		byte[] payload = data.getBytes(StandardCharsets.UTF_8);
		// The length goes in the upper 16 bits and the opcode in the lower 16; for example, op 3
		// with "ab" gives header 0x00020003. Only payloads up to 65535 bytes and opcodes up to 16
		// bits fit without overlapping.
		return ByteBuffer.allocate(4 + payload.length).putInt((payload.length << 16) | op).put(payload).array();
	}

	public void sendRaw(byte[] bytes, InetSocketAddress to) throws Exception {
		mSocket.send(new DatagramPacket(bytes, bytes.length, to));
	}

	public void send(int op, String data, InetSocketAddress to) throws Exception {
		sendRaw(frame(op, data), to);
	}

	/** The payload of the next message with this opcode; others are passed over. */
	public String receive(int op, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// A datagram longer than 32768 bytes is cut to the buffer size by DatagramSocket.
		byte[] buf = new byte[32768];
		while (System.currentTimeMillis() < end) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				mSocket.receive(packet);
			} catch (SocketTimeoutException e) {
				Unity.idle(10);
				continue;
			}
			ByteBuffer in = ByteBuffer.wrap(buf, 0, packet.getLength());
			// One datagram can hold several frames back to back. Each header's length says how
			// much payload to read, and it is capped at what remains, so a short frame cannot read
			// past the packet.
			while (in.remaining() >= 4) {
				int head = in.getInt();
				byte[] payload = new byte[Math.min((head >> 16) & 0xFFFF, in.remaining())];
				in.get(payload);
				if ((head & 0xFFFF) == op) {
					// Records the sender, so a test can reply to whichever address the game sent
					// from.
					from = (InetSocketAddress) packet.getSocketAddress();
					return new String(payload, StandardCharsets.UTF_8);
				}
			}
		}
		throw new AssertionError("no message with opcode " + op);
	}

	@Override
	public void close() {
		mSocket.close();
	}
}
