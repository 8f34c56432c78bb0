package hr.cs.aviion.core.async.listener;

/**
 * Listener for the return of a cloud service request.
 */
public interface ServiceListener<T> {
    void onSuccess(T result);

    /**
     * Receives the failure of the request as a CloudServiceException.
     */
    void onError(CloudServiceException e);
}
