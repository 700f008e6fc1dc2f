package com.privaria.project.browser.cache;

/**
 * Holds the one BrowserCache, created when first asked for.
 */
final class BrowserCacheHolder {
	static final BrowserCache INSTANCE = new BrowserCache();

	private BrowserCacheHolder() {
	}
}
