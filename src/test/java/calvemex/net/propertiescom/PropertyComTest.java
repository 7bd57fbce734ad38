/*
 * Tests the encrypted transfer of Properties from PropertyComClient to PropertyComServer over
 * loopback. Events stands in for the receivers and queues each callback, so a test can wait for
 * the next one; each test picks a free port. The checks cover the bundled demo program, a full
 * transfer with awkward keys and values, and the reports for unregistered and timed-out client
 * IDs.
 */
package calvemex.net.propertiescom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class PropertyComTest {

	/**
	 * Collects what the server hands on: received sets as "id: properties", unknown IDs and errors.
	 */
	private static class Events implements PropertiesReceiver, PropertyComErrorReceiver {
		/**
		 * Callbacks and the test run on different threads, so a blocking queue passes events
		 * between them.
		 */
		final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

		public void receive(String id, Properties p) {
			// One receive queues two entries, a text line and then the Properties object, and the
			// test reads both.
			queue.add(id + ": " + p);
			queue.add(p);
		}

		public void handleUnknownId(String id) {
			queue.add("unknown " + id);
		}

		public void handleError(Throwable t) {
			queue.add(t);
		}

		Object next() throws InterruptedException {
			// Waits at most ten seconds and returns null if nothing arrives.
			return queue.poll(10, TimeUnit.SECONDS);
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port, which is read before the socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void testProgramPrintsTheTransferAndExits() throws Exception {
		long t = System.currentTimeMillis();
		String out = Mains.runProcess(60, calvemex.net.propertiescom.Test.class);
		// The demo must end by itself well inside the sixty-second limit.
		assertTrue(System.currentTimeMillis() - t < 50000, "did not exit by itself");
		assertTrue(out.startsWith("7663: {") && out.contains("id1=eins") && out.contains("id2=zwei"), out);
		// Exactly one line is printed.
		assertEquals(1, out.split("\n").length, out);
	}

	@Test
	public void propertiesTravelEncryptedOverLoopback() throws Exception {
		Events events = new Events();
		int port = freePort();
		PropertyComServer server = new PropertyComServer(port, events);
		server.registerPropertiesClient("c1", events);
		Properties p = new Properties();
		// Non-ASCII text, an empty value, and separator characters in key and value test that the
		// encoding survives the round trip.
		p.setProperty("name", "Grüße aus Köln");
		p.setProperty("empty", "");
		p.setProperty("a=b", "x:y;z");
		// longer than one RSA block
		p.setProperty("long", "0123456789".repeat(60));
		new PropertyComClient("localhost", port, "c1", server.getEncryptionKey()).send(p);
		assertTrue(((String) events.next()).startsWith("c1: {"));
		assertEquals(p, events.next());
		server.stopServer();
		server.join(10000);
		assertFalse(server.isAlive());
		// Once the server is stopped, no further event, such as an error, is waiting.
		assertNull(events.queue.poll());
	}

	@Test
	public void unregisteredAndTimedOutIdsAreReported() throws Exception {
		Events events = new Events();
		int port = freePort();
		PropertyComServer server = new PropertyComServer(port, events);
		// With a 200 ms timeout and a one-second wait, late is reported as unknown, just like an
		// ID that was never registered.
		server.setClientTimeOut(200);
		server.registerPropertiesClient("late", events);
		Thread.sleep(1000);
		Properties p = new Properties();
		p.setProperty("k", "v");
		new PropertyComClient("localhost", port, "nobody", server.getEncryptionKey()).send(p);
		assertEquals("unknown nobody", events.next());
		new PropertyComClient("localhost", port, "late", server.getEncryptionKey()).send(p);
		assertEquals("unknown late", events.next());
		server.stopServer();
		server.join(10000);
		assertNull(events.queue.poll());
	}
}
