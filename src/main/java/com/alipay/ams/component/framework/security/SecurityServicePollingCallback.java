/*
 * Receives the results of the security pollers: environment info together with the security code,
 * and the apdid token as JSON text.
 */
package com.alipay.ams.component.framework.security;

/**
 * Answers of SecurityServiceInternal's pollers.
 */
public interface SecurityServicePollingCallback {
    void respEnvInfoWithSecurityCode(String envInfo);

    void respApdidToken(String tokenJson);
}
