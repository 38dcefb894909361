/*
 * Carries a checked error for a value a circuit cannot take, with text meant for the user.
 */
package app.resistor;

/**
 * A value that a circuit cannot take; the message says why and is shown to the user.
 */
public final class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
