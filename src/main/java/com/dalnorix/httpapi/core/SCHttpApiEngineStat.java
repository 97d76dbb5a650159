package com.dalnorix.httpapi.core;

/**
 * Counts of the engine's requests.
 */
public class SCHttpApiEngineStat {
	public int requestCount;
	public int failedCount;
}
