/*
 * Base for interceptor chains that holds the request; subclasses supply proceed.
 */
package net.jalvovia;

public abstract class HttpChainCall implements HttpInterceptor.Chain {

    public final HttpRequest request;

    public HttpChainCall(HttpRequest request) {
        this.request = request;
    }

    @Override
    public HttpRequest getRequest() {
        return this.request;
    }

}
