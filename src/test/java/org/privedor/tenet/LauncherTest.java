/*
 * Runs the launcher end to end on examples/network.conf and checks the text of the results each
 * layer records. Most tests rebuild the example through run(), which keeps its object lines and
 * its TSLSetIP commands, drops its other commands and appends the test's own, so each test drives
 * the network with just the commands it names. Launcher.run resets the simulator and the result
 * list each time, so no test sees another's results. captured swaps System.out or System.err for a
 * buffer around a body to check what was printed.
 */
package org.privedor.tenet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.result.Result;
import org.privedor.tenet.test.constructor.TNLConstructor;
import org.privedor.tenet.test.util.TestNetworkLayer;

class LauncherTest {
	/**
	 * A relative path, so the tests must run with the project root as the working directory.
	 */
	static final Path EXAMPLE = Path.of("examples/network.conf");

	/** The example's objects without its commands (TSLSetIP kept), then these commands. */
	static String run(String... commands) throws IOException {
		StringBuilder sb = new StringBuilder();
		// TSLSetIP lines are kept since they give each session layer its IP layer; without them
		// the TCP tests would have no network under them.
		for (String line : Files.readAllLines(EXAMPLE))
			if (!line.startsWith("command") || line.startsWith("command TSLSetIP"))
				sb.append(line).append('\n');
		for (String c : commands)
			sb.append(c).append('\n');
		// Launcher.run returns the results in time order; each result's text may hold its own
		// newlines, so counts and contains checks work on the joined text.
		return Launcher.run(new BufferedReader(new StringReader(sb.toString()))).stream()
				.map(Result::toString).collect(Collectors.joining("\n"));
	}

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so pieces minus one is the number of matches:
		// "aXbX" split on "X" gives a, b and an empty piece, count 2. Pattern.quote makes part
		// plain text, not a regex.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/**
	 * Like Runnable but allowed to throw, so lambdas that call run or main can be passed to
	 * captured.
	 */
	interface Body {
		void run() throws Exception;
	}

