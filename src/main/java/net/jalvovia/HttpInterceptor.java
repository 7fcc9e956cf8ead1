/*
 * Interceptors receive a Chain, whose proceed turns a request into a response.
 */
package net.jalvovia;

public interface HttpInterceptor {

    HttpResponse intercept(Chain chain) throws Exception;

    interface Chain {
        HttpRequest getRequest();

        HttpResponse proceed(HttpRequest request) throws Exception;
    }
}
