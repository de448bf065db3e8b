package viewmodel;

/**
 * One answer of a load: the error code (the code for "no error" on success), the loaded data and
 * the error's detail message.
 */
public class Resource<E, T> {
    private final E error;
    private final T data;
    private final String errorDetail;

    public Resource(E error, T data, String errorDetail) {
        this.error = error;
        this.data = data;
        this.errorDetail = errorDetail;
    }

    public E getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
