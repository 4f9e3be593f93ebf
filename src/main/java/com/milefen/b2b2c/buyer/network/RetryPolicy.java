package com.milefen.b2b2c.buyer.network;

/**
 * Timeout and retry settings of one request. An instance belongs to a single request, because it
 * counts the attempts made so far.
 */
public interface RetryPolicy {

    /** The connect and read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /**
     * Prepares another attempt after the given failure, or throws the error when no retry is
     * left.
     */
    void retry(RequestError error) throws RequestError;
}
