// Stand-in for the com.cynorio analytics library's AnalyticsConfig: the server base URL the app sets.
package com.cynorio.analy.config;

public final class AnalyticsConfig {
	public static String baseUrl;

	private AnalyticsConfig() {
	}
}