	static String captured(boolean err, Body body) throws Exception {
		PrintStream old = err ? System.err : System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush on, so everything printed is in the buffer by the time it is read.
		if (err) System.setErr(new PrintStream(buf, true)); else System.setOut(new PrintStream(buf, true));
		try {
			body.run();
		} finally {
			// Restores the old stream even when the body throws, so a failing assertion does not
			// leave later output captured.
			if (err) System.setErr(old); else System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	void exampleRunsAndPrintsResultsInTimeOrder() throws Exception {
		List<Result> results = Launcher.run(Files.newBufferedReader(EXAMPLE));
		for (int i = 1; i < results.size(); i++)
			assertTrue(results.get(i - 1).getTime() <= results.get(i).getTime());
		// The simple class names of the results; the example must produce exactly these five
		// kinds, no more and no fewer.
		Set<String> kinds = results.stream().map(r -> r.getClass().getSimpleName()).collect(Collectors.toSet());
		assertEquals(Set.of("DatalinkResult", "OnLinkFrameResult", "ARPResult", "IPResult", "TCPResult"), kinds);
		// main runs the example again from a fresh simulator, so its last printed line must equal
		// the last result's text.
		String out = captured(false, () -> Launcher.main(new String[] { EXAMPLE.toString() }));
		assertTrue(out.endsWith(results.get(results.size() - 1) + System.lineSeparator()));
	}

	@Test
	void framesCrossTheWatcherLinkAndTheReceiverKeepsReceiving() throws Exception {
		String out = run("command TNLReceive 0.1 tnlB", "command TNLSend 0.2 tnlA 10.0.0.2 hello",
				"command TNLSend 0.3 tnlA 255.255.255.255 all");
		assertTrue(out.contains("MAC:00:00:00:00:00:0a TYPE:transmit@1 SRC:00:00:00:00:00:0a DST:00:00:00:00:00:0b\nDATA:68.65.6c.6c.6f"));
		assertTrue(out.contains("MAC:00:00:00:00:00:0b TYPE:receive@1 SRC:00:00:00:00:00:0a DST:00:00:00:00:00:0b\nDATA:68.65.6c.6c.6f"));
		assertTrue(out.contains("FRAME:\nDST:00:00:00:00:00:0b SRC:00:00:00:00:00:0a TYPE:1 LENGTH:5"));
		// The broadcast frame at 0.3 also reaches tnlB, which shows it was still receiving after
		// the first frame.
		assertTrue(out.contains("MAC:00:00:00:00:00:0b TYPE:receive@1 SRC:00:00:00:00:00:0a DST:ff:ff:ff:ff:ff:ff"));
	}

	@Test
	void askMacAnswersThePeerAndNotAnUnknownAddress() throws Exception {
		String out = run("command TNLAskMac 0.4 tnlA 10.0.0.2", "command TNLAskMac 0.4 tnlA 10.0.0.9");
		assertTrue(out.contains("Time:0.4 MAC:00:00:00:00:00:0b PADDR:0a.00.00.02 @ MAC:00:00:00:00:00:0a PADDR:0a.00.00.01"));
		assertTrue(out.contains("Time:0.4 MAC:null PADDR:0a.00.00.09"));
	}

	@Test
	void stateShowsAddedRoutes() throws Exception {
		// State prints straight to System.out rather than recording a Result, so the test captures
		// standard output around the run.
		String out = captured(false, () -> run("command AddRoute 1.0 ipA 10.0.1.0 24 10.0.0.1 10.0.0.2 1",
				"command AddDefaultRoute 1.0 ipB B 10.0.0.1", "command State 1.1 ipA", "command State 1.1 ipB"));
		assertTrue(out.contains("route 10.0.1.0/24 link 0 via 10.0.0.2 metric 1"));
		assertTrue(out.contains("route 0.0.0.0/0 link 0 via 10.0.0.1 metric 0"));
	}

	@Test
	void ipPacketsAreSentAndReceivedAndNeedARoute() throws Exception {
		String out = run("command Receive 1.0 ttlB", "command Send 1.1 ttlA 10.0.0.2 ping",
				"command Send 1.2 ttlA 10.0.1.5 lost", "command AddRoute 1.3 ipA 10.0.1.0 24 10.0.0.1 10.0.0.2 1",
				"command Send 1.4 ttlA 10.0.1.5 routed");
		assertTrue(out.contains("IP:10.0.0.1 UID:17 TYPE: Send Start: src:10.0.0.1 dst:10.0.0.2 data:\n70.69.6e.67"));
		assertTrue(out.contains("IP:10.0.0.2 UID:17 TYPE: Receive: src:10.0.0.1 dst:10.0.0.2 data:\n70.69.6e.67"));
		assertTrue(out.contains("Time:1.2 IP:10.0.0.1 UID:17 TYPE: cannot send: src:10.0.0.1 dst:10.0.1.5"));
		assertTrue(out.contains("Time:1.4 IP:10.0.0.1 UID:17 TYPE: Send Start: src:10.0.0.1 dst:10.0.1.5"));
	}

	@Test
	void tcpSessionIsAcceptedCarriesDataAndCloses() throws Exception {
		String out = run("command TSLOperate 2.0 server 0 listen", "command TSLOperate 2.2 client 0 connect 10.0.0.1 80",
				"command TSLOperate 2.3 server 1 receive", "command TSLOperate 2.4 client 0 send hi",
				"command TSLOperate 2.5 client 0 close");
		// server handle 1: its bind, listening, then the new connection; its accepted child,
		// handle 3: bind, accept, receive, the peer's close; client handle 1: connect, send, close
		assertTrue(out.contains("Time:0.0 TCP:10.0.0.1 UID:1 TYPE: BIND OK on 80"));
		assertEquals(3, count(out, "TCP:10.0.0.1 UID:1 "));
		assertEquals(4, count(out, "TCP:10.0.0.1 UID:3 "));
		assertEquals(3, count(out, "TCP:10.0.0.2 UID:1 "));
		// A frame of type 2048 and length 26 must be on the wire; the refused connect below is
		// checked by its absence.
		assertTrue(out.contains("TYPE:2048 LENGTH:26"));
	}

	@Test
	void tcpAbortResetsThePeerAndAConnectWithNoListenerIsRefused() throws Exception {
		String out = run("command TSLOperate 2.0 server 0 listen", "command TSLOperate 2.2 client 0 connect 10.0.0.1 80",
				"command TSLOperate 2.4 client 0 abort");
		assertEquals(3, count(out, "TCP:10.0.0.1 UID:3 "));
		// Port 81 has no listener, so the client's handle logs only two lines and the send at 2.4
		// puts no such frame out.
		out = run("command TSLOperate 2.1 client 0 connect 10.0.0.1 81", "command TSLOperate 2.4 client 0 send hi");
		assertEquals(2, count(out, "TCP:10.0.0.2 UID:1 "));
		assertFalse(out.contains("LENGTH:26"));
	}

	@Test
	void badLinesAreReported() throws Exception {
		ClassManager cm = new ClassManager();
		TNLConstructor tnl = new TNLConstructor();
		tnl.setClassManager(cm);
		tnl.setClass(TestNetworkLayer.class.getName());
		// TNLConstructor reads its second parameter as colon-separated hex, so 0a:ff gives 0x0a
		// and 0xff, and a non-hex part is a fatal assertion.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, ((TestNetworkLayer) tnl.newInstance(new String[] { "1", "0a:ff" })).m_paddr);
		assertThrows(AssertionError.class, () -> tnl.newInstance(new String[] { "1", "0a:zz" }));

		// The unknown word jump reaches TSLOperate as op -1, which prints a non-fatal assertion;
		// the run goes on with just the one UID:1 line.
		String err = captured(true, () -> assertEquals(1, count(run("command TSLOperate 2.0 server 0 jump"), "UID:1 ")));
		assertTrue(err.contains("Assertion failed: unknown TSL operation -1"));
		// A session layer made with new but never attached to a TCP layer reports this on the
		// error stream when told to listen, without stopping the run.
		err = captured(true, () -> run("new TSL lone 4 80", "command TSLOperate 2.0 lone 0 listen"));
		assertTrue(err.contains("TSL4@null:Haven't reg to a tcp"));

		// A malformed new line and a command naming no object are fatal assertions and end the run
		// with AssertionError.
		assertThrows(AssertionError.class, () -> run("new TSL bad x 80"));
		assertThrows(AssertionError.class, () -> run("command TNLReceive 0.1 nobody"));
		// A time that is not a number is not fatal: the constructor prints the
		// NumberFormatException and returns null, so Launcher schedules nothing and no frame is
		// sent.
		err = captured(true, () -> assertFalse(run("command TNLSend soon tnlA 10.0.0.2 x").contains("transmit@")));
		assertTrue(err.contains("NumberFormatException"));
	}
}
