/*
 * Runs pen requests built by PenStandIn against a servlet in Jetty on a free local port
 * (Server(0)), with RSA key stores and certificates for an application and a PLS made by the JDK's
 * keytool in a temporary folder. Static volatile fields carry the wanted answer, the created pen
 * and any failure between the test thread and the servlet's thread, and post resets them before
 * each request. Since the loaded PLS certificate, key store and ticket id cache stay in effect,
 * the tests run in name order.
 */
package com.milador.stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milador.api.core.Pen;
import com.milador.api.core.PenHome;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.TicketIdCacheFactory;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.patterncore.PageAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Pen requests over HTTP: a real servlet in Jetty on localhost hands each request to
 * PenHome.create, through com.milador.api.core (path /core) or com.milador.api (path /api); the
 * pen stand-in builds the requests and reads the replies. PenHome keeps the loaded key store for
 * good, so the test that loads it (withKeyStoreLoadedOnlyItsKeysDecrypt) sorts last: until then
 * the server decrypts with KeyFinder's test application key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenRequestTest {

	/** What the servlet does with a created pen (a core or a facade Pen). */
	interface Answer {
		void answer(Object pen, HttpServletResponse response) throws Exception;
	}

	static volatile Answer answer;
	static volatile Object created;
	static volatile Exception failure;

	public static class PenServlet extends HttpServlet {
		protected void doPost(HttpServletRequest request, HttpServletResponse response) {
			try {
				created = request.getRequestURI().startsWith("/api")
						? (Object) com.milador.api.PenHome.create(request, response)
						: PenHome.create(request, response);
				if (answer != null)
					answer.answer(created, response);
			} catch (Exception e) {
				failure = e;
				PenHome.writePenResponse(response, e.toString());
			}
		}
	}

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static Server server;
	static String base;
	static byte[] pgc;
	static final long PEN_ID = 0x123456789L;

	@BeforeClass
	public static void start() throws Exception {
		pgc = Files.readAllBytes(new File("../002_renderer/testfiles/169.1.10.2.pgc").toPath());
		for (String name : new String[] { "app", "pls" }) {
			keytool("-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", name, "-dname", "CN=" + name,
					"-validity", "30", "-storetype", "PKCS12", "-keystore", file(name + ".p12"),
					"-storepass", "secret", "-keypass", "secret");
			keytool("-exportcert", "-alias", name, "-keystore", file(name + ".p12"), "-storepass", "secret",
					"-file", file(name + ".cer"));
		}
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PenServlet.class, "/*");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String file(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	static void keytool(String... args) throws Exception {
		List command = new ArrayList();
		command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream out = process.getInputStream();
		// Reading keytool's merged output to its end keeps the process from blocking on a full
		// pipe before waitFor.
		while (out.read() >= 0)
			;
		assertEquals(0, process.waitFor());
	}

	/** Posts the request to the path; the servlet answers the pen with the answer. */
	static PenStandIn.Reply post(PenStandIn pen, String path, byte[] request, boolean chunked, Answer then)
			throws Exception {
		answer = then;
		created = null;
		failure = null;
		return pen.send(new URL(base + path), request, chunked);
	}

	static PenStandIn.Reply post(String path, PublicKey key, byte[] ticket, Answer then) throws Exception {
		PenStandIn pen = new PenStandIn(PEN_ID);
		return post(pen, path, pen.createSecureRequest(pgc, key, ticket), false, then);
	}

	static PublicKey testKey() {
		return KeyFinder.getApplicationEncryptionKey();
	}

	static void assertRefused(PenStandIn.Reply reply) {
		assertEquals(599, reply.status);
		assertTrue(String.valueOf(failure), failure.toString().contains("PenCreationException"));
	}

	/** The reply's field values, arrays flattened: strings and numbers (as Long). */
	static List values(PenStandIn.Reply reply) throws Exception {
		List values = new ArrayList();
		for (Iterator i = reply.fields.values().iterator(); i.hasNext();)
			collect((Value) i.next(), values);
		return values;
	}

	static void collect(Value value, List values) throws Exception {
		if (value.getType() == 6)
			values.add(value.unicodeValue());
		else if (value.getType() == 8 || value.getType() == 9)
			for (Value element : value.arrayValue())
				collect(element, values);
		else if (value.getType() >= 2 && value.getType() <= 5)
			values.add(new Long(value.longValue()));
	}

	@Test
	public void createsPensFromPlainAndSecureRequests() throws Exception {
		PenStandIn pen = new PenStandIn(PEN_ID);
		post(pen, "/core", pgc, false, null);
		Pen plain = (Pen) created;
		assertTrue(plain.isFileBased());
		assertFalse(plain.isEncrypted());
		List addresses = new ArrayList();
		for (Iterator i = plain.getPageAddresses(); i.hasNext();)
			addresses.add(i.next());
		assertTrue(addresses.contains("169.1.10.2"));

		// encrypted for the test key (no key store loaded), sent chunked: the pen holds exactly the
		// pen-protocol bytes
		post(pen, "/core", pen.createSecureRequest(pgc, testKey(), null), true, null);
		Pen secure = (Pen) created;
		assertTrue(secure.isEncrypted());
		assertFalse(secure.isFileBased());
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		secure.write(written);
		assertArrayEquals(pgc, written.toByteArray());

		post(pen, "/api", pen.createSecureRequest(pgc, null, null), false, null);
		com.milador.api.Pen unencrypted = (com.milador.api.Pen) created;
		assertFalse(unencrypted.isEncrypted());
		assertFalse(unencrypted.hasTicket());

		// wrong key: wrapped for another key pair than the one it names
		byte[] request = pen.createSecureRequest(pgc, CertificateHandler.getPublicKey(file("app.cer")), null);
		byte[] testKeyId = java.nio.ByteBuffer.allocate(4).putInt(testKey().getKeyId()).array();
		System.arraycopy(testKeyId, 0, request, 13, 4);
		assertRefused(post(pen, "/api", request, false, null));
	}

	@Test
	public void validatesTickets() throws Exception {
		PenHome.loadPLSCertificate(new File(file("pls.cer")));
		PLSStandIn pls = new PLSStandIn(new File(file("pls.p12")), "secret");
		post("/api", testKey(), pls.issueTicket(PEN_ID, testKey()), null);
		com.milador.api.Pen live = (com.milador.api.Pen) created;
		assertTrue(live.hasTicket());
		assertEquals(16, live.getTicketId().length);

		// signed by the test server key: checked against KeyFinder, no ticket id kept
		post("/core", testKey(), new PLSStandIn().issueTicket(PEN_ID, testKey()), null);
		assertFalse(((Pen) created).hasTicket());

		// a ticket for another application: its part for the application can't be decrypted
		PublicKey other = CertificateHandler.getPublicKey(file("app.cer"));
		post("/core", testKey(), pls.issueTicket(PEN_ID, other), null);
		assertFalse(((Pen) created).hasTicket());
	}

	@Test
	public void refusesTamperedExpiredReplayedTickets() throws Exception {
		PenHome.loadPLSCertificate(new File(file("pls.cer")));
		PLSStandIn pls = new PLSStandIn(new File(file("pls.p12")), "secret");
		for (PLSStandIn signer : new PLSStandIn[] { pls, new PLSStandIn() }) {
			byte[] tampered = signer.issueTicket(PEN_ID, testKey());
			// The ticket starts with two 4-byte key ids and a 2-byte length, 10 bytes in all, so
			// byte 20 lies inside the encrypted application part, which is covered by the
			// signature.
			tampered[20] ^= 1;
			assertRefused(post("/core", testKey(), tampered, null));
		}
		assertRefused(post("/core", testKey(), pls.issueTicket(PEN_ID + 1, testKey()), null));
		long elevenMinutesAgo = System.currentTimeMillis() - 11 * 60000L;
		assertRefused(post("/api", testKey(), pls.issueTicket(PEN_ID, testKey(), elevenMinutesAgo), null));

		PenHome.createTicketIdCache(10, 100);
		byte[] ticket = pls.issueTicket(PEN_ID, testKey());
		post("/core", testKey(), ticket, null);
		assertTrue(((Pen) created).hasTicket());
		assertRefused(post("/core", testKey(), ticket, null));
		PenHome.clearTicketIdCache();
		post("/core", testKey(), ticket, null);
		assertTrue(((Pen) created).hasTicket());
	}

	@Test
	public void ticketIdCacheDropsOldIds() throws Exception {
		TicketIdCache cache = TicketIdCacheFactory.create(1, 10);
		long now = System.currentTimeMillis();
		cache.put(now - 120000L, new byte[] { 1 });
		// older than the lifetime of a minute: dropped, so the id is taken again
		cache.put(now, new byte[] { 1 });
	}

	@Test
	public void answersThePen() throws Exception {
		final String[] pages = { "169.1.10.2" };
		PenStandIn.Reply reply = post("/core", testKey(), null, (pen, response) -> {
			((Pen) pen).persistPage("169.1.10.2");
			((Pen) pen).commitTransaction("Thank you", true);
		});
		assertEquals(200, reply.status);
		assertEquals("application/x-milador", reply.contentType);
		assertEquals(3, reply.kind);
		assertTrue(values(reply).contains("Thank you"));
		assertTrue(values(reply).contains(new Long(new PageAddress("169.1.10.2").longValue())));

		assertEquals(4, post("/api", testKey(), null,
				(pen, response) -> ((com.milador.api.Pen) pen).abortTransaction("Sorry")).kind);
		reply = post("/core", testKey(), null,
				(pen, response) -> ((Pen) pen).userConfirm(pages, (short) 1, "Yes", "No", true));
		assertEquals(1, reply.kind);
		assertTrue(values(reply).containsAll(Arrays.asList("Yes", "No")));
		assertEquals(2, post("/api", testKey(), null,
				(pen, response) -> ((com.milador.api.Pen) pen).userAuthenticate(pages, (short) 31, "Sign here")).kind);
		assertEquals(0, post("/core", testKey(), null,
				(pen, response) -> ((Pen) pen).redirect(pages, (short) 0, "Go on", false)).kind);
		// an unencrypted secure request gets its reply in clear
		assertEquals(3, post("/api", null, null,
				(pen, response) -> ((com.milador.api.Pen) pen).commitTransaction("Thank you")).kind);

		post("/core", testKey(), null, (pen, response) -> ((Pen) pen).redirect(pages, (short) 32, "Go on", false));
		assertTrue(String.valueOf(failure), failure instanceof com.milador.api.core.IllegalValueException);
	}

	@Test
	public void penResponseIsPlainText() throws Exception {
		PenStandIn.Reply reply = post("/core", testKey(), null,
				(pen, response) -> PenHome.writePenResponse(response, "Out of paper"));
		assertEquals(599, reply.status);
		assertTrue(reply.contentType.startsWith("text/plain"));
		assertTrue(new String(reply.body, "UTF-8").startsWith("L_STR_11\tOut of paper\t"));
		reply = post("/api", testKey(), null,
				(pen, response) -> com.milador.api.PenHome.writePenResponse(response, "No PAD"));
		assertEquals(599, reply.status);
		assertTrue(new String(reply.body, "UTF-8").startsWith("L_STR_11\tNo PAD\t"));
	}

	@Test
	public void withKeyStoreLoadedOnlyItsKeysDecrypt() throws Exception {
		File notOne = folder.newFile("not-one.txt");
		Files.write(notOne.toPath(), "no key store, no certificate".getBytes("UTF-8"));
		try {
			PenHome.loadKeyStore(notOne, "secret");
			fail();
		} catch (com.milador.api.core.FormatException expected) {
		}
		try {
			com.milador.api.PenHome.loadPLSCertificate(notOne);
			fail();
		} catch (com.milador.api.FormatException expected) {
		}
		try {
			com.milador.api.PenHome.loadKeyStore(new File(file("app.p12")), "wrong");
			fail();
		} catch (com.milador.api.FormatException expected) {
		}

		com.milador.api.PenHome.loadKeyStore(new File(file("app.p12")), "secret");
		PublicKey application = CertificateHandler.getPublicKey(file("app.cer"));
		assertEquals(3, post("/api", application, null,
				(pen, response) -> ((com.milador.api.Pen) pen).commitTransaction("Stored")).kind);
		assertNull(failure);
		// a key id the key store lacks
		assertRefused(post("/core", testKey(), null, null));
	}
}
