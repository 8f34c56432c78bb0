/*
 * Empty ServiceListener implementation; subclasses override only the callbacks they need.
 */
package hr.cs.aviion.core.async.listener;

public abstract class ServiceListenerAdapter<T> implements ServiceListener<T> {
	@Override
	public void onError(final CloudServiceException e) {
	}

	@Override
	public void onSuccess(final T result) {
	}
}
