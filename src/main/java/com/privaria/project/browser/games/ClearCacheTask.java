/*
 * Adapts a ClearCacheService into a Runnable whose run only calls clearCache on the service given
 * at construction.
 */
package com.privaria.project.browser.games;

class ClearCacheTask implements Runnable {

	final ClearCacheService service;

	ClearCacheTask(ClearCacheService clearcacheservice) {
		service = clearcacheservice;
	}

	@Override
	public void run() {
		service.clearCache();
	}
}
