/*
 * Wraps one static cached pool, created when the class loads, that starts threads on demand and
 * reuses idle ones.
 */
package com.elterel.user.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests off the main thread on one shared pool.
 */
public class ThreadPoolFactory {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
