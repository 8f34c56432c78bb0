package hr.cs.aviion.core.async.listener;

/**
 * An exception that is produced when an error occurs during a call to a cloud service.
 */
public class CloudServiceException extends Exception {
    /**
     * Code and description are set only here. The cause constructor leaves code 0 and description
     * null.
     */
    public CloudServiceException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    private int code;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public CloudServiceException(Throwable cause) {
        super(cause);
    }
}
