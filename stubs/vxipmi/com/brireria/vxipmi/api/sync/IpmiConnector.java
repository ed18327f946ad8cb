/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.api.sync;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.coding.commands.IpmiCommandCoder;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.CompletionCode;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanResponse;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;
import com.brireria.vxipmi.sm.events.sendRmcpPingMessage;

import org.metricshub.ipmi.core.api.async.IpmiAsyncConnector;
import org.metricshub.ipmi.core.api.async.IpmiResponseListener;
import org.metricshub.ipmi.core.api.async.messages.IpmiError;
import org.metricshub.ipmi.core.api.async.messages.IpmiResponse;
import org.metricshub.ipmi.core.api.async.messages.IpmiResponseData;
import org.metricshub.ipmi.core.coding.rmcp.RmcpEncoder;
import org.metricshub.ipmi.core.coding.rmcp.RmcpPingMessage;
import org.metricshub.ipmi.core.common.PropertiesManager;
import org.metricshub.ipmi.core.connection.ConnectionManager;
import org.metricshub.ipmi.core.transport.UdpListener;
import org.metricshub.ipmi.core.transport.UdpMessage;
import org.metricshub.ipmi.core.transport.UdpMessenger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Synchronous connector on the served asynchronous one, which runs sessions, RAKP, integrity and
 * encryption. On top of it, it also reads each datagram itself (registered on the served UDP
 * messenger) for two things the served decoder cannot give: the second, bridged response of Send
 * Message (06h/34h), and completion codes the served enum lacks (the served decoder drops those
 * responses, so the call would only time out).
 */
public class IpmiConnector implements IpmiResponseListener, UdpListener {

	/** Response timeout in ms (the served default is 5 minutes). */
	private static final int TIMEOUT = 3000;
	private static final int PORT = 623;
	/** Session openings tried when the served library sticks in a RAKP state. */
	private static final int SESSION_ATTEMPTS = 3;

	static {
		// Set here as well, because a connection.properties of the application may shadow the served one.
		PropertiesManager properties = PropertiesManager.getInstance();
		properties.setProperty("timeout", String.valueOf(TIMEOUT));
		if (properties.getProperty("pingPeriod") == null)
			properties.setProperty("pingPeriod", "30000");
		if (properties.getProperty("retries") == null)
			properties.setProperty("retries", "3");
	}

	private final IpmiAsyncConnector async;
	private final int retries;
	private final Map<InetAddress, ConnectionHandle> handles = new ConcurrentHashMap<InetAddress, ConnectionHandle>();
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

	public IpmiConnector(int port) throws IOException {
		async = new IpmiAsyncConnector(port);
		async.registerListener(this);
		retries = Integer.parseInt(PropertiesManager.getInstance().getProperty("retries"));
		try {
			Field manager = IpmiAsyncConnector.class.getDeclaredField("connectionManager");
			manager.setAccessible(true);
			Field messenger = ConnectionManager.class.getDeclaredField("messenger");
			messenger.setAccessible(true);
			((UdpMessenger) messenger.get(manager.get(async))).register(this);
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	public ConnectionHandle createConnection(InetAddress address) throws IOException {
		ConnectionHandle handle = new ConnectionHandle(async.createConnection(address, PORT), address);
		async.setTimeout(handle.served(), TIMEOUT);
		handles.put(address, handle);
		return handle;
	}

	public List<CipherSuite> getAvailableCipherSuites(ConnectionHandle handle) throws Exception {
		List<CipherSuite> suites = new ArrayList<CipherSuite>();
		for (org.metricshub.ipmi.core.coding.security.CipherSuite s : async.getAvailableCipherSuites(handle.served()))
			suites.add(new CipherSuite(s));
		return suites;
	}

	public void getChannelAuthenticationCapabilities(ConnectionHandle handle, CipherSuite cipherSuite,
			PrivilegeLevel privilegeLevel) throws Exception {
		handle.setCipherSuite(cipherSuite, privilegeLevel);
		async.getChannelAuthenticationCapabilities(handle.served(), cipherSuite.served(), privilegeLevel.served());
	}

	/**
	 * When RAKP 4 arrives while the served library still computes its session key, both threads use
	 * the cipher suite's one Mac, and the served connection sticks in Rakp3Waiting (or, the other
	 * way round, in Rakp1Complete). Then the connection is closed, a new one is opened with the same
	 * cipher suite object, and the handshake runs again.
	 */
	public void openSession(ConnectionHandle handle, String user, String password, byte[] bmcKey) throws Exception {
		for (int attempt = 1;; attempt++) {
			try {
				async.openSession(handle.served(), user, password, bmcKey);
				return;
			} catch (Exception e) {
				String m = String.valueOf(e.getMessage());
				if (attempt >= SESSION_ATTEMPTS || !m.endsWith("state: Rakp3Waiting") && !m.endsWith("state: Rakp1Complete"))
					throw e;
				async.closeConnection(handle.served());
				handle.setServed(async.createConnection(handle.getAddress(), PORT));
				async.setTimeout(handle.served(), TIMEOUT);
				async.getAvailableCipherSuites(handle.served());
				async.getChannelAuthenticationCapabilities(handle.served(), handle.getCipherSuite().served(),
						handle.getPrivilegeLevel().served());
			}
		}
	}

	/**
	 * Sends one request and returns its decoded response. With hasSecondMessage (Send Message,
	 * 06h/34h, with tracking) the first response only acknowledges; the result is the bridged
	 * response that follows with the same sequence number, decoded by the same coder.
	 */
	public ResponseData sendMessage(final ConnectionHandle handle, IpmiCommandCoder coder, boolean hasSecondMessage)
			throws Exception {
		final Call call = new Call(coder, hasSecondMessage);
		org.metricshub.ipmi.core.coding.commands.IpmiCommandCoder served = coder.toServed(sequenceNumber -> {
			String key = key(handle.served().getHandle(), sequenceNumber);
			call.keys.add(key);
			calls.put(key, call);
		});
		try {
			for (int attempt = 0;; attempt++) {
				async.sendMessage(handle.served(), served, false);
				Object result = call.await(TIMEOUT + 1000);
				if (result instanceof ResponseData)
					return (ResponseData) result;
				if (result instanceof IpmiCommandCoder.Carrier)
					throw ((IpmiCommandCoder.Carrier) result).get();
				boolean timedOut = result == null || result instanceof org.metricshub.ipmi.core.connection.ConnectionException;
				if (!timedOut || call.answered || attempt >= retries)
					throw result != null ? (Exception) result
							: new TimeoutException("No response from " + handle.getAddress().getHostAddress());
				forget(call);
			}
		} finally {
			forget(call);
		}
	}

	/** Presence Ping (RMCP/ASF); returns when the Pong arrives, throws on timeout. */
	public void sendRmcpPingMessage(ConnectionHandle handle) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(TIMEOUT);
			byte[] ping = RmcpEncoder.encode(new RmcpPingMessage(new sendRmcpPingMessage().getSequenceNumber()));
			socket.send(new DatagramPacket(ping, ping.length, handle.getAddress(), PORT));
			byte[] buffer = new byte[512];
			while (true) {
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				socket.receive(answer);
				// RMCP class 06h (ASF), ASF message type 40h (Pong)
				if (answer.getAddress().equals(handle.getAddress()) && answer.getLength() > 8 && buffer[3] == 0x06
						&& buffer[8] == 0x40)
					return;
			}
		} finally {
			socket.close();
		}
	}

