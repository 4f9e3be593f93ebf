/*
 * Holds the retry state of one request, which is the timeout for the next attempt and the number
 * of retries used so far. retry() either counts one more attempt and grows the timeout, or
 * rethrows the error once the limit is reached.
 */
package com.milefen.b2b2c.buyer.network;

/**
 * A fixed number of retries, each with the timeout grown by the backoff multiplier. With zero
 * retries a request is never sent twice.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /** Timeout used when a request sets no policy. */
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    /** Retries used when a request sets no policy. */
    public static final int DEFAULT_MAX_RETRIES = 1;
    /** Backoff multiplier used when a request sets no policy. */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    /** The default policy: a 10 s timeout and one retry. */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public void retry(RequestError error) throws RequestError {
        if (currentRetryCount >= maxNumRetries) {
            throw error;
        }
        currentRetryCount++;
        // The timeout grows by its own value times the multiplier. With the defaults, a 10000 ms
        // timeout becomes 20000 ms for the single retry. A multiplier of 0 leaves it unchanged.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
