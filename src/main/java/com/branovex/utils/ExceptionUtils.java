package com.branovex.utils;

/**
 * Looks through a chain of causes.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The first throwable in the chain starting at {@code error} that is a {@code type}, or null. */
    public static <T extends Throwable> T findCause(Throwable error, Class<T> type) {
        Throwable current = error;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return null;
    }
}
