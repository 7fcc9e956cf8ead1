/*
 * Checked exception carrying an error code and message as public fields; toString prints both.
 */
package net.jalvovia;

public class HttpException extends Exception {

    public String errorCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "HttpException{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
