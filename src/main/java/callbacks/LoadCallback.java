/*
 * Generic callback for an asynchronous load, delivering either one result or an error message.
 */
package callbacks;

public interface LoadCallback<T> {
	void onSuccess(T response);

	void onError(String errorMessage);
}
