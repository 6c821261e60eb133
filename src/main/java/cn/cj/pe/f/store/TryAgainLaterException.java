package cn.cj.pe.f.store;

/**
 * Unchecked exception with a fixed message, or wrapping a cause passed in.
 */
public final class TryAgainLaterException extends RuntimeException {
    public TryAgainLaterException() {
        super("please try again later");
    }

    public TryAgainLaterException(final Throwable t) {
        super(t);
    }
}
