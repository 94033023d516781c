package org.privedor.tenet;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;
import org.privedor.tenet.result.Result;
import org.privedor.tenet.result.ResultManager;
import org.privedor.util.AssertLib;

import tenet.core.Simulator;
import tenet.node.INode;
import tenet.node.Node;
import tenet.protocol.datalink.DataLinkLayer;
import tenet.protocol.datalink.MediumAddress;
import tenet.protocol.network.arp.ARP;
import tenet.protocol.physics.Link;
import tenet.util.pattern.cbc.Command;
import tenet.util.pattern.serviceclient.IClient;
import tenet.util.pattern.serviceclient.IRegistryableService;

/**
 * Runs a configuration file on the simulator and prints the results in time order. One line a
 * statement, words split on blanks, '#' starts a comment:
 * <pre>
 * kind KIND CONSTRUCTOR CLASS        the IConstructor class that builds CLASS for KIND
 * node NAME                          a node
 * datalink NAME NODE MAC             a data-link layer on the node (MAC as 00:00:00:00:00:01)
 * link NAME CLASS LENGTH BANDWIDTH DATALINK DATALINK   a link (Link or WatcherLink) joining two
 * arp NAME DATALINK                  address resolution on the data-link layer
 * new KIND NAME PARAM...             an object built by the kind's constructor
 * attach CLIENT SERVICE              attaches the client to the service
 * command KIND PARAM...              a command built by the kind's constructor, scheduled at its time
 * </pre>
 */
public class Launcher {
	protected ClassManager m_cm = new ClassManager();
	protected NameManager m_nm = new NameManager();
	protected Map<String, IConstructor> m_kinds = new HashMap<String, IConstructor>();

	public static void main(String[] args) throws IOException {
		for (Result r : run(Files.newBufferedReader(Path.of(args[0]))))
			System.out.println(r);
	}

	/**
	 * Reads the configuration, runs a new simulation to its end and returns its results in time
	 * order.
	 */
	public static List<Result> run(BufferedReader in) throws IOException {
		Simulator.reset();
		ResultManager.getInstance().clear();
		Launcher launcher = new Launcher();
		String line;
		for (int n = 1; (line = in.readLine()) != null; n++)
			launcher.read(line.replaceAll("#.*", "").trim(), n);
		Simulator.getInstance().run();
		return ResultManager.getInstance().getResults();
	}

	protected void read(String line, int n) {
		if (line.isEmpty())
			return;
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "kind":
			IConstructor c = (IConstructor) make(m_cm.getConstructor(w[2]));
			c.setClass(w[3]);
			c.setClassManager(m_cm);
			c.setNameManager(m_nm);
			m_kinds.put(w[1], c);
			break;
		case "node":
			m_nm.addObject(w[1], new Node());
			break;
		case "datalink":
			DataLinkLayer dl = new DataLinkLayer(MediumAddress.fromString(w[3]));
			m_nm.addObject(w[1], dl);
			((INode) m_nm.getObject(w[2])).registryClient(dl);
			break;
		case "link":
			Link link = (Link) make(m_cm.getConstructor(w[2], double.class, int.class),
					Double.parseDouble(w[3]), Integer.parseInt(w[4]));
			m_nm.addObject(w[1], link);
			link.registryClient((DataLinkLayer) m_nm.getObject(w[5]));
			link.registryClient((DataLinkLayer) m_nm.getObject(w[6]));
			break;
		case "arp":
			m_nm.addObject(w[1], new ARP((DataLinkLayer) m_nm.getObject(w[2])));
			break;
		case "new":
			m_nm.addObject(w[2], kind(w[1]).newInstance(Arrays.copyOfRange(w, 3, w.length)));
			break;
		case "attach":
			((IRegistryableService<?>) m_nm.getObject(w[2])).registryClient((IClient<?>) m_nm.getObject(w[1]));
			break;
		case "command":
			// A command constructor that fails has printed why and returns null.
			Command cmd = (Command) kind(w[1]).newInstance(Arrays.copyOfRange(w, 2, w.length));
			if (cmd != null)
				Simulator.Schedule(cmd);
			break;
		default:
			AssertLib.AssertTrue(false, "line " + n + ": unknown statement " + w[0], true);
		}
	}

	protected IConstructor kind(String name) {
		AssertLib.AssertTrue(m_kinds.containsKey(name), "unknown kind: " + name, true);
		return m_kinds.get(name);
	}

	protected static Object make(Constructor<?> con, Object... args) {
		try {
			return con.newInstance(args);
		} catch (ReflectiveOperationException e) {
			AssertLib.AssertTrue(false, e.toString(), true);
			return null;
		}
	}
}
