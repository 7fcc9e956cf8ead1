package net.interceptor;

import monitor.RpcLogger;
import net.jalvovia.HttpInterceptor;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

/**
 * Reports the start and end of each call. Exceptions pass through: RetryInterceptor reports them.
 */
public class LoggingInterceptor implements HttpInterceptor {

    @Override
    public HttpResponse intercept(HttpInterceptor.Chain chain) throws Exception {
        HttpRequest request = chain.getRequest();
        RpcLogger.reportRpcStart(request);
        long start = System.currentTimeMillis();
        HttpResponse response = chain.proceed(request);
        RpcLogger.reportRpcEnd(request, response, System.currentTimeMillis() - start);
        return response;
    }
}
