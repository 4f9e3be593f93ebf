/*
 * Carries the cause of a failed request to the error listener, along with the status and the raw
 * body, so a caller can inspect a server's error reply.
 */
package com.milefen.b2b2c.buyer.network;

/**
 * A failed request: an HTTP status outside 2xx, an I/O error or timeout, or a reply that is not a
 * JSON object. The status is 0 and the data null when no HTTP reply was read.
 */
public class RequestError extends Exception {
    /** The HTTP status code of the reply, or 0 when there was no reply. */
    public final int statusCode;
    /** The raw body of the reply, or null when there was none. */
    public final byte[] data;

    public RequestError(String message) {
        this(message, null, 0, null);
    }

    public RequestError(Throwable cause) {
        // The message is the cause's toString(), or the text "null" when the cause is null.
        this(String.valueOf(cause), cause, 0, null);
    }

    public RequestError(String message, Throwable cause, int statusCode, byte[] data) {
        super(message, cause);
        this.statusCode = statusCode;
        this.data = data;
    }
}
