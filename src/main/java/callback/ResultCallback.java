package callback;

public interface ResultCallback<T> {
    void callback(T result);
}
