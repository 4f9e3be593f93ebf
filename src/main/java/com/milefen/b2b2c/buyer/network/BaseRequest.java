/*
 * Runs one form-encoded POST on a worker thread and delivers the outcome on the main thread.
 * perform calls performWithRetries, which encodes the copied params once and repeats performOnce
 * with the policy's timeout until it returns or a RequestError escapes. performOnce sends the
 * body, turns a non-2xx status into a RequestError, and hands a 2xx body to the subclass's
 * parseResponse with the charset from Content-Type. perform then posts exactly one callback,
 * success or error, through a main-looper Handler.
 */
package com.milefen.b2b2c.buyer.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form POST request that performs itself on a worker thread of the {@link RequestQueue} and
 * posts its result to the main thread. Subclasses turn the reply body into the result type.
 */
public abstract class BaseRequest<T> {
    private final String url;
    private final Map<String, String> params;
    private final Response.ResponseListener<T> listener;
    private final Response.ErrorListener errorListener;
    /**
     * volatile because setRetryPolicy may be called on another thread while perform reads the
     * field on a worker thread. Each request starts with its own DefaultRetryPolicy instance.
     */
    private volatile RetryPolicy retryPolicy = new DefaultRetryPolicy();

    /**
     * The params map is copied here, so later changes by the caller are not sent. Values are
     * turned into text with String.valueOf, and null values are sent as "".
     */
    protected BaseRequest(String url, Map<String, ?> params, Response.ResponseListener<T> listener,
                          Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        // LinkedHashMap keeps the caller's iteration order, so the body lists fields in that
        // order. Example: {page=2, q=null} becomes page="2" and q="", and a null key becomes
        // "null".
        this.params = new LinkedHashMap<String, String>();
        // A null map gives an empty body.
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                this.params.put(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
            }
        }
    }

    /** Replaces the timeout and retry settings; takes effect if set before the request runs. */
    public BaseRequest<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Returns this so the call can be chained.
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Turns a 2xx reply body into the result, which must not be null. */
    protected abstract T parseResponse(byte[] body, String charset) throws RequestError;

    /**
     * Sends the request, retrying as the policy allows, and posts the result or the error to the
     * main thread. Runs on a worker thread.
     */
    void perform() {
        T result;
        try {
            result = performWithRetries();
        } catch (RequestError e) {
            postError(e);
            return;
        } catch (RuntimeException e) {
            postError(new RequestError(e));
            return;
        }
        postResponse(result);
    }

    private T performWithRetries() throws RequestError {
        // Read once, so a policy set while the request runs does not change it midway.
        RetryPolicy policy = retryPolicy;
        // Encoded once and reused by every attempt.
        byte[] body = encodeParams();
        // The loop ends only by returning a result or by a thrown RequestError, so retries stop
        // only when policy.retry throws. HTTP error statuses and parse errors are RequestErrors
        // and leave at once, without a retry.
        while (true) {
            try {
                return performOnce(body, policy.getCurrentTimeout());
            } catch (MalformedURLException e) {
                throw new RequestError("Bad url: " + url, e, 0, null);
            } catch (IOException e) {
                // Only failures without an HTTP reply (timeouts, connection errors) are retried.
                policy.retry(new RequestError(String.valueOf(e), e, 0, null));
            }
        }
    }

    private T performOnce(byte[] body, int timeoutMs) throws IOException, RequestError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same timeout bounds both connecting and each read.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            // The body length is known, so the body is streamed with a fixed Content-Length
            // instead of being buffered.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // getResponseCode can throw IOException when the connection drops, and that counts as
            // a retryable failure.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // The error body may be null when the server sends none; the RequestError carries
                // the status and whatever body there is.
                byte[] data = readFully(connection.getErrorStream());
                throw new RequestError("HTTP " + status, null, status, data);
            }
            byte[] data = readFully(connection.getInputStream());
            try {
                return parseResponse(data, charsetOf(connection.getContentType()));
            } catch (RequestError e) {
                throw new RequestError(e.getMessage(), e.getCause(), status, data);
            }
        } finally {
            // Runs after success, failure or an IOException, so each attempt releases its
            // connection.
            connection.disconnect();
        }
    }

    private byte[] encodeParams() throws RequestError {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns spaces into '+' and escapes reserved characters. Example: {a="x
                // y", b=""} gives a=x+y&b=.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RequestError(e);
        }
    }

    /** Reads the whole stream and closes it; a null stream gives null. */
    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The charset named in a Content-Type header, or UTF-8 when none is named. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // The match is case-insensitive, so "Charset=" also matches. Example: text/html;
                // charset="utf-8" gives utf-8 after trimming and removing the quotes. A bare
                // charset= fails the length test, and the method falls back to UTF-8.
                if (p.regionMatches(true, 0, "charset=", 0, 8) && p.length() > 8) {
                    return p.substring(8).trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private void postResponse(final T result) {
        // A new Handler on the main looper for each post, so listener calls always run on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }

    private void postError(final RequestError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }
}
