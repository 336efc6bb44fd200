package org.pridefen.lima;

/**
 * Project-wide state of the current interview.
 */
public class ClsLima {

	/**
	 * Set once the interview's finishing steps have run, so they run once per interview;
	 * ClsFunction.ResetGlobalVariables clears it for the next interview.
	 */
	public static boolean isThanksCalled = false;
}
