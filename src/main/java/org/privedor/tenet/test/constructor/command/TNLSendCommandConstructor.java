/*
 * Creates an instance of a configured class by reflection from four string parameters, using its
 * constructor taking a double, an IReceiver and two Strings. As in the receive variant, the three
 * setters must run before newInstance.
 */
package org.privedor.tenet.test.constructor.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.privedor.tenet.classmanager.ClassManager;
import org.privedor.tenet.instancecontrol.IConstructor;
import org.privedor.tenet.instancecontrol.NameManager;

import tenet.util.pattern.cbc.IReceiver;

/**
 * 実例生成インターフェースの実装クラス
 */
public class TNLSendCommandConstructor implements IConstructor
{
	protected String m_realClass;

	protected ClassManager m_cm;
	protected NameManager m_nm;

	/*
	 *	@see org.privedor.tenet.instancecontrol.IConstructor#setClass(java.lang.String)
	 */
	public void setClass(String _class)
	{
		m_realClass = _class;
	}

	/*
	 *	@see org.privedor.tenet.instancecontrol.IConstructor#setClassManager(org.privedor.tenet.classmanager.ClassManager)
	 */
	public void setClassManager(ClassManager cm)
	{
		m_cm = cm;
	}

	/*
	 *	@see org.privedor.tenet.instancecontrol.IConstructor#setNameManager(org.privedor.tenet.instancecontrol.NameManager)
	 */
	public void setNameManager(NameManager nm)
	{
		m_nm = nm;
	}

	/*
	 *	@see org.privedor.tenet.instancecontrol.IConstructor#newInstance(java.lang.String[])
	 */
	public Object newInstance(String[] param)
	{
		Object ret = null;

		// The lookup asks for exactly these four parameter types in this order.
		Constructor<?> con = m_cm.getConstructor(m_realClass, double.class, IReceiver.class, String.class, String.class);
		try
		{
			// param[0] becomes the double, param[1] is resolved to an object by name, and param[2]
			// and param[3] are passed unchanged. For example, {"0.5", "r", "a", "b"} calls the
			// constructor with 0.5, the object named "r", "a" and "b".
			ret = con.newInstance(Double.parseDouble(param[0]), m_nm.getObject(param[1]), param[2], param[3]);
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch(InstantiationException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
		// Stays null when any caught exception occurred, since each catch only prints the stack
		// trace.
		return ret;
	}
}
