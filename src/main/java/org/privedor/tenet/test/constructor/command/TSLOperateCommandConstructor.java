/*
 * Builds an operation command by reflection from text. param[0] is the time, param[1] a receiver
 * name, param[2] an integer, and param[3] an operation name mapped to a numeric code. Connect and
 * send also take text from param[4], and connect takes a further integer from param[5]; other
 * operations get null and 0. The three setters must run first.
 */
package org.privedor.tenet.test.constructor.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;

import tenet.util.pattern.cbc.IReceiver;

public class TSLOperateCommandConstructor implements IConstructor {
	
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
				double.class, IReceiver.class, int.class, int.class, String.class, int.class);
		try {
			// map the operation name to its numeric code
			int i = -1;
			// Normalizes in place, so the caller's array is altered: " Connect " becomes
			// "connect".
			param[3] = param[3].toLowerCase().trim();
			if (param[3].equals("listen")) i= 1;
			if (param[3].equals("connect")) i= 2;
			if (param[3].equals("send")) i= 3;
			if (param[3].equals("receive")) i= 4;
			if (param[3].equals("close")) i= 5;
			if (param[3].equals("abort")) i= 6;
			
			// Unrecognized names keep -1 and take this branch, as do listen, receive, close and
			// abort. For "connect", i is 2, so only the second call runs.
			if (i!=3&&i!=2)ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]), Integer.parseInt(param[2]), i, null, 0);
			if (i==2)ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]), Integer.parseInt(param[2]), i, param[4],Integer.parseInt(param[5]));
			if (i==3)ret = con.newInstance(Double.parseDouble(param[0]),
					m_nm.getObject(param[1]), Integer.parseInt(param[2]), i, param[4],0);
			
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
