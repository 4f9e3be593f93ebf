/*
 * Stand-in for the shop's server, which can't be had: the endpoints the app calls.
 * Adding one is one method: annotate it with @StubServer.Path("/app/xxx.htm"), take the
 * request params, return the reply (a Map or List is written as JSON).
 */
package stubserver;

import java.util.Map;

import static stubserver.StubServer.obj;

class Endpoints {
    private final StubServer server;

    Endpoints(StubServer server) {
        this.server = server;
    }

    private ShopState state() {
        return server.state();
    }

    /** Number of cart rows (not quantities) of cart_type owned by the caller. */
    @StubServer.Path("/app/goods_cart_count.htm")
    Object goodsCartCount(Map<String, String> p) {
        return obj("count_dis", state().cartRows(p, p.get("cart_type")).size());
    }
}
