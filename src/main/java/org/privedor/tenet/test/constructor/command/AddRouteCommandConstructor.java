package org.privedor.tenet.test.constructor.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;

import tenet.util.pattern.cbc.IReceiver;

public class AddRouteCommandConstructor implements IConstructor {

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

	/**
	 * param[0] is the time and param[1] names the receiver. param[2] (address), param[4]
	 * (interface address) and param[5] (next hop) are passed as text; param[3] (mask) and param[6]
	 * (metric) are parsed as decimal Integers.
	 */
	@Override
	public Object newInstance(String[] param) {
		Object ret=null;

		Constructor<?> con = m_cm.getConstructor(m_realClass,
				double.class, IReceiver.class, String.class, Integer.class, String.class, String.class, Integer.class);
		try {
			ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]), param[2], Integer.valueOf(param[3]),
					param[4], param[5], Integer.valueOf(param[6]));
		} catch (IllegalArgumentException e) {
			// Failures are printed and null is returned.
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
