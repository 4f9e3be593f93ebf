/*
 * Turns the raw reply body of a form POST into a JSONObject in parseResponse(). Every way that
 * step can fail ends in a RequestError, so the error listener is told instead of the success
 * listener.
 */
package com.milefen.b2b2c.buyer.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form POST whose reply must be a JSON object. Any other reply goes to the error listener, so
 * the success listener never gets null.
 */
public class JsonPostRequest extends BaseRequest<JSONObject> {

    /**
     * The context is not kept, so an Activity passed here is not leaked by a pending request.
     */
    public JsonPostRequest(Context context, String url, Response.ResponseListener<JSONObject> listener,
                           Response.ErrorListener errorListener, Map<String, ?> params) {
        super(url, params, listener, errorListener);
    }

    @Override
    protected JSONObject parseResponse(byte[] body, String charset) throws RequestError {
        if (body == null) {
            throw new RequestError("Empty reply");
        }
        try {
            // The body is decoded with the reply's charset. A charset the platform does not know,
            // or text that is not a JSON object (an array, say), ends in the catch below.
            return new JSONObject(new String(body, charset));
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new RequestError("Reply is not a JSON object", e, 0, body);
        }
    }
}
