/*
 * Wraps a String-to-Object map that is passed between screens. put, putAll and remove return this,
 * so calls can be chained, and get casts to whatever type the caller expects.
 */
package com.valvoto.integrame.screen;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A simple key/value map to be passed to Screens.
 */
public class Parameters {

	private Map<String, Object> mParameters;

	public Parameters() {
		this(new HashMap<String, Object>());
	}

	public Parameters(Map<String, Object> map) {
		// The given map is stored as is, so later changes through either reference are seen by
		// both.
		mParameters = map;
	}

	public void setParameters(Map<String, Object> map) {
		mParameters = map;
	}

	public Map<String, Object> getParameters() {
		return mParameters;
	}

	@Override
	public String toString() {
		return mParameters.toString();
	}

	/**
	 * The cast is unchecked, so a wrong type fails only at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) mParameters.get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		// Uses containsKey, so a key stored with a null value returns null rather than the
		// default.
		return mParameters.containsKey(key) ? (T) mParameters.get(key) : defaultValue;
	}

	public Parameters put(String key, Object value) {
		mParameters.put(key, value);
		return this;
	}

	public Parameters putAll(Map<String, Object> map) {
		Set<String> keys = map.keySet();
		for (String key : keys) {
			put(key, map.get(key));
		}
		return this;
	}

	public Parameters remove(String key) {
		mParameters.remove(key);
		return this;
	}

	public void clear() {
		mParameters.clear();
	}

}
