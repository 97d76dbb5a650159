package com.dalnorix.httpapi.core;

/**
 * The engine's statistics holder; the engine keeps one and reads nothing from it yet.
 */
public class SCHttpApiEngineStat {
}
