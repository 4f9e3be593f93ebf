/*
 * Checks that each way a JSON POST can fail reaches the request's error listener with a status
 * code, and that the response listener never fires. The failures are a missing page, a reply that
 * is not JSON, and a refused connection. A shared helper queues one request on the app's request
 * queue and idles the main looper until one of the two listeners has fired.
 */
package com.milefen.b2b2c.buyer;

import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends ShopTest {

    /** Sends a request to url and waits for whichever listener is called. */
    private RequestError send(String url, final AtomicReference<JSONObject> reply) throws Exception {
        // Set only by the error listener; send returns it, so null means the response listener
        // fired instead.
        final AtomicReference<RequestError> error = new AtomicReference<RequestError>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cart_type", 2);
        CacheManager.getInstance(context()).getStore().add(new JsonPostRequest(context(),
                url, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        reply.set(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError e) {
                        error.set(e);
                    }
                }, params));
        // Waits on either outcome, so a failing request does not time out; idleUntil fails the
        // test after ten seconds if neither listener fires.
        idleUntil(() -> reply.get() != null || error.get() != null);
        return error.get();
    }

    @Test
    public void failedRequestsReachTheErrorListener() throws Exception {
        AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
        String base = ServerConfig.getBaseUrl(context());
        assertEquals(404, send(base + "/app/no_such_page.htm", reply).statusCode);

        server.handle("/app/not_json.htm", params -> "<html>busy</html>");
        // The page answers 200 with HTML, so the request still fails, and the error carries the
        // HTTP status of 200 rather than 0.
        assertEquals(200, send(base + "/app/not_json.htm", reply).statusCode);

        // nothing listens on port 1: the connection itself fails
        assertEquals(0, send("http://127.0.0.1:1/app/goods_cart_count.htm", reply).statusCode);
        // The same reply reference went through all three sends, so null here shows that no
        // failure reached the response listener.
        assertNull(reply.get());
    }
}
