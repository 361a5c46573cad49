package com.velberia.xg.tako.utils;

/**
 * The feedback server's base address: the system property tako.service_api, read on each call.
 */
public class TakoConfig {
	private static TakoConfig instance;

	public static synchronized TakoConfig getInstance() {
		if (instance == null) {
			instance = new TakoConfig();
		}
		return instance;
	}

	public String getService_api() {
		return System.getProperty("tako.service_api", "http://127.0.0.1:8080");
	}
}
