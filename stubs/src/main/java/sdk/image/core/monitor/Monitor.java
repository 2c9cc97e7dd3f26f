package sdk.image.core.monitor;

/**
 * Stand-in for the image library's monitor that an ImageBinder may be given (that library is not
 * to be had here). The binder only keeps it, so it has no members.
 */
public interface Monitor {
}
