package constants;

/**
 * Product scenes a payment instance is created for; the names equal the product types.
 */
public enum ProductScene {
    CASHIER_PAYMENT,
    EASY_PAY
}
