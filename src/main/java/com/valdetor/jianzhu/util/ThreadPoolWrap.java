/*
 * Shares one lazily created pool of five fixed threads for background work. getThreadPool is
 * synchronized, so concurrent first calls still make a single instance, and tasks beyond five wait
 * in the pool's queue.
 */
package com.valdetor.jianzhu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求等耗时任务的线程池
 */
public class ThreadPoolWrap {

	private static final int THREAD_COUNT = 5;

	private static ThreadPoolWrap instance;

	private ExecutorService service = Executors.newFixedThreadPool(THREAD_COUNT);

	private ThreadPoolWrap() {
	}

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable runnable) {
		service.execute(runnable);
	}
}
