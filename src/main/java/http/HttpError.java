package http;

/** A failed call: type is the server's code, or 1 for a transport failure. */
public class HttpError extends RuntimeException {
    private final int type;

    public HttpError(int type, String msg) {
        super(msg);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
