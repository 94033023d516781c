package org.privedor.util;

/**
 * Reports failed assertions.
 */
public class AssertLib {

	/**
	 * When cond is false, prints msg to the error stream; when fatal, also stops the run by
	 * throwing an AssertionError.
	 */
	public static void AssertTrue(boolean cond, String msg, boolean fatal) {
		if (cond)
			return;
		System.err.println("Assertion failed: " + msg);
		if (fatal)
			throw new AssertionError(msg);
	}
}
