package com.privaria.project.browser.utils;

import java.io.IOException;

/**
 * Runs the system chmod program on downloaded files and folders.
 */
public class BaseHelper {

	/**
	 * Runs "chmod mode path" and waits for it. Where there is no chmod program the mode is left
	 * as it is.
	 */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
