package callbacks;

public interface LoadCallback<T extends Object> {
	void onSuccess(T response);

	void onError(String errorMessage);
}
