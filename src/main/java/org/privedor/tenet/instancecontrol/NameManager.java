package org.privedor.tenet.instancecontrol;

import java.util.HashMap;
import java.util.Map;

import org.privedor.util.AssertLib;

/**
 * Keeps the objects of a configuration by name.
 */
public class NameManager {
	protected Map<String, Object> m_objects = new HashMap<String, Object>();

	public void addObject(String name, Object obj) {
		m_objects.put(name, obj);
	}

	/**
	 * An unknown name is a fatal assertion.
	 */
	public Object getObject(String name) {
		Object obj = m_objects.get(name);
		AssertLib.AssertTrue(obj != null, "unknown name: " + name, true);
		return obj;
	}
}
