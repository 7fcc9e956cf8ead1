package app.cashier;

/**
 * Easypay配置类。
 */
public final class EasyPayConfig extends PaymentConfig {

}
