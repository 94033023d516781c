package org.privedor.tenet.instancecontrol;

import org.privedor.tenet.classmanager.ClassManager;

/**
 * Builds objects of one class from the string parameters of a configuration line.
 */
public interface IConstructor {

	void setClass(String _class);

	void setClassManager(ClassManager cm);

	void setNameManager(NameManager nm);

	Object newInstance(String[] param);
}
