package org.privedor.tenet.classmanager;

import java.lang.reflect.Constructor;

import org.privedor.util.AssertLib;

/**
 * Finds classes by name for the constructors.
 */
public class ClassManager {

	/**
	 * The public constructor of the named class that takes these types. A class or constructor
	 * that does not exist is a fatal assertion.
	 */
	public Constructor<?> getConstructor(String className, Class<?>... types) {
		Constructor<?> con = null;
		try {
			con = Class.forName(className).getConstructor(types);
		} catch (ClassNotFoundException e) {
			AssertLib.AssertTrue(false, "class not found: " + className, true);
		} catch (NoSuchMethodException e) {
			AssertLib.AssertTrue(false, "no such constructor: " + e.getMessage(), true);
		}
		return con;
	}
}
