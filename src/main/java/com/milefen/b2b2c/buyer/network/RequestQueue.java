/*
 * Hands each added request to a fixed pool of worker threads, where its perform() is called. add()
 * only queues the work, so the caller never blocks on the network.
 */
package com.milefen.b2b2c.buyer.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a small pool of daemon threads. Requests run in parallel, so replies may come
 * back in any order. Nothing is cached or cancelled.
 */
public class RequestQueue {
    private static final int THREAD_COUNT = 4;

    /**
     * At most four requests run at once, and any further ones wait in the pool's unbounded queue.
     * Daemon threads do not keep the process alive, and the counter names them request-1,
     * request-2 and so on.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT,
            new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "request-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /** Queues the request and returns at once; may be called from any thread. */
    public <T> BaseRequest<T> add(final BaseRequest<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.perform();
            }
        });
        return request;
    }

    /** Same as {@link #add}. */
    public <T> BaseRequest<T> addRequest(BaseRequest<T> request) {
        return add(request);
    }
}
