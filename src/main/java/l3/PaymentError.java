package l3;

public class PaymentError extends Exception {
    public PaymentError(String message, Throwable cause) {
        super(message, cause);
    }
}
