/*
 * A two-outcome listener carrying one string on success or failure; the controllers below use it
 * both for HTTP replies and for their own results.
 */
package com.obbetec.controller;

public interface Callback {
	public void success(String success);
	public void fail(String fail);
}
