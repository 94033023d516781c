/*
 * Creates a command of the configured class from a time and a receiver: param[0] is parsed as a
 * double and param[1] is looked up by name in the name manager. The class, class manager and name
 * manager must all be set before newInstance.
 */
package org.privedor.tenet.test.constructor.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;

import tenet.util.pattern.cbc.IReceiver;

public class ReceiveCommandConstructor implements IConstructor {
	
	protected String m_realClass;
	protected ClassManager m_cm;
	protected NameManager m_nm;

	public void setClass(String _class) {
		m_realClass = _class;

	}

	public void setClassManager(ClassManager cm) {
		m_cm=cm;
	}

	public void setNameManager(NameManager nm) {
		m_nm=nm;
	}

	public Object newInstance(String[] param) {
		Object ret=null;
		Constructor<?> con = m_cm.getConstructor(m_realClass,
				double.class, IReceiver.class);
		try {
			// Failures are printed rather than rethrown, so callers receive null and must check
			// for it.
			ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
