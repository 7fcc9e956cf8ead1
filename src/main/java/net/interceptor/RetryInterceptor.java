/*
 * Reruns the rest of the chain each time it throws, and reports every failure to RpcLogger and to
 * the log with its attempt number.
 */
package net.interceptor;

import app.log.Logger;
import monitor.RpcLogger;
import net.jalvovia.HttpException;
import net.jalvovia.HttpInterceptor;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import rpc.RpcUtils;

/**
 * Makes up to 1 + retryCount attempts while they throw; each failure is reported. Any response,
 * whatever its status, ends the loop. The last failure is rethrown.
 */
public class RetryInterceptor implements HttpInterceptor {

    @Override
    public HttpResponse intercept(HttpInterceptor.Chain chain) throws Exception {
        HttpRequest request = chain.getRequest();
        // A negative retry count counts as zero: a retryCount of 2 gives 3 attempts, and -1 gives
        // 1.
        int attempts = 1 + Math.max(0, request.getRetryCount());
        Exception last = null;
        for (int i = 1; i <= attempts; i++) {
            // The elapsed time is measured per attempt, not across all the attempts.
            long start = System.currentTimeMillis();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                last = e;
                // An HttpException supplies the code and message the client set; any other
                // exception gives its simple class name and message.
                String code = e instanceof HttpException ? ((HttpException) e).errorCode : e.getClass().getSimpleName();
                String message = e instanceof HttpException ? ((HttpException) e).errorMessage : e.getMessage();
                RpcLogger.reportRpcError(code, message, RpcUtils.getOperationType(request), request.getUrl(),
                        System.currentTimeMillis() - start, request.getBody());
                Logger.warn("RetryInterceptor", "attempt " + i + "/" + attempts + " failed: " + code + " " + message);
            }
        }
        // last is never null here, because attempts is at least 1 and each iteration either
        // returns or sets it.
        throw last;
    }
}
