package com.milefen.b2b2c.buyer.network;

/**
 * Other names for the listener types in {@link Response}, kept for the callers that import them
 * from here.
 */
public class NetResponse {

    /** Same as {@link Response.ResponseListener}. */
    public interface ResponseListener<T> extends Response.ResponseListener<T> {
    }

    /** Same as {@link Response.ErrorListener}. */
    public interface ErrorListener extends Response.ErrorListener {
    }
}
