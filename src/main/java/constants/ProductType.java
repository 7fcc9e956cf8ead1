/*
 * Holds the single product type, EASY_PAY.
 */
package constants;

public enum ProductType {
    EASY_PAY
}
