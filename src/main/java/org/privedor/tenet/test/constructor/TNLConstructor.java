/*
 * Creates an instance of the configured class from an Integer and a byte array through the class
 * manager. param[0] is the decimal integer and param[1] is a colon-separated list of hex bytes.
 * setClass and setClassManager must precede newInstance.
 */
package org.privedor.tenet.test.constructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;
import org.privedor.util.AssertLib;

import tenet.util.ByteLib;

public class TNLConstructor implements IConstructor {
	protected String m_realClass;
	protected ClassManager m_cm;

	@Override
	public void setClass(String _class) {
		m_realClass = _class;
	}

	@Override
	public Object newInstance(String[] param) {
		Object ret = null;
		
		Constructor<?> con = m_cm.getConstructor(m_realClass,
				Integer.class, byte[].class);
		try {
			// Bytes keep their written order, unlike the dotted-address parsers: for "0a:ff", the
			// 0a group fills index 0 and ff fills index 1. A bad hex group throws
			// NumberFormatException, which is caught as IllegalArgumentException.
			String[] v = param[1].split(":");
			byte[] addr = new byte[v.length];
			for (int i=0; i<v.length; i++){
				addr[i] = (ByteLib.byteFromUnsigned(Integer.valueOf(v[i],16),0));
			}		
			ret = con.newInstance(Integer.parseInt(param[0]), addr);
		} catch (IllegalArgumentException e) {
			AssertLib.AssertTrue(false,e.getMessage(),true);
		} catch (InstantiationException e) {
			AssertLib.AssertTrue(false,e.getMessage(),true);
		} catch (IllegalAccessException e) {
			AssertLib.AssertTrue(false,e.getMessage(),true);
		} catch (InvocationTargetException e) {
			AssertLib.AssertTrue(false,e.getMessage(),true);
		}
		
		return ret;
	}

	@Override
	public void setNameManager(NameManager nm) {
		
	}

	@Override
	public void setClassManager(ClassManager cm) {
		m_cm = cm;
	}
}
