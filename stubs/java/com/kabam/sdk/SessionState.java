package com.kabam.sdk;

/**
 * Stand-in for Kabam's session states.
 */
public enum SessionState {
	OPENED, CLOSED
}
