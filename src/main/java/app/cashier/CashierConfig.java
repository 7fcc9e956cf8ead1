package app.cashier;

/**
 * 收银台配置
 */
public final class CashierConfig extends PaymentConfig {


}
