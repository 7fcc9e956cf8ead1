/*
 * A checked exception carrying a message and its cause.
 */
package payment;

public class PaymentError extends Exception {
    public PaymentError(String message, Throwable cause) {
        super(message, cause);
    }
}
