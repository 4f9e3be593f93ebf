/*
 * Defines the two callbacks a caller passes to a request: ResponseListener gets the parsed value
 * and ErrorListener gets the RequestError. Listener adds nothing to ResponseListener.
 */
package com.milefen.b2b2c.buyer.network;

/**
 * Holder of the listener types of the request library. Both listeners are always called on the
 * main thread.
 */
public class Response<T> {

    /** Receives the parsed reply of a successful request; never called with null. */
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    /** Another name for {@link ResponseListener}, kept for the callers that use it. */
    public interface Listener<T> extends ResponseListener<T> {
    }

    /** Receives the error of a failed request. */
    public interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
