/*
 * Turns key codes from the keyboard view into editor edits and serves as the base for the
 * language-specific handlers. handleKey dispatches by code: backspace is deferred to
 * onKeyReleased, and separator and digit codes commit any composition and go straight to the
 * editor. Other positive codes are appended to the composer and shown as composing text, and
 * negative codes cover shift, navigation, clipboard and done. The composer, its parallel
 * candidates list and composerSnapshot are shared state that subclasses reshape by overriding
 * appendCode, commitComposing, isWordCharacter, setShift and updateShiftState.
 */
package app.keyboard.predict;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.keyboard.KeyboardSettings;
import com.lanlazo.broccoli.R;
import clipboard.ClipboardHistory;
import app.hangul.compose.Composer;
import app.keyboard.event.KeyListener;
import app.ime.keyboard.editor.ImeInputInfo;
import app.keyboard.layout.KeyPanel;
import util.log.Logger;

import com.lanlazo.broccoli.KeyboardService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseInputHandler implements KeyListener {
    /**
     * Set by inputCharacter after each composed character, so elapsedSinceLastKey measures the gap
     * from the previous composed character, not from separators or control keys.
     */
    public long lastKeyTime;
    /**
     * Code of the previous handleKey call, written at its end; double-space punctuation compares
     * against it.
     */
    public int lastKeyCode;
    /**
     * Editor action run by commitKey for a newline; zero or less, or IME_ACTION_NONE, sends a
     * plain Enter key instead.
     */
    public int imeAction;

    public KeyboardService service;
    public KeyPanel primaryLayout;
    /**
     * The constructor uses the primary panel here when no secondary is given, so shift handling
     * branches on whether both fields hold the same object.
     */
    public KeyPanel secondaryLayout;

    public Composer composer;
    /**
     * Copy of the last committed composition, set by commitComposing and cleared by any new append
     * or delete, or when commitComposing finds nothing to commit.
     */
    public Composer composerSnapshot;
    /**
     * Alternative compositions that receive every appended character and lose one on each delete,
     * kept in step with composer.
     */
    public List<Composer> candidates = new ArrayList<Composer>();

    public String wordSeparators;
    /**
     * One single-character string per character of the punctuation resource.
     */
    public List<String> punctuations;
    public ImeInputInfo settings;

    /**
     * True between a backspace press in handleKey and the next key release.
     */
    public boolean deleteHeld = false;

    public BaseInputHandler(Context context, KeyPanel primary, KeyPanel secondary, Composer comp) {
        this.service = (KeyboardService) context;
        primaryLayout = primary;
        secondaryLayout = (secondary == null) ? primary : secondary;
        composer = comp;

        Resources resources = context.getResources();
        wordSeparators = resources.getString(R.string.word_separators);
        punctuations = new ArrayList<String> ();

        String punct;
        // The punctuation set depends on whether the number row is shown.
        if(KeyboardSettings.rowNumberOn)
            punct = resources.getString(R.string.suggested_punctuations_no_number);
        else
            punct = resources.getString(R.string.suggested_punctuations);
        for(int i = 0; i < punct.length(); i++) {
            punctuations.add(String.valueOf(punct.charAt(i)));
        }
    }

    /**
     * Commits any composition, clears the composing region and inserts the template in one batch
     * edit. A text equal to one of the three tokens becomes the long date, the time or a newline.
     * Otherwise a date or time token is replaced only where a space follows or precedes it, and
     * the newline token everywhere. For example the date token, a space and a word become the
     * date, a space and the word.
     */
    @Override
    public void commitTemplateText(CharSequence text) {
        InputConnection conn = getInputConnection();
        if(conn == null) return;

        conn.beginBatchEdit();
        commitComposing();
        conn.setComposingText("", 0);

        String dateText, timeText;

        dateText = DateFormat.getLongDateFormat(service).format(new Date());
        timeText = DateFormat.getTimeFormat(service).format(new Date());

        String t;
        if("%날짜".equals(text)) {
            t = dateText;
        } else if("%시간".equals(text)) {
            t = timeText;
        } else if("%줄바꿈".equals(text)) {
            t = "\n";
        } else {
            t = text.toString()
                    .replace("%날짜 ", dateText + " ")
                    .replace("%시간 ", timeText + " ")
                    .replace(" %날짜", " " + dateText)
                    .replace(" %시간", " " + timeText)
                    .replace("%줄바꿈", "\n");
        }
        conn.commitText(t, 1);
        conn.endBatchEdit();
        updateShiftState(service.getCurrentInputEditorInfo());
    }

    @Override
    public void onKeyReleased(int pCode) {
        // Backspace acts on release. Its press only sets deleteHeld in handleKey.
        if(pCode == Keyboard.KEYCODE_DELETE)
            handleDelete();

        // Cleared on every release, so a character key sees deleteHeld only while backspace is
        // still down.
        deleteHeld = false;
    }

    @Override
    public void onKeyPressed(int pCode) {
    }

    /**
     * Every path ends by recording lastKeyCode and, when pendingCommit is set, committing and
     * clearing the composition.
     */
    @Override
    public void handleKey(int pCode, int[] pNearCodes, int pMultiTapIndex) {
        if(pCode == Keyboard.KEYCODE_DELETE) { // Backspace key will trigger event only on key release
            deleteHeld = true;
        }
        else if(pCode == Keyboard.KEYCODE_SHIFT) { // Shift key
            // With two distinct panels shift toggles here; with one shared panel onShiftKey
            // toggles it instead, so each shift press toggles once.
            if (primaryLayout != secondaryLayout)
                toggleShift();
            // shift never clears composition
        }
        else if (pCode == Keyboard.KEYCODE_CANCEL) {
            commitComposing();
        }
        else if (pCode > 0) { // Everything else
            if(isWordCharacter(pCode)) {
                commitComposing();
                commitKey(pCode);
                // Two spaces in a row after a letter, digit, closing quote or bracket become a
                // period and a space when both settings allow it. For example with "d" and two
                // spaces before the cursor, the spaces are deleted and ". " committed, leaving "d.
                // ".
                if(lastKeyCode == ' ' && pCode == ' ' &&
                        settings.autoPunctuate && KeyboardSettings.periodDoubleSpace) {
                    InputConnection conn = getInputConnection();
                    if(conn != null) {
                        CharSequence beforeText = conn.getTextBeforeCursor(3, 0);
                        // Exactly three characters are needed, so near the start of the field
                        // nothing changes.
                        if(beforeText != null && beforeText.length() == 3) {
                            char c = beforeText.charAt(0);
                            boolean doublePunct =
                                    Character.isLetterOrDigit(c) || (c == '\'') || (c == '"')
                                            || (c == ')') || (c == ']') || (c == '}') || (c == '>');
                            if(doublePunct && beforeText.charAt(1) == ' ' && beforeText.charAt(2) == ' ') {
                                conn.deleteSurroundingText(2, 0);
                                conn.commitText(". ", 1);
                            }
                        }
                    }
                }
                updateShiftState(service.getCurrentInputEditorInfo());
            } else {
                // A character key arriving while backspace is still held first removes the last
                // composed character and trims the candidates to match.
                if (deleteHeld && composer.length() > 0) {
                    composer.deleteLast();
                    removeEmptyCandidates();
                }
                inputCharacter(pCode, pNearCodes, pMultiTapIndex);
            }

        } else if(pCode <= KeyPanel.KEYCODE_UP &&
                pCode >= KeyPanel.KEYCODE_RIGHT) { // Directional navigation keys
            // Codes run downward from KEYCODE_UP to KEYCODE_RIGHT, so the range test needs
            // KEYCODE_RIGHT <= KEYCODE_UP. The same holds for the clipboard range.
            commitComposing();
            if(pCode == KeyPanel.KEYCODE_UP) {
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
            } else if(pCode == KeyPanel.KEYCODE_DOWN) {
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if(pCode == KeyPanel.KEYCODE_LEFT) {
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if(pCode == KeyPanel.KEYCODE_RIGHT) {
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }

        } else if(pCode <= KeyPanel.KEYCODE_SELECT_ALL &&
                pCode >= KeyPanel.KEYCODE_PASTE) { // Clipboard action keys
            commitComposing();
            // Clipboard keys do nothing when the service has no clipboard helper.
            ClipboardHistory helper = service.clipboardHelper;
            if(helper != null) {
                if(pCode == KeyPanel.KEYCODE_SELECT_ALL) {
                    InputConnection conn = helper.currentConnection();
                    conn.finishComposingText();
                    conn.performContextMenuAction(android.R.id.selectAll);
                } else if(pCode == KeyPanel.KEYCODE_COPY) {
                    helper.copySelection();
                } else if(pCode == KeyPanel.KEYCODE_CUT) {
                    helper.cutSelection();
                } else if(pCode == KeyPanel.KEYCODE_PASTE) {
                    // Paste is logged through the helper's analytics before the paste action runs.
                    helper.analytics.logEvent("K01_Keyboard_clipboard_paste", null);
                    helper.currentConnection().performContextMenuAction(android.R.id.paste);
                }
            }
        } else if (pCode == KeyPanel.KEYCODE_DONE) {
            commitComposing();
        }

        lastKeyCode = pCode;
        // When pendingCommit is set, every key ends with the composing buffer committed and the
        // composer, candidates and snapshot cleared.
        if(pendingCommit) {
            InputConnection conn = getInputConnection();
            if(conn != null) {
                if(composer.length() > 0) {
                    conn.commitText(composer.buffer, 1);
                }
            }
            clearComposing();
        }
    }

    @Override
    public void onShiftKey(int pCode) {
        // Toggles only for a single shared panel; the two-panel case is handled in handleKey.
        if(pCode == Keyboard.KEYCODE_SHIFT && primaryLayout == secondaryLayout)
            toggleShift();
    }

    public void onSessionEnd() { }

    @Override
    public void onCursorUpdate(int selectionStart, int selectionEnd,
                               int composingSpanStart, long lastKeyDownTime) { }



    /**
     * Any new character invalidates composerSnapshot; the character goes to the composer and to
     * every candidate. multiTapIndex is unused here but subclass overrides read it.
     */
    public void appendCode(int pCode, int multiTapIndex) {
        composerSnapshot = null;
        composer.append((char) pCode);
        appendToCandidates((char) pCode);
    }

    public void appendToCandidates(char key) {
        for(Composer c : candidates) {
            c.append(key);
        }
    }

    public void clearComposing() {
        composer.clear();
        candidates.clear();
        composerSnapshot = null;
    }

    /**
     * Keeps a copy of the committed buffer in composerSnapshot before clearing; with nothing
     * composed the snapshot is cleared instead.
     */
    public void commitComposing() {
        if(composer.length() > 0) {
            getInputConnection().commitText(composer.buffer, 1);
            composerSnapshot = composer.copy();

            composer.clear();
            candidates.clear();
        } else {
            composerSnapshot = null;
        }
    }

    public InputConnection getInputConnection() { return service.getCurrentInputConnection(); }

    /**
     * Returns the primary panel's langType, falling back to the English language resource if
     * reading it throws.
     */
    public String getLanguageCode() {
        String def = service.getString(R.string.kbd_lang_en);
        try {
            def = primaryLayout.langType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public long elapsedSinceLastKey() {
        return System.currentTimeMillis() - lastKeyTime;
    }

    /**
     * Removes the last composed character and redraws the composition, or sends a DEL key event to
     * the editor when nothing is composed.
     */
    public void handleDelete() {
        InputConnection conn = getInputConnection();

        if(composer.length() > 0) {
            composerSnapshot = null;
            composer.deleteLast();

            // Committing an empty string replaces the now empty composing region.
            if(composer.length() > 0)
                conn.setComposingText(composer.buffer, 1);
            else
                conn.commitText("", 0);
            removeEmptyCandidates();
        } else {
            service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(service.getCurrentInputEditorInfo());
    }

    /**
     * Appends through appendCode, so subclass composing rules apply, then shows the whole buffer
     * as composing text. lastKeyTime is stamped after appendCode, which lets appendCode read the
     * gap to the previous character.
     */
    public void inputCharacter(int pCode, int[] keyCodes, int multiTapIndex) {
        appendCode(pCode, multiTapIndex);
        getInputConnection().setComposingText(composer.buffer, 1);

        updateShiftState(service.getCurrentInputEditorInfo());
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Drops the composition without committing it and turns shift off.
     */
    public void resetState() {
        clearComposing();
        setShift(false);
    }

    public void setCompositionEnabled(boolean state) { }

    public void setShift(boolean state) {
        primaryLayout.setShifted(state);
        secondaryLayout.setShifted(state);
    }

    public void toggleShift() {
        setShift(!(primaryLayout.shifted));
    }

    /**
     * Only logs here; subclasses override it to set shift from the editor state.
     */
    public void updateShiftState(EditorInfo attr) {
        Logger.i("updateShiftKeyState() called with: attr = [" + attr + "]");
    }

    public boolean isAutoSpaceEnabled() { return KeyboardSettings.popupOn; }

    public String getLanguageLabel() { return null; }

    /**
     * True for digits and any character in the word separator resource; such codes bypass the
     * composer in handleKey.
     */
    public boolean isWordCharacter(int pCode) {
        return Character.isDigit(pCode) || wordSeparators.contains(String.valueOf((char) pCode));
    }

    /**
     * Deletes the last character of every candidate and keeps only those still non-empty, dropping
     * any equal to one already kept.
     */
    public void removeEmptyCandidates() {
        ArrayList<Composer> removal = new ArrayList<Composer>();
        for(Composer c : candidates) {
            c.deleteLast();

            if(c.length() > 0 && !removal.contains(c))
                removal.add(c);
        }
        candidates = removal;
    }

    public boolean pendingCommit;

    /**
     * Sends one separator or digit straight to the editor: digits as key events, other characters
     * as committed text, and a newline as the editor action or an Enter key.
     */
    public final void commitKey(int pCode) {

        if(pCode != '\n') {
            // Digits go out as key events. '7' - '0' = 7 added to KEYCODE_0 gives KEYCODE_7,
            // because the digit key codes are consecutive.
            if(pCode >= '0' && pCode <= '9') {
                service.sendDownUpKeyEvents((pCode - '0') + KeyEvent.KEYCODE_0);
            } else {
                InputConnection conn = getInputConnection();
                if(conn != null)
                    conn.commitText(String.valueOf((char) pCode), String.valueOf((char) pCode).length());
            }
        } else {
            // if there is IME action, do the action
            // otherwise simply send an enter keypress
            if(imeAction > 0 && imeAction != EditorInfo.IME_ACTION_NONE) {
                InputConnection conn = getInputConnection();
                if(conn != null)
                    conn.performEditorAction(imeAction);
            } else {
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
                updateShiftState(service.getCurrentInputEditorInfo());
            }
        }
    }
}
