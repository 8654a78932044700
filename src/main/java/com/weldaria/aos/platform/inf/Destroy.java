package com.weldaria.aos.platform.inf;

/**
 * Pairs a destroy action with a query for whether it happened.
 */
public interface Destroy {
	void destroy();

	Boolean destroyed();
}
