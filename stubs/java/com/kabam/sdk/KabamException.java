package com.kabam.sdk;

/**
 * Stand-in for Kabam's SDK exception.
 */
public class KabamException extends Exception {
	public KabamException(String message) {
		super(message);
	}
}
