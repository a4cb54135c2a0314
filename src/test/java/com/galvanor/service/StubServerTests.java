package com.galvanor.service;

import static org.junit.Assert.assertTrue;

import com.galvanor.search.util.AppConfigUtil;
import com.galvanor.service.data.Result;
import com.galvanor.stubserver.StubServer;
import com.galvanor.util.SDKConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stub server in-process for the tests, on a free port that the app reaches through the
 * galvanor.server setting (so it is started before the app reads that setting, e.g. in a
 * @BeforeClass), and waits for the answers of the service calls.
 */
public class StubServerTests {

	private static StubServer sServer;
	/**
	 * Starts at 0 for the first server's free port; later restarts reuse the port found then, so
	 * the URL already set stays valid.
	 */
	private static int sPort;

	/** The running server, started on first use and kept for the tests that follow. */
	public static synchronized StubServer server() throws Exception {
		if (sServer == null) {
			sServer = new StubServer(sPort, new File("stubs/stubserver-data.json"));
			sPort = Integer.parseInt(sServer.getURL().replaceAll(".*:|/", ""));
			System.setProperty(SDKConfig.SERVER_PROPERTY, sServer.getURL());
		}
		return sServer;
	}

	/** Stops the server; the next server() call starts a fresh one on the same port. */
	public static synchronized void stopServer() {
		// Must only be called while a server runs; otherwise sServer is null and this throws.
		sServer.stop();
		sServer = null;
	}

	/** The app's settings as AppConfigUtil gives them, for a client the server checks the signature of. */
	public static SearchConfig config() throws Exception {
		server();
		return AppConfigUtil.getSearchConfig(RuntimeEnvironment.getApplication());
	}

	/** A SearchListener that keeps the first answer it gets. */
	public static class Answer<E> implements SearchListener<E> {
		private final CountDownLatch mDone = new CountDownLatch(1);
		public ArrayList<E> results;
		/**
		 * -1 means no failure was reported.
		 */
		public int error = -1;

		public void searchSucceeded(ArrayList<E> results) {
			this.results = results;
			mDone.countDown();
		}

		public void searchFailed(int errorCode, Exception exception) {
			error = errorCode;
			mDone.countDown();
		}

		/**
		 * A refinement releases the wait but sets neither results nor error, so first() fails on
		 * it.
		 */
		public void searchRequiresRefinement(ArrayList<Result> refinements, int refinementType) {
			mDone.countDown();
		}

		public Answer<E> await() throws InterruptedException {
			// Fails the test instead of hanging when no callback comes within 30 s.
			assertTrue("no answer", mDone.await(30, TimeUnit.SECONDS));
			return this;
		}

		public E first() throws InterruptedException {
			await();
			// An empty or missing result fails with the error code in the message.
			assertTrue("failed with " + error, results != null && !results.isEmpty());
			return results.get(0);
		}
	}
}
