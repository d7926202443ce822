/*
 * Queue of DTMF characters that a producer fills through handleDTMFEvent and a reader drains
 * through getDtmfDigit, which can wait up to a timeout for input. A reason posted through
 * handleApplicationException is thrown to the next reader. An ApplicationInterruption is cleared
 * once it has been thrown, while any other reason stays until init. Each wake-up uses notify, so
 * only one waiting reader is woken per event. The nested Test class is a console harness: its main
 * thread feeds typed lines into a shared buffer that a second thread reads.
 */
package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DtmfBuffer implements DODTMFEventListener {

	/**
	 * Returned by getDtmfDigit when the buffer is still empty after the wait, or at once when it
	 * is empty and the timeout is 0.
	 */
	public static final Character TIMEOUT_EXPIRED = new Character(':');

	private ArrayList mBuffer = new ArrayList();
	/**
	 * Volatile because isInterrupted reads it without holding the lock.
	 */
	private volatile ApplicationException reason = null;

	public synchronized void init() {
		reason = null;
		mBuffer.clear();
	}

	public synchronized void handleApplicationException(ApplicationException reason) {
		// An interruption never replaces a reason that is already pending, so an earlier abort is
		// not lost, while any other exception overwrites it. notify wakes a blocked reader so that
		// it can throw.
		if (reason instanceof ApplicationInterruption) {
			if (this.reason != null) {
				return;
			}
		}

		this.reason = reason;
		notify();
	}

	public synchronized void handleDTMFEvent(String digits) {
		// Digits are appended in string order, so "12" is read as '1' and then '2'.
		for (int i = 0; i < digits.length(); i++) {
			mBuffer.add(new Character(digits.charAt(i)));
		}
		notify();
	}

	public synchronized Character getDtmfDigit(long millisecondsTimeOut) throws ApplicationException {
		return getDtmfDigit(true, millisecondsTimeOut);
	}

	public synchronized Character getDtmfDigit(boolean remove, long millisecondsTimeOut) throws ApplicationException {
		isInterrupted();
		// Waits only when the buffer is empty and the timeout is nonzero, since 0 means poll. For
		// example, with a timeout of 2000 and an empty buffer, a "5" that arrives after 500 ms
		// triggers notify and '5' is returned. A timeout, a notify or an InterruptedException,
		// which is swallowed, all fall through to the checks below.
		if ((mBuffer.size() == 0) && (millisecondsTimeOut != 0)) {
			try {
				wait(millisecondsTimeOut);
			} catch (InterruptedException ire) {
			}
			// Checks again, because the wake-up may have come from handleApplicationException
			// rather than from a digit.
			isInterrupted();
		}

		if (mBuffer.size() != 0) {
			// With remove false the oldest digit is only peeked, so the next read returns it
			// again.
			if (remove) {
				return (Character) mBuffer.remove(0);
			} else {
				return (Character) mBuffer.get(0);
			}
		} else {
			return TIMEOUT_EXPIRED;
		}
	}

	public void isInterrupted() throws ApplicationException {
		// Copies the field to a local, so the value that is checked is the value that is thrown.
		ApplicationException reason = this.reason;
		if (reason == null) {
			return;
		}

		// Other reasons stay set, so every later read throws them until init.
		if (reason instanceof ApplicationInterruption) {
			// If we were interrupted, remove the interruption as we have reported it.
			this.reason = null;
		}

		throw reason;
	}

	public synchronized void removeDtmfDigits(int count) {
		// Removes up to count of the oldest digits; a count of 0 or less removes none. For
		// example, buffer 1,2,3 with count 5 ends up empty.
		while ((count > 0) && (mBuffer.size() > 0)) {
			mBuffer.remove(0);
			count--;
		}
	}

	public synchronized void flush() {
		mBuffer.clear();
	}

	/**
	 * Same as size; neither takes the lock.
	 */
	public int getNumDtmfDigits() {
		return mBuffer.size();
	}

	public int size() {
		return mBuffer.size();
	}

	/**
	 * Reader thread for the harness: it prints each digit, sleeps and then flushes on 'f', and
	 * removes removeCount further digits on 'r'.
	 */
	public static class Test extends Thread {

		private static long timeout = 0L;
		private static int removeCount = 0;
		private static DtmfBuffer buff = new DtmfBuffer();

		public void run() {
			Character c = null;
			System.out.println("Initializing input thread");

			while (true) {
				try {
					// The timeout defaults to 0, so without arguments each read on an empty buffer
					// returns TIMEOUT_EXPIRED at once.
					c = buff.getDtmfDigit(timeout);
				} catch (ApplicationException ae) {
					System.out.println("getDtmfDigit() aborted");
					System.exit(0);
				}
				if (c.equals(TIMEOUT_EXPIRED)) {

					System.out.println();
					System.out.println("Got TIMEOUT_EXPIRED in getDtmfDigit()");
					System.out.print("Enter digits: ");
					continue;
				}

				System.out.println("Got character: " + c);

				if (c.charValue() == 'f') {
					// flush buffer
					System.out.println("Will sleep 10 seconds and then flush buffer");
					try {
						Thread.sleep(10000);
					} catch (InterruptedException ie) {
					}
					System.out.println();
					System.out.println("Number of digits before flush: " + buff.getNumDtmfDigits());
					buff.flush();
					System.out.println("Number of digits after flush: " + buff.getNumDtmfDigits());
					System.out.print("Enter digits: ");
					continue;
				}

				if (c.charValue() == 'r') {
					// remove N digits
					System.out.println("Will remove " + removeCount + " characters from the buffer");
					System.out.println("Number of digits before removal: " + buff.getNumDtmfDigits());
					buff.removeDtmfDigits(removeCount);
					System.out.println("Number of digits after removal: " + buff.getNumDtmfDigits());
				}

			}
		}

		public static void main(String[] args) throws IOException {
			if (args.length > 0) {
				// The first argument is in seconds, so "3" becomes a 3000 ms wait.
				timeout = Long.parseLong(args[0]) * 1000;
				System.out.println("Set timeout to: " + args[0] + " seconds");
			}

			if (args.length > 1) {
				removeCount = Integer.parseInt(args[1]);
				System.out.println("Set removeCount to: " + removeCount);
			}

			System.out.println("Creating Thread");
			Test t = new Test();
			System.out.println("Starting Thread");
			t.start();

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String digits;
			while (true) {
				System.out.print("Enter digits: ");
				digits = in.readLine();
				// An empty line ends the program.
				if (digits.length() == 0) {
					System.out.println("Exiting from main()");
					System.exit(0);
				} else if (digits.length() == 1 && digits.charAt(0) == 'a') {
					buff.handleApplicationException(new ApplicationException());
				}

				System.out.println("Passing digit(s): " + digits + " to buffer");
				buff.handleDTMFEvent(digits);
			}
		}

	}

}