	/** Does nothing when no session is open (the served connector checks). */
	public void closeSession(ConnectionHandle handle) throws Exception {
		async.closeSession(handle.served());
	}

	public void closeConnection(ConnectionHandle handle) {
		handles.remove(handle.getAddress(), handle);
		async.closeConnection(handle.served());
	}

	public void tearDown() {
		async.tearDown();
	}

	@Override
	public void notify(IpmiResponse response) {
		Call call = calls.get(key(response.getHandle().getHandle(), response.getTag()));
		if (call == null)
			return;
		if (response instanceof IpmiResponseData) {
			call.answered = true;
			if (!call.second)
				call.done(((IpmiResponseData) response).getResponseData());
		} else {
			call.done(((IpmiError) response).getException());
		}
	}

	/** Every datagram of the served socket; see the class comment. */
	@Override
	public void notifyMessage(UdpMessage message) {
		try {
			ConnectionHandle handle = handles.get(message.getAddress());
			byte[] b = message.getMessage();
			// IPMI v2.0 / RMCP+ session header; payload type 00h (IPMI)
			if (calls.isEmpty() || handle == null || handle.getCipherSuite() == null || b.length < 16 || b[4] != 0x06
					|| (b[5] & 0x3F) != 0)
				return;
			int length = (b[14] & 0xFF) | (b[15] & 0xFF) << 8;
			if (length == 0 || b.length < 16 + length)
				return;
			byte[] p = Arrays.copyOfRange(b, 16, 16 + length);
			if ((b[5] & 0x80) != 0)
				p = handle.getCipherSuite().served().getConfidentialityAlgorithm().decrypt(p);
			if (p.length < 8)
				return;
			Call call = calls.get(key(handle.served().getHandle(), (p[4] & 0xFF) >> 2));
			if (call == null)
				return;
			boolean sendMessageResponse = (p[1] & 0xFF) >> 2 == 0x07 && p[5] == 0x34;
			if (call.second && !sendMessageResponse) {
				call.done(decode(call.coder, p));
			} else if (!servedKnows(p[6] & 0xFF)) {
				call.answered = true;
				call.done(new IPMIException(CompletionCode.parseInt(p[6])));
			}
		} catch (RuntimeException e) {
			// not a message this connector can read; the served library deals with it
		}
	}

	private static Object decode(IpmiCommandCoder coder, byte[] response) {
		try {
			return coder.getResponseData(new IpmiMessage(new IpmiLanResponse(response)));
		} catch (Exception e) {
			return e;
		}
	}

	private static boolean servedKnows(int completionCode) {
		try {
			org.metricshub.ipmi.core.coding.payload.CompletionCode.parseInt(completionCode);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void forget(Call call) {
		for (String key : call.keys)
			calls.remove(key, call);
		call.keys.clear();
	}

	private static String key(int handle, int sequenceNumber) {
		return handle + ":" + sequenceNumber;
	}

	/** One request waiting for its answer. */
	private static final class Call {

		final IpmiCommandCoder coder;
		final boolean second;
		final List<String> keys = new CopyOnWriteArrayList<String>();
		volatile boolean answered;
		private Object result;

		Call(IpmiCommandCoder coder, boolean second) {
			this.coder = coder;
			this.second = second;
		}

		synchronized void done(Object r) {
			if (result == null) {
				result = r;
				notifyAll();
			}
		}

		/** The result (response data or exception), or null after ms; clears it for a retry. */
		synchronized Object await(long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			for (long left = ms; result == null && left > 0; left = end - System.currentTimeMillis())
				wait(left);
			Object r = result;
			result = null;
			return r;
		}
	}
}
