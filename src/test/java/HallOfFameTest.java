/*
 * Checks the online hall of fame against a local HTTP score server: reaching it from TOP SCORE,
 * fetching and parsing the top 10, resetting after a failed fetch, and reading a reply sent in two
 * parts. The class setup points score.server at Phone.useScoreServer's server and starts the game
 * at the menu. The helpers submit through ScoreNetworkThread(1) and wait for a fetch by advancing
 * frames. All tests share MenuScreen's static fields, so a test that changes scoreReady or
 * score.server puts it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Job 6: TOP SCORE's left soft key opens the hall of fame, whose OK fetches the online top 10. */
public class HallOfFameTest {

	@BeforeClass
	public static void startServerAndGame() throws Exception {
		Phone.useScoreServer();
		Phone.startAtMenu();
	}

	@Test
	public void okFetchesAndShowsTheServersTable() throws Exception {
		// Only two records exist, so the assertion below expects bob's 900 ahead of ann's 120 and
		// "empty" in slot 2.
		submit("ann", 120);
		submit("bob", 900);
		// Three DOWNs from START select TOP SCORE (page 5). Its left soft key opens page 6, whose
		// left soft key starts the fetch.
		Phone.taps(Phone.DOWN, 3);
		Phone.tap(Phone.SELECT);
		assertEquals(5, MenuScreen.page);
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(6, MenuScreen.page);
		Phone.tap(Phone.LEFT_SOFT);
		waitForFetch();
		assertTrue(MenuScreen.scoreReady);
		assertArrayEquals(new String[] {"bob", "ann", "empty"}, new String[] {MenuScreen.topNames[0], MenuScreen.topNames[1], MenuScreen.topNames[2]});
		assertEquals("900", MenuScreen.topScores[0]);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(2, MenuScreen.page);
		// Leaving page 6 must clear fetchRequested, so a later visit asks again.
		assertFalse(MenuScreen.fetchRequested);
	}

	@Test
	public void aFailedFetchResetsToTheDescription() throws Exception {
		String address = System.getProperty("score.server");
		// Loopback port 1 normally refuses connections, so the fetch fails quickly. The previous
		// address is restored in finally for the other tests in this JVM.
		System.setProperty("score.server", "http://127.0.0.1:1");
		try {
			// initPage(6) jumps to the hall-of-fame page without menu navigation.
			Phone.canvas.menu.initPage(6);
			Phone.tap(Phone.LEFT_SOFT);
			assertTrue(MenuScreen.fetchRequested);
			waitForFetch();
			assertFalse(MenuScreen.fetchRequested);
			assertFalse(MenuScreen.fetchStarted);
			assertFalse(MenuScreen.scoreReady);
			Phone.tap(Phone.RIGHT_SOFT);
			assertEquals(2, MenuScreen.page);
		} finally {
			System.setProperty("score.server", address);
		}
	}

	@Test
	public void parseKeepsPlaceholdersPastTheRecordsAndForNull() {
		// Records are name and score pairs separated by "~~". Two records fill slots 0 and 1, and
		// "empty" and "--" stay from slot 2 to slot 9.
		MenuScreen.parseHallOfFame("Ann~~120~~Bob~~90~~");
		assertEquals("Bob", MenuScreen.topNames[1]);
		assertEquals("90", MenuScreen.topScores[1]);
		assertEquals("empty", MenuScreen.topNames[2]);
		assertEquals("--", MenuScreen.topScores[9]);
		MenuScreen.scoreReady = false;
		// The literal text "null" as a record leaves the placeholders, yet still marks the table
		// ready.
		MenuScreen.parseHallOfFame("null~~null");
		assertEquals("empty", MenuScreen.topNames[0]);
		assertEquals("--", MenuScreen.topScores[0]);
		assertTrue(MenuScreen.scoreReady);
		MenuScreen.scoreReady = false;
	}

	@Test
	public void aFetchReadsAllOfATableSentInParts() throws Exception {
		// The server writes 10 bytes, then the rest 300 ms later. cid lies in the second part, so
		// finding it in slot 2 shows the whole reply was read.
		fetchInParts(() -> { });
		assertEquals("cid", MenuScreen.topNames[2]);
	}

	@Test
	public void aSubmitLeavesARunningFetchItsConnection() throws Exception {
		// A submit made while the fetch is connected but unanswered must not break the fetch. The
		// returned scoreReady shows the fetch still finished.
		assertTrue("the fetch still answers", fetchInParts(() -> submit("dan", 50)));
	}

	/**
	 * Fetches from a server that runs during while the fetch waits, then answers the table in two
	 * parts 300 ms apart. Tells whether the fetch answered, and leaves that flag down.
	 */
	static boolean fetchInParts(Runnable during) throws Exception {
		// asked tells the test the fetch reached the server. answer holds the reply back until
		// during has run.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free loopback port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool lets SubmitScore be served while the ShowScore handler blocks on answer.
		// The default executor would queue it behind that handler.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/wapsite/ShowScore.asp", exchange -> {
			asked.countDown();
			byte[] table = "ann~~120~~bob~~90~~cid~~80~~".getBytes("UTF-8");
			try {
				answer.await();
				// The header announces the full length, so the client knows more follows the first
				// 10 bytes.
				exchange.sendResponseHeaders(200, table.length);
				exchange.getResponseBody().write(table, 0, 10);
				exchange.getResponseBody().flush();
				Thread.sleep(300);
				exchange.getResponseBody().write(table, 10, table.length - 10);
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		server.createContext("/wapsite/SubmitScore.asp", exchange -> {
			// A length of -1 sends a response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String address = System.getProperty("score.server");
		System.setProperty("score.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			MenuScreen.scoreReady = false;
			// In this file, argument 0 is used for fetching and 1 for submitting.
			ScoreNetworkThread fetch = new ScoreNetworkThread(0);
			fetch.start();
			// Waiting here places during inside the window where the fetch has asked and not yet
			// been answered.
			asked.await();
			during.run();
			answer.countDown();
			// join waits for the fetch thread to end, so the scoreReady read next is its final
			// value.
			fetch.join();
			return MenuScreen.scoreReady;
		} finally {
			// Cleared even when the fetch fails, so the next test starts without a ready table.
			MenuScreen.scoreReady = false;
			System.setProperty("score.server", address);
			server.stop(0);
		}
	}

	/** Advances frames until the fetch thread has answered one way or the other. */
	static void waitForFetch() throws InterruptedException {
		// Six frames run first. Then frames and 10 ms sleeps alternate, up to 300 rounds (about
		// three seconds), while a fetch is started and not yet answered.
		Phone.frames(6);
		for (int i = 0; i < 300 && MenuScreen.fetchStarted && !MenuScreen.scoreReady; i++) {
			Thread.sleep(10);
			Phone.frames(1);
		}
	}

	/** Submits as the name entry does, through the game's own request. */
	static void submit(String name, int score) {
		MenuScreen.enteredName = name;
		MenuScreen.pendingScore = score;
		// run() on the calling thread makes the submit finish before this helper returns.
		new ScoreNetworkThread(1).run();
	}
}
