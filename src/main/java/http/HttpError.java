package http;

/** A failed call: type is the server's code, or 1 for a transport failure. */
public class HttpError extends RuntimeException {
    private final int type;
    /** The answer's wx: for a WeChat login that needs a phone (406), its account. */
    public final String wx;

    public HttpError(int type, String msg) {
        this(type, msg, null);
    }

    public HttpError(int type, String msg, String wx) {
        super(msg);
        this.type = type;
        this.wx = wx;
    }

    public int getType() {
        return type;
    }
}
