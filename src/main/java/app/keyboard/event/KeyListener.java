/*
 * Maps the key-view callbacks onto handler callbacks through default methods, so an implementer
 * overrides only the names it handles and inherits no-ops for the rest.
 */
package app.keyboard.event;

/**
 * Key events of the keyboard views, the service and the input handlers. The views call the first
 * group of names and the service and handlers implement the second, so each view name hands on to
 * its handler name.
 */
public interface KeyListener {
    default void onKey(int code, int[] codes, int multiTapIndex) { handleKey(code, codes, multiTapIndex); }

    /**
     * A press reaches onShiftKey by way of onKeyFeedback, so overriding either one changes press
     * handling.
     */
    default void onPress(int code) { onKeyFeedback(code); }

    default void onRelease(int code) { onKeyReleased(code); }

    default void onText(CharSequence text) { commitTemplateText(text); }

    /**
     * A long press is delivered to onKeyPressed, not to handleKey.
     */
    default void onLongPress(int code) { onKeyPressed(code); }

    default void onTouch(int x, int y, int action, long eventTime) { onCursorUpdate(x, y, action, eventTime); }

    /**
     * Moves and repeats have no handler counterpart; by default they do nothing.
     */
    default void onMove(int code, int x, int y, long eventTime) { }

    default void onRepeat(int code) { }

    default void handleKey(int code, int[] codes, int multiTapIndex) { }

    /** Press-time feedback; a handler's press slot is onShiftKey. */
    default void onKeyFeedback(int code) { onShiftKey(code); }

    default void onShiftKey(int code) { }

    default void onKeyReleased(int code) { }

    default void commitTemplateText(CharSequence text) { }

    default void onKeyPressed(int code) { }

    default void onCursorUpdate(int x, int y, int action, long eventTime) { }
}
