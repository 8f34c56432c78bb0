package hr.cs.aviion.core.model;

import java.io.Serializable;

/**
 * Generic web response.
 */
public class GenericResponse<T> implements Serializable {

    /**
     * Error code received when replay restriction came.
     */
    public static final int ERROR_CODE_REPLAY_RESTRICTION = 602;

    /**
     * Stays 0 until set, since it is a primitive int. Compare it against codes such as
     * ERROR_CODE_REPLAY_RESTRICTION, never against null.
     */
    private int errorCode;
    private String errorDescription;
    /**
     * Null until set. Java serialization of a response that holds a result also needs T to be
     * Serializable, or writing it throws NotSerializableException.
     */
    private T result;

    /**
     * Gets the error code obtained from the platform
     *
     * @return errorCode    Error code obtained from the platform
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the error description obtained from the platform
     *
     * @return errorDescription    Error description obtained from the platform
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Gets the generic result obtained from the platform
     *
     * @return result   Generic result of type T
     */
    public T getResult() {
        return result;
    }

    /**
     * Sets the error code obtained from the platform
     *
     * @param errorCode     Error code obtained from the platform
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Sets the error description obtained from the platform
     *
     * @param errorDescription    Error description obtained from the platform
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Sets the generic result obtained from the platform
     *
     * @param result    Generic result of type T
     */
    public void setResult(T result) {
        this.result = result;
    }
}
