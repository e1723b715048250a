package com.cynoro.util.xml;

/**
 * File format was wrong. Even after validation with a schema this error may appear.
 * 
 */
public class InputFileNotValidException extends Exception {
    private static final long serialVersionUID = 1L;
    private String message;

    /**
     * Kept in this field rather than passed to Exception, so getMessage is overridden to return
     * it; it may be null.
     */
    public InputFileNotValidException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
