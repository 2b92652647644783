/*
 * Backend stand-in (not app code): a handler for the paths under one prefix.
 */
package com.calvatia.backend;

public interface Route {
	/**
	 * Returns a fastjson JSONObject or JSONArray (sent as JSON), a String (sent as XML when it
	 * starts with '<', else as text) or a byte[] (sent as a PNG image).
	 */
	Object handle(Request request) throws Exception;
}
