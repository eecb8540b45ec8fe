package clipboard;

/**
 * Implemented by the view that shows the clip history.
 */
public interface ClipboardObserver {
}
