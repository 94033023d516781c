/*
 * Builds a default-route command by reflection from text. param[0] is the scheduled time, param[1]
 * and param[2] are names resolved through the name manager to the receiver and the node, and
 * param[3] is the next hop, passed through as text. All three managers must be set before
 * newInstance.
 */
package org.privedor.tenet.test.constructor.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;

import tenet.node.INode;
import tenet.util.pattern.cbc.IReceiver;

public class AddDefaultRouteCommandConstructor implements IConstructor {

	protected String m_realClass;
	protected ClassManager m_cm;
	protected NameManager m_nm;

	@Override
	public void setClass(String _class) {
		m_realClass = _class;
		
	}

	@Override
	public void setClassManager(ClassManager cm) {
		m_cm=cm;
	}

	@Override
	public void setNameManager(NameManager nm) {
		m_nm=nm;
	}

	@Override
	public Object newInstance(String[] param) {
		Object ret=null;

		Constructor<?> con = m_cm.getConstructor(m_realClass,
				double.class, IReceiver.class, INode.class, String.class);
		try {
			// If a resolved object is not of the declared parameter type, newInstance throws
			// IllegalArgumentException. Every caught failure is printed and null is returned.
			ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]),
					m_nm.getObject(param[2]), param[3]);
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
