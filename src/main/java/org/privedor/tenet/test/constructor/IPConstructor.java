/*
 * Builds an object of a configured class by reflection, using the class manager's constructor that
 * takes a String and an Integer, fed from the first two text parameters. setClass and
 * setClassManager must run before newInstance; the name manager is ignored.
 */
package org.privedor.tenet.test.constructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;
import org.privedor.util.AssertLib;

public class IPConstructor implements IConstructor {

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
				String.class, Integer.class);
		try {
			// A non-numeric param[1] raises NumberFormatException, which is a subclass of
			// IllegalArgumentException, so it lands in the first catch. Fewer than two params
			// throws out uncaught.
			ret = con.newInstance(param[0], Integer.parseInt(param[1]));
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
