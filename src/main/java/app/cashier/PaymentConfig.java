package app.cashier;

import bridge.BridgeParams;

/**
 * 收银台配置基类
 */
public class PaymentConfig extends BridgeParams {


}
