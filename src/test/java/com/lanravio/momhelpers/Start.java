package com.lanravio.momhelpers;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: runs the app under Robolectric (its host here) with the
 * stand-in servers, and prints what the screen shows.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		// An array, so the anonymous Runnable can hand the result back.
		final Result[] result = new Result[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = JUnitCore.runClasses(StartScreen.class);
			}
		});
		// Robolectric's main thread never ends
		thread.setDaemon(true);
		thread.start();
		// Returns when the tests end, even though Robolectric's threads live on; System.exit then
		// ends them.
		thread.join();
		if (!result[0].wasSuccessful()) {
			System.out.println(result[0].getFailures());
		}
		// Exit status 0 on success, 1 on failure.
		System.exit(result[0].wasSuccessful() ? 0 : 1);
	}
}
