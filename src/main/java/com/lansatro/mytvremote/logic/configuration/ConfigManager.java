/*
 * A lazily created process-wide singleton exposes the provider name. getInstance is synchronized,
 * so only one instance is ever made.
 */
package com.lansatro.mytvremote.logic.configuration;

public class ConfigManager {
	private static ConfigManager instance;

	private String providerName;

	public static synchronized ConfigManager getInstance() {
		if (instance == null)
			instance = new ConfigManager();
		return instance;
	}

	public String getProviderName() {
		return providerName;
	}
}
