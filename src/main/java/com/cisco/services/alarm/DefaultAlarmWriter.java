package com.cisco.services.alarm;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.UnconditionalTrace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Sends alarms as syslog datagrams (facility local7) over UDP to the alarm server. Alarms wait in
 * a queue of the given size for a sending thread; when the queue is full an alarm is dropped and
 * traced as an error.
 */
public class DefaultAlarmWriter implements Runnable {
	/**
	 * Syslog facility code of local7.
	 */
	private static final int LOCAL7 = 23;
	private final InetAddress server;
	private final int port;
	private final DatagramSocket socket;
	private final BlockingQueue queue;
	private final String host;
	private final UnconditionalTrace error;
	private final Thread sender;

	public DefaultAlarmWriter(int port, String server, int queueSize, ConditionalTrace debug,
			UnconditionalTrace error) throws IOException {
		this.server = InetAddress.getByName(server);
		this.port = port;
		// queueSize must be at least 1; ArrayBlockingQueue rejects anything smaller.
		this.queue = new ArrayBlockingQueue(queueSize);
		this.error = error;
		this.host = InetAddress.getLocalHost().getHostName();
		this.socket = new DatagramSocket();
		sender = new Thread(this, "DefaultAlarmWriter");
		// A daemon, so a sender blocked on the queue does not keep the process alive.
		sender.setDaemon(true);
		sender.start();
	}

	/**
	 * Queues the alarm text with a syslog header; a severity below 0 sends no priority.
	 */
	void send(int severity, String text) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe and alarms may
		// be sent from many threads; the US locale keeps month names in English.
		String ts = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(new Date());
		// The syslog priority is facility times 8 plus severity, e.g. severity 3 gives <187>.
		String msg = (severity >= 0 ? "<" + (LOCAL7 * 8 + severity) + ">" : "") + ts + ' ' + host + ' ' + text;
		// offer never blocks the caller; when the queue is full this alarm is dropped.
		if (!queue.offer(msg) && error != null)
			error.println("alarm queue full, alarm dropped: " + text);
	}

	public void run() {
		try {
			while (true) {
				// Blocks until an alarm is queued; the interrupt from close ends the loop here.
				byte[] b = ((String) queue.take()).getBytes(StandardCharsets.UTF_8);
				try {
					socket.send(new DatagramPacket(b, b.length, server, port));
				} catch (IOException e) {
					// A closed socket means close was called, so the thread ends instead of
					// tracing every later failure.
					if (socket.isClosed())
						return;
					if (error != null)
						error.println("alarm to " + server + ":" + port + " failed: " + e);
				}
			}
		} catch (InterruptedException e) {
		}
	}

	/** Stops the sending thread and closes the socket; queued alarms are dropped. */
	public void close() {
		sender.interrupt();
		socket.close();
	}
}
