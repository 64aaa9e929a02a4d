/*
 * Unchecked exception for rejected input; IllegalArgumentException handlers also catch it.
 */
package exceptions;

public class InvalidInputException extends IllegalArgumentException {
    public InvalidInputException(String message) {
        super(message);
    }
}
