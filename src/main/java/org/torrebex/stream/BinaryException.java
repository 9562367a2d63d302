package org.torrebex.stream;

/** Raised when a ByteSource's data cannot be read. */
public class BinaryException extends Exception {
    public BinaryException(String message) {
        super(message);
    }
}
