/*
 * Implements an Android input method that routes every touch and hardware key through a shared
 * KeyboardSwitcher to the current BaseInputHandler, then refreshes the on-screen MainKeyboardView
 * and the candidate strip from that handler's state. Editor callbacks (onStartInput,
 * onStartInputView, onUpdateSelection, onFinishInput) choose the layout, prediction, completion
 * and password flags that the key paths and candidate methods later read. Side features include a
 * clipboard history popup with a clip-change listener, a voice-input switch, an options dialog, a
 * rooted-device notice, key sound and vibration feedback, and analytics events. onCreate must run
 * first, because every other method dereferences the switcher and helpers it builds.
 */
package com.lanlazo.broccoli;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.keyboard.DeviceServices;
import app.keyboard.HangulConstants;
import app.keyboard.ImeOptionsDialog;
import app.keyboard.ImeSettingsListener;
import app.keyboard.KeyboardMenuListener;
import app.keyboard.KeyboardSettings;
import app.keyboard.KeyboardSwitcher;
import app.keyboard.KeyboardThemes;
import app.keyboard.PreferenceChangeListener;
import app.keyboard.ViewIds;
import app.keyboard.VoiceDialogBuilder;
import app.keyboard.VoiceInputDetector;
import clipboard.ClipboardHistory;
import clipboard.ClipboardPopup;
import clipboard.PrimaryClipListener;
import app.hangul.compose.Composer;
import app.hangul.KeyMap;
import app.keyboard.layout.KeyPanel;
import app.keyboard.layout.Key;
import app.keyboard.predict.BaseInputHandler;
import app.keyboard.predict.LatinKeyboard;
import app.keyboard.predict.TimedKoreanHandler;
import app.keyboard.event.KeyListener;
import app.keyboard.core.util.RootPaths;

import com.lanlazo.broccoli.candidate.CandidateView;
import com.lanlazo.broccoli.candidate.CandidateViewContainer;
import com.lanlazo.broccoli.view.MainKeyboardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the KeyListener for its own keyboard view, so onKeyPressed, handleKey, onKeyReleased and
 * onKeyFeedback are driven by that view, while onKeyDown turns physical keys into the same
 * handleKey and onKeyReleased calls.
 */
public class KeyboardService extends InputMethodService implements KeyListener {

    /**
     * Shared state hub: holds the current input handler, the current layout and the prediction,
     * completion, password and number-only flags that most methods read and onStartInput resets.
     */
    public KeyboardSwitcher switcher;
    public InputMethodManager inputMethodManager;
    public VoiceInputDetector voiceInputDetector;
    public DeviceServices feedbackHelper;
    public CandidateView candidateView;
    /**
     * Editor completions from the last onDisplayCompletions call; pickSuggestion indexes into this
     * array while completion mode is on.
     */
    public CompletionInfo[] completions;
    public MainKeyboardView keyboardView;
    public ClipboardHistory clipboardHelper;
    public ClipboardPopup clipboardPopup;
    public FirebaseAnalytics analytics;
    /**
     * Kept so that refreshCandidates can cancel the previous language toast before it shows a new
     * one.
     */
    public Toast toast;

    /**
     * Runs on the thread that creates the service; refreshCandidates posts to it with a one-second
     * delay, passing the handler that was current at posting time in msg.obj.
     */
    public Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler comes from the message, not from the switcher, so the labels updated are
            // those of the layouts belonging to the handler that was current when the message was
            // posted.
            BaseInputHandler handler = (BaseInputHandler) msg.obj;
            // Each of the handler's two layouts is processed, because either one may be the layout
            // shown when the message arrives.
            for (KeyPanel panel : new KeyPanel[]{
                    handler.secondaryLayout,
                    handler.primaryLayout}) {
                Key key = panel.labelKey;
                if (key != null) {
                    // Layouts that offer several languages show the current language name between
                    // arrows on their label key; all other layouts clear the label so the key
                    // falls back to its normal face.
                    if (panel.hasMultipleLanguages()) {
                        key.label = String.format("◀ %s ▶", HangulConstants.displayName(panel.langType));
                    } else {
                        key.label = null;
                    }
                }
            }
            // Labels are plain fields, so the view has to redraw every key before the new text
            // becomes visible.
            keyboardView.invalidateAllKeys();
            return false;
        }
    });

    /**
     * Set once in onCreate from the file check and read in onStartInputView to decide whether the
     * notice overlay is added.
     */
    public boolean rootedDevice = false;

    // Static entry points used by helper classes
    public static void openHostApp(KeyboardService service) {
        service.launchHostApp();
    }

    public static void openClipboardPopup(KeyboardService service) {
        service.showClipboardPopup();
    }

    /**
     * Forwards cursor updates unchanged to whichever handler is current, so the handler's own
     * cursor state follows the editor.
     */
    @Override
    public void onCursorUpdate(int startPos, int endPos, int startIndex, long words) {
        switcher.currentKeyboard.onCursorUpdate(startPos, endPos, startIndex, words);
    }

    /**
     * Delegates template insertion to the current handler, which owns the composing text and the
     * input connection.
     */
    @Override
    public void commitTemplateText(CharSequence template) {
        switcher.currentKeyboard.commitTemplateText(template);
    }

    /**
     * Delete does its real work on release, not on press; deleteHeld is cleared after every
     * release, so a held delete stops repeating once any key comes up.
     */
    @Override
    public void onKeyReleased(int keyCode) {
        KeyPanel keyPanel = switcher.getCurrentLayout();
        // Captured before handleDelete, because deleting can change the shift state and a changed
        // state means the keys must be redrawn.
        boolean wasShifted = keyPanel.shifted;

        BaseInputHandler keyboard = switcher.currentKeyboard;
        if (keyCode == Keyboard.KEYCODE_DELETE) {
            keyboard.handleDelete();
        }
        keyboard.deleteHeld = false;

        if (keyCode == Keyboard.KEYCODE_DELETE) {
            // Redraw when grow-key mode is on, or when deletion flipped shift, for example by
            // removing the first letter so that auto-capitalisation returns.
            if (KeyboardSettings.growOn || keyPanel.shifted != wasShifted) {
                if (keyboardView != null) {
                    keyboardView.invalidateAllKeys();
                }
            }
            // Deletion changes the composing text, so the candidate list is rebuilt from the
            // handler's new candidates.
            updateCandidateSuggestions();
        }
    }

    /**
     * The current handler processes the key first; this method then acts on the special codes and
     * finally syncs the view with any layout or shift change the key caused.
     */
    @Override
    public void handleKey(int keyCode, int[] keyCodes, int touchEventType) {
        // Layout and shift state are recorded before the handler runs, so the end of the method
        // can tell whether a redraw or a full setKeyboard is needed.
        KeyPanel prevKeyboard = switcher.getCurrentLayout();
        boolean wasShifted = prevKeyboard.shifted;
        BaseInputHandler keyboard = switcher.currentKeyboard;

        // handle regular keys on the keyboard
        keyboard.handleKey(keyCode, keyCodes, touchEventType);

        // Shift is skipped here because onKeyPressed already swapped the layout and onKeyFeedback
        // already redrew the keys for it.
        if (keyCode != Keyboard.KEYCODE_SHIFT) {
            if (keyCode == Keyboard.KEYCODE_CANCEL) {
                // Cancel hides the keyboard, closes the clipboard popup and releases any key the
                // view still holds as pressed.
                requestHideSelf(0);
                if (null != keyboardView) {
                    dismissPopup();
                    keyboardView.release();
                }
            } else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // The mode-change key and keyCode -7 both toggle the number pad, with false and
                // true respectively, and then refresh the language tabs and label.
                switcher.toggleNumberPad(false);
                refreshCandidates();
            } else if (keyCode == -7) {
                switcher.toggleNumberPad(true);
                refreshCandidates();
            } else if (keyCode == KeyPanel.KEYCODE_LANGUAGE || keyCode == KeyPanel.KEYCODE_LANGUAGE_PREVIOUS) {
                // The language key flips the stored locale for the current field: a Latin handler
                // stores ko_KR, any other stores en_US, and reloadLayout then builds the handler
                // for that locale.
                if (switcher.currentKeyboard instanceof LatinKeyboard) {
                    switcher.layoutNameCache.put(switcher.currentLayoutId, "ko_KR");
                } else {
                    switcher.layoutNameCache.put(switcher.currentLayoutId, "en_US");
                }
                switcher.reloadLayout();
                refreshCandidates();
            } else if (keyCode == KeyPanel.KEYCODE_VOICE) {
                InputMethodInfo voiceInput = voiceInputDetector.findVoiceInputMethod();
                // Only a voice input method with at least one subtype counts as usable; otherwise
                // a dialog offering the settings action is shown.
                boolean supportVoiceInput = voiceInput != null && voiceInput.getSubtypeCount() > 0;
                if (supportVoiceInput) {
                    InputMethodInfo info = voiceInputDetector.findVoiceInputMethod();
                    if (info != null) {
                        InputMethodManager manager = voiceInputDetector.inputMethodManager;
                        // The input method manager needs the token of this service's own window to
                        // switch input methods on its behalf.
                        IBinder token = voiceInputDetector.service.getWindow().getWindow().getAttributes().token;
                        String id = info.getId();
                        List<InputMethodSubtype> subtypes =
                                voiceInputDetector.inputMethodManager.getShortcutInputMethodsAndSubtypes().get(info);
                        // Switches to the voice input method, using the first shortcut subtype if
                        // there is one; with null the manager picks the subtype.
                        manager.setInputMethodAndSubtype(token, id,
                                subtypes != null && subtypes.size() > 0 ? subtypes.get(0) : null);
                    }
                } else {
                    ImeSettingsListener keyRun = new ImeSettingsListener(this);
                    AlertDialog.Builder builder = new VoiceDialogBuilder(this, keyRun);
                    // A service has no activity window, so the dialog borrows the keyboard view's
                    // window token and is typed as an attached dialog so that it can be shown
                    // above the keyboard.
                    IBinder windowToken = keyboardView.getWindowToken();
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.token = windowToken;
                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    window.setAttributes(lp);
                    // FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking input method focus away
                    // from the editor that the keyboard is serving.
                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.show();
                }
            } else if (keyCode == -100) {
                launchHostApp();
            } else if (keyCode == KeyPanel.KEYCODE_CLIPBOARD) {
                showClipboardPopup();
            } else if (keyCode > 0) {
                if (KeyboardSettings.growOn && null != keyboardView) {
                    keyboardView.invalidateAllKeys();
                }
                updateCandidateSuggestions();
            }
        }
        // Comparing layout identity: a different layout object is installed with setKeyboard,
        // while the same layout with a changed shift state only needs a redraw.
        if (keyboardView != null) {
            KeyPanel newKeyboard = switcher.getCurrentLayout();
            if (prevKeyboard != newKeyboard) {
                keyboardView.setKeyboard(newKeyboard);
            } else if (newKeyboard.shifted != wasShifted) {
                keyboardView.invalidateAllKeys();
            }
        }
    }

    /**
     * The press hook is where the shift key swaps the layout, and where the space, language and
     * comma keys open the input method picker or the options dialog.
     */
    @Override
    public void onKeyPressed(int keyCode) {
        switcher.currentKeyboard.onKeyPressed(keyCode);

        // Change keyboard as necessary
        KeyPanel prevKeyboard = switcher.getCurrentLayout();
        if (keyCode == Keyboard.KEYCODE_SHIFT) {
            // The handler has already toggled shift in its own onKeyPressed, so the view is given
            // whatever layout the switcher now reports.
            keyboardView.setKeyboard(switcher.getCurrentLayout());
        } else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {
            switcher.toggleNumberPad(true);
            refreshCandidates();
        } else if (keyCode == ' ') {
            inputMethodManager.showInputMethodPicker();
        } else if (keyCode == KeyPanel.KEYCODE_LANGUAGE || keyCode == ',') {

            KeyboardMenuListener keyRun = new KeyboardMenuListener(this);
            AlertDialog.Builder builder = new ImeOptionsDialog(this, keyRun);
            // The options dialog is attached to the keyboard window in the same way as the voice
            // dialog in handleKey.
            IBinder windowToken = keyboardView.getWindowToken();
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = windowToken;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.show();
        }
        // The view is reassigned only if one of the branches above actually changed the current
        // layout.
        KeyPanel newKeyboard = switcher.getCurrentLayout();
        if (prevKeyboard != newKeyboard)
            keyboardView.setKeyboard(newKeyboard);
    }

    @Override
    public void onKeyFeedback(int keyCode) {
        // Play key sounds, vibrate or apply onscreen feedback as necessary
        // Key sounds play only in the normal ringer mode.
        if (KeyboardSettings.soundOn && feedbackHelper.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Delete, Enter ('\n') and space each get their own system click sound; every other
            // code plays the standard one, at the volume taken from the settings.
            int effect;
            if (keyCode == Keyboard.KEYCODE_DELETE) {
                effect = AudioManager.FX_KEYPRESS_DELETE;
            } else if (keyCode == '\n') {
                effect = AudioManager.FX_KEYPRESS_RETURN;
            } else if (keyCode == ' ') {
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
            } else {
                effect = AudioManager.FX_KEYPRESS_STANDARD;
            }
            feedbackHelper.audioManager.playSoundEffect(effect, KeyboardSettings.soundVolume);
        }
        if (KeyboardSettings.vibrateOn) {
            feedbackHelper.vibrator.vibrate(KeyboardSettings.vibrateDuration);
        }
        BaseInputHandler keyboard = switcher.currentKeyboard;
        // Every key is passed to the handler's onShiftKey, and only the shift key forces a redraw
        // afterwards so the new key caps appear at once.
        keyboard.onShiftKey(keyCode);
        if (keyCode == Keyboard.KEYCODE_SHIFT) {
            keyboardView.invalidateAllKeys();
        }
    }

    /**
     * Closes the clipboard popup only if it exists and is showing; callers use this before
     * releasing or reassigning the keyboard view.
     */
    public void dismissPopup() {
        if (clipboardPopup != null && clipboardPopup.isShowing()) {
            clipboardPopup.dismiss();
        }
    }

    /**
     * Called after a layout or language change: it rebuilds the tab names, schedules the label
     * refresh, and shows a toast naming the language while the input view is hidden.
     */
    public final void refreshCandidates() {
        updateMultiTabs();

        // Posting happens only when the current layout lacks multiple languages, and the message
        // waits one second before the handler updates the labels.
        if (!switcher.getCurrentLayout().hasMultipleLanguages()) {
            Message message = refreshHandler.obtainMessage(0, switcher.currentKeyboard);
            refreshHandler.sendMessageDelayed(message, 1000L);
        }

        // With the input view hidden, for example when a hardware key switches language, the user
        // sees the change only as a toast; an earlier toast is cancelled so toasts do not queue
        // up.
        if (!isInputViewShown()) {

            String toastText = HangulConstants.displayName(switcher.currentKeyboard.getLanguageCode());
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The popup is created on first use and reused after that; it is sized to cover the keyboard
     * and, when shown, the candidate strip.
     */
    public final void showClipboardPopup() {
        analytics.logEvent("K01_Keyboard_clipboard", null);

        if (clipboardPopup == null) {
            clipboardPopup = new ClipboardPopup(getBaseContext(), clipboardHelper);
        }
        int w = keyboardView.getWidth();
        int h = keyboardView.getHeight();
        // The candidate strip's height is added only when suggestions are enabled and prediction
        // or completion is on, which matches the condition under which onStartInputView shows the
        // strip.
        if (candidateView != null && KeyboardSettings.shouldShowSuggestions(this)) {
            if (switcher.isPredictionOn || switcher.isCompletionOn) {
                h += candidateView.getHeight();
            }
        }

        clipboardPopup.setWidth(w);
        clipboardPopup.setHeight(h);
        // Anchored bottom-centre on the keyboard view with no offset, so it lies over the area
        // found above.
        clipboardPopup.showAtLocation(keyboardView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The keyboard is hidden first, then this app's launcher activity is started;
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
     */
    public final void launchHostApp() {
        hideWindow();

        PackageManager pm = getPackageManager();
        Intent app = pm.getLaunchIntentForPackage(getApplicationInfo().packageName);
        if (app != null) {
            app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(app);
        }
    }

    /**
     * Commits the tapped candidate: an editor completion when one matches the index, otherwise
     * text from the current handler's candidates or punctuation list.
     */
    public void pickSuggestion(int index) {
        // Editor-supplied completions are used only while isCompletionOn is set. An index out of range
        // falls through to the handler's own candidates.
        if (this.switcher.isCompletionOn) {
            if (this.completions != null && index >= 0 && index < this.completions.length) {
                CompletionInfo ci = this.completions[index];
                // commitCompletion lets the editor apply its own completion, and the strip is then
                // emptied by resetting its candidates, highlight and touch position.
                getCurrentInputConnection().commitCompletion(ci);
                if (candidateView != null) {
                    candidateView.candidates = CandidateView.EMPTY_CANDIDATES;
                    candidateView.highlightedIndex = -1;
                    candidateView.touchX = -1;
                    candidateView.invalidate();
                }
                return;
            }
        }

        BaseInputHandler handler = switcher.currentKeyboard;
        if (handler.candidates.isEmpty()) {
            // With no word candidates the strip is showing punctuation, so the composing buffer is
            // committed followed by the chosen mark, for example buffer "hi" and index 0 with "."
            // as its first entry commits "hi.".
            handler.getInputConnection().commitText(new StringBuilder(handler.composer.buffer).append(handler.punctuations.get(index)), 1);
        } else {
            // This is a reference comparison: when the composer is still the snapshot object, the
            // candidate is final and is committed followed by a space; otherwise a copy of the
            // candidate replaces the composing text, which stays open for editing.
            if (handler.composer == handler.composerSnapshot) {
                handler.getInputConnection().commitText(handler.candidates.get(index).buffer, 1);
                handler.commitKey(' ');
                handler.clearComposing();
            } else {
                handler.composer = handler.candidates.get(index).copy();
                handler.getInputConnection().setComposingText(handler.composer.buffer, 1);
            }
        }

        // The strip is rebuilt from the handler's state after the commit or replacement.
        updateCandidateSuggestions();
    }

    /**
     * Builds the two language names that the keyboard view shows on its language tab, starting
     * with the current language, and sets the multi-tap timing for the current handler.
     */
    public final void updateMultiTabs() {
        String currentInputLang = this.switcher.currentKeyboard.getLanguageCode();
        // Only two languages are offered: the layout chosen in settings and the English layout.
        String[] supportedLanguages = new String[]{KeyboardSettings.getLayoutName(),
                HangulConstants.ENGLISH_LAYOUT};
        CharSequence[] langNames = new CharSequence[supportedLanguages.length];
        // Stays 0 when the current language code matches neither entry, which leaves the order
        // unchanged.
        int snapIndex = 0;
        for (int i = 0; i < langNames.length; ++i) {
            String item = supportedLanguages[i];
            langNames[i] = HangulConstants.displayName(item);
            if (item.equals(currentInputLang))
                snapIndex = i;
        }
        if (keyboardView != null) {
            // Rotate the language names so that the current one comes first
            CharSequence[] rotated = keyboardView.languageNames = new CharSequence[2];
            // Worked case: if English is current, snapIndex is 1 and count is 1, so langNames[1]
            // goes to rotated[0], and the loop below puts langNames[0] into slot 1; with snapIndex
            // 0 the whole array is copied as it is.
            int count = 2 - snapIndex;
            if (count >= 0) {
                System.arraycopy(langNames, snapIndex, rotated, 0, count);
            }
            for (int i = 0; i < snapIndex; i++) {
                keyboardView.languageNames[i + snapIndex] = langNames[i];
            }
            BaseInputHandler h = this.switcher.currentKeyboard;
            keyboardView.setPreviewEnabled(h.isAutoSpaceEnabled());
            // The timed Korean handler gets a fixed 2000 ms multi-tap window with rotation on;
            // every other handler goes back to the timeout from settings with rotation off.
            if (h instanceof TimedKoreanHandler) {
                keyboardView.setMultiTabInterval(2000);
                keyboardView.setMultiTabRotation(true);
            } else {
                // Reset default value
                keyboardView.setMultiTabInterval(KeyboardSettings.multiTapTimeout);
                keyboardView.setMultiTabRotation(false);
            }
        }
    }

    /**
     * Outside fullscreen, the content inset is moved up to the visible top, so the editor's app is
     * laid out above everything the keyboard window shows, candidate strip included.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }


    /**
     * Builds all helpers that the other callbacks depend on; the static tables are initialised
     * before KeyboardSwitcher is created, and settings are loaded before it as well.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Check for rooted devices by looking for known files
        File busBoxFile;
        // The file check runs only below Android R; on R and later rootedDevice stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            for (String path : RootPaths.PATHS) {
                busBoxFile = new File(path);
                if (busBoxFile.exists()) {
                    this.rootedDevice = true;
                    break;
                }
            }
        }

        HangulConstants.init(getResources());
        KeyPanel.init(getResources());

        // Create all other helpers
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The listener is stored in a static field so that onDestroy can unregister the same
        // instance; updatePreference then loads the current values into KeyboardSettings.
        KeyboardSettings.preferenceListener = new PreferenceChangeListener(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(KeyboardSettings.preferenceListener);
        KeyboardSettings.updatePreference(this, prefs, null);

        switcher = new KeyboardSwitcher(this);
        feedbackHelper = new DeviceServices(this);
        voiceInputDetector = new VoiceInputDetector(this);
        ClipboardHistory history = new ClipboardHistory(this);
        clipboardHelper = history;

        // Load clipboard history and listen for clipboard changes
        if (!history.loaded) {
            // Saved history is loaded in a background task only if it is not loaded yet.
            history.new LoadTask(history.service).execute();
        }
        // The null check stops a second listener from being registered for the same history
        // object.
        if (history.clipListener == null) {
            ClipboardManager clipboardManager =
                    (ClipboardManager) history.service.getSystemService(Context.CLIPBOARD_SERVICE);
            PrimaryClipListener listener = new PrimaryClipListener(history);
            history.clipListener = listener;
            clipboardManager.addPrimaryClipChangedListener(listener);
        }

        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The candidate container is inflated through the theme helper; the candidate view inside it
     * is given this service so that taps can reach pickSuggestion.
     */
    @Override
    public View onCreateCandidatesView() {
        CandidateViewContainer view = (CandidateViewContainer)
                KeyboardThemes.inflateTheme(this, R.layout.candidates);
        candidateView = view.findViewById(ViewIds.candidates);
        candidateView.setService(this);
        return view;
    }

    @Override
    public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
        return super.onCreateInputMethodInterface();
    }

    /**
     * Replaces keyboardView on every call, which onStartInput relies on when it rebuilds the views
     * after autotext settings change.
     */
    @Override
    public View onCreateInputView() {
        keyboardView = (MainKeyboardView) KeyboardThemes.inflateTheme(this, R.layout.input);
        keyboardView.setOnKeyboardActionListener(this);

        return keyboardView;
    }

    /**
     * Saves the clipboard history and removes both listeners registered in onCreate before the
     * service goes away.
     */
    @Override
    public void onDestroy() {
        ClipboardHistory history = clipboardHelper;
        history.save();
        if (history.clipListener != null) {
            ((ClipboardManager) history.service.getSystemService(Context.CLIPBOARD_SERVICE))
                    .removePrimaryClipChangedListener(history.clipListener);
            history.clipListener = null;
        }
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(KeyboardSettings.preferenceListener);
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Completions from the editor are accepted only while isCompletionOn is set, which
        // onStartInput sets only for auto-complete fields in fullscreen. Null entries are skipped.
        if (this.switcher.isCompletionOn) {
            // The array is stored before the null check, so a null call also clears what
            // pickSuggestion can pick from.
            this.completions = completions;
            if (completions == null) {
                showCompletions(null, false, false);
                return;
            }

            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < completions.length; i++) {
                CompletionInfo ci = completions[i];
                if (ci != null) {
                    stringList.add(ci.getText().toString());
                }
            }
            if (candidateView != null) {
                candidateView.setCandidates(stringList, true);
            }
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Fullscreen requires the platform to want it and the setting not to turn it off; the
        // editor can still refuse it.
        boolean fullscreenOff = KeyboardSettings.landscapeFullscreenOff;
        if (super.onEvaluateFullscreenMode() && !fullscreenOff) {
            // Editors that ask for no extract UI are not shown fullscreen
            EditorInfo ei = getCurrentInputEditorInfo();
            // A null editor info still allows fullscreen; otherwise IME_FLAG_NO_EXTRACT_UI must be
            // clear.
            return ei == null || (ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
        }
        return false;
    }

    /**
     * When the editor goes away, clipboard history is saved, the candidate strip is hidden, and
     * any popup and pressed key are released.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        clipboardHelper.save();
        updateCandidateSuggestions();
        setCandidatesViewShown(false);
        if (null != keyboardView) {
            dismissPopup();
            keyboardView.release();
        }
    }

    /**
     * The handler's composing state is reset and its session ended whenever the input view closes.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        switcher.currentKeyboard.resetState();
        switcher.currentKeyboard.onSessionEnd();
    }

    /**
     * Returns at once while the maximum width is still 0; otherwise any text being composed is
     * dropped by the handler and finished in the editor.
     */
    @Override
    public void onInitializeInterface() {
        if (getMaxWidth() == 0)
            return;

        BaseInputHandler currentInputHandler = switcher.currentKeyboard;
        if (currentInputHandler != null && currentInputHandler.composer.buffer.length() > 0) {
            switcher.currentKeyboard.clearComposing();
            InputConnection inputConnection = getCurrentInputConnection();
            if (inputConnection != null)
                inputConnection.finishComposingText();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the clipboard popup first, then the keyboard view's own popup; only if
        // neither is open does it reach the platform.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean handled = false;
            if (clipboardPopup != null && clipboardPopup.isShowing()) {
                clipboardPopup.dismiss();
                return true;
            }
            if (keyboardView != null) {
                if (keyboardView.popupShowing) {
                    keyboardView.dismissPopup();
                    handled = true;
                }
            }
            if (handled) {
                return true;
            }
        }
        // 0 means "not handled here"; any code that stays 0, including Tab and keys with no
        // Unicode value, falls through to the platform.
        int translated = 0;
        try {
            // Shift+Space and the hardware language key set in settings both act like the
            // on-screen language key.
            if (keyCode == KeyEvent.KEYCODE_SPACE && event.isShiftPressed()) {
                translated = KeyPanel.KEYCODE_LANGUAGE;
            } else if (keyCode == KeyboardSettings.hardwareLanguageKey) {
                translated = KeyPanel.KEYCODE_LANGUAGE;
            } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                translated = 0;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                translated = Keyboard.KEYCODE_DELETE;
            } else {
                translated = event.getUnicodeChar();
                // For the Korean layout the printed character is mapped to a jamo, with a retry in
                // lower case, so Shift+letter still finds a jamo when only the lower-case key is
                // in the table.
                if ("한국어".equals(HangulConstants.displayName(this.switcher.currentKeyboard.getLanguageCode()))) {
                    // Map hardware keys to Hangul jamo
                    char keyChar = (char) translated;
                    Character composeable = KeyMap.keyToJamo.get(keyChar);
                    if (composeable == null && Character.isUpperCase(keyChar)) {
                        composeable = KeyMap.keyToJamo.get(Character.toLowerCase(keyChar));
                    }
                    if (composeable != null)
                        translated = composeable;
                } else if ((KeyCharacterMap.COMBINING_ACCENT & translated) != 0) {
                    // For a dead key the combining-accent flag is masked off, leaving the accent
                    // code itself as the key to handle.
                    translated = translated & KeyCharacterMap.COMBINING_ACCENT_MASK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (translated != 0) {
            // A hardware key is sent as a full press-release pair, so the delete work and the
            // deleteHeld reset in onKeyReleased also run for physical keys.
            handleKey(translated, null, 0);
            onKeyReleased(translated);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets up the switcher for a new editor: rebuilds views or clears the keyboard cache after
     * settings changed, takes the Enter action, resets the flags, and picks the layout from the
     * input type.
     */
    @Override
    public void onStartInput(EditorInfo attr, boolean restarting) {
        super.onStartInput(attr, restarting);
        // The views are rebuilt here because the autotext values are applied to a freshly created
        // input view.
        if (KeyboardSettings.autotextChanged) {
            setInputView(onCreateInputView());
            setCandidatesView(onCreateCandidatesView());
            KeyboardSettings.autotextChanged = false;
        }
        if (KeyboardSettings.themeChanged) {
            switcher.keyboardCache.clear();
            KeyboardSettings.themeChanged = false;
        }

        KeyboardSettings.updateOrientation(this);

        switcher.inputMode = ViewIds.mode_normal;

        // Reset
        if ((attr.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            switcher.imeAction = EditorInfo.IME_ACTION_NONE;
        } else {
            // Only the IME_MASK_ACTION bits are kept, unless the editor asks for no Enter action
            // at all.
            switcher.imeAction = attr.imeOptions & EditorInfo.IME_MASK_ACTION;
        }
        switcher.isPredictionOn = false;
        switcher.isCompletionOn = false;
        switcher.isPassword = false;
        switcher.isNumberOnly = false;
        BaseInputHandler keyboard = switcher.currentKeyboard;
        if (keyboard != null) {
            keyboard.resetState();
        }

        // The class bits decide the layout: number-like classes get the number layout, text gets
        // the locale-based layout, and anything else reloads the current layout.
        int rawInputType = attr.inputType & EditorInfo.TYPE_MASK_CLASS;

        switch (rawInputType) {
            case EditorInfo.TYPE_CLASS_NUMBER:
            case EditorInfo.TYPE_CLASS_DATETIME:
            case EditorInfo.TYPE_CLASS_PHONE:
                // Numbers, dates and phone numbers use the number layout
                switcher.isNumberOnly = true;
                switcher.switchLayout("number");
                break;

            case EditorInfo.TYPE_CLASS_TEXT:
                // For text fields isPredictionOn starts true and enables suggestions. The checks below
                // turn it off for passwords, addresses, filters and fields that ask for no
                // suggestions.
                switcher.isPredictionOn = true;

                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = attr.inputType & EditorInfo.TYPE_MASK_VARIATION;
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    // Do not display predictions / what the user is typing
                    // when they are entering a password
                    switcher.isPredictionOn = false;
                    // isPassword disables the grow-key feature in onStartInputView.
                    switcher.isPassword = true;
                }
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                    switcher.isPredictionOn = false;
                }

                // An auto-complete field turns prediction off, and completion is on only in
                // fullscreen, so onDisplayCompletions fills the strip only when the extract view
                // is showing.
                if ((attr.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    switcher.isPredictionOn = false;
                    switcher.isCompletionOn = switcher.service.isFullscreenMode();
                } else if ((attr.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    switcher.isPredictionOn = false;
                }

                // Remember which field we're currently editing.
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                    switcher.inputMode = ViewIds.mode_url;
                } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    switcher.inputMode = ViewIds.mode_email;
                }
                // Update default locale by variation
                switcher.currentLayoutId = attr.packageName.hashCode() + variation;
                // A key seen for the first time defaults to the system locale, except for URL,
                // email, postal address and password variations, which start in English.
                if (switcher.layoutNameCache.indexOfKey(switcher.currentLayoutId) < 0) {
                    String defaultLocale = Locale.getDefault().toString();
                    if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                        defaultLocale = "en_US";
                    }
                    switcher.layoutNameCache.put(switcher.currentLayoutId, defaultLocale);
                }

                switcher.reloadLayout();
                // Shift state is set from the editor info once the layout for this field is
                // loaded.
                switcher.currentKeyboard.updateShiftState(attr);

                break;

            default:
                switcher.reloadLayout();
                break;
        }

        // After any branch, a layout without multiple languages has its label key cleared, so a
        // stale language label does not carry over.
        KeyPanel curView = switcher.getCurrentLayout();
        if (!curView.hasMultipleLanguages()) {
            if (curView.labelKey != null) {
                curView.labelKey.label = null;
            }
        }
    }

    /**
     * Runs after onStartInput for the same editor; it logs an analytics event, adds the
     * rooted-device notice, and pushes the current settings and layout into the keyboard view.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        analytics.logEvent("C01_Textbox_Keyboard_Action", null);
        super.onStartInputView(attribute, restarting);
        String hostPackageName = attribute.packageName;

        // The notice is looked up by id first and added only if it is missing, so it is added once
        // per window; its button opens the input method picker.
        if (this.rootedDevice) {
            Window window = getWindow().getWindow();
            if (null != window) {
                View alertView = window.findViewById(ViewIds.rootedDeviceAlert);
                if (null == alertView) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View view = layoutInflater.inflate(R.layout.layout_rooted_device_alert, null);
                    window.addContentView(view, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    View dismiss = view.findViewById(ViewIds.changeKeyboard);
                    if (null != dismiss) {
                        dismiss.setOnClickListener(view1 -> inputMethodManager.showInputMethodPicker());
                    }
                }
            }
        }

        if (keyboardView != null) {
            // Grow keys stay off in password fields even when the setting is on.
            keyboardView.setGrowKeyEnabled(KeyboardSettings.growOn && !switcher.isPassword);
            keyboardView.setMultiTabInterval(KeyboardSettings.multiTapTimeout);
            keyboardView.setLongPressDuration(KeyboardSettings.longPressDuration);
            keyboardView.setPreviewDismissDelay(KeyboardSettings.popupDismissDelay);
            keyboardView.setShowTouchPoints(KeyboardSettings.showTouchPoints);
            keyboardView.setAutoTexts(KeyboardSettings.autotextValues);
        }
        updateMultiTabs();
        if (keyboardView != null) {
            dismissPopup();
            // Setting the layout and releasing pressed keys is wrapped in a try block, so a
            // failure is only printed and the steps below still run.
            try {
                keyboardView.setKeyboard(switcher.getCurrentLayout());
                keyboardView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            updateCandidateSuggestions();
            // The strip is shown only when suggestions are enabled and onStartInput turned
            // prediction or completion on.
            setCandidatesViewShown(
                    KeyboardSettings.shouldShowSuggestions(this) &&
                            (switcher.isPredictionOn || switcher.isCompletionOn));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switcher.currentKeyboard.updateShiftState(attribute);
    }

    /**
     * Finishes the composing text when the editor moves the cursor away from the end of the
     * composing region on its own.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        BaseInputHandler keyboard = switcher.currentKeyboard;
        // Example: with candidatesEnd 5 and cursor 5..5 nothing changes; a tap moving it to 2..2
        // more than 200 ms after the last key finishes the composition; selection changes within
        // 200 ms are treated as caused by typing.
        if (keyboard.elapsedSinceLastKey() > 200L
                && (keyboard.composer.buffer.length() > 0)
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) ic.finishComposingText();
            keyboard.resetState();
            if (keyboardView != null) {
                keyboardView.invalidateAllKeys();
            }
            updateCandidateSuggestions();
        }
    }

    @Override
    public void requestHideSelf(int flags) {
        super.requestHideSelf(flags);
    }

    /**
     * Clears the candidates shown in the candidate view.
     */
    public void showCompletions(List<String> completions, boolean highlight, boolean typedWordValid) {
        // The completions and highlight arguments are not used; the view always receives null with
        // the given typedWordValid flag.
        if (candidateView != null) {
            candidateView.setCandidates(null, typedWordValid);
        }
    }

    public final void updateCandidateSuggestions() {
        // Suggestions are shown only when isPredictionOn is set and isCompletionOn is not. In
        // completion mode, onDisplayCompletions fills the candidate view instead.
        if (!switcher.isPredictionOn || switcher.isCompletionOn)
            return;

        BaseInputHandler keyboard = this.switcher.currentKeyboard;
        List<String> stringList;
        // Without word candidates the handler's punctuation list is shown; otherwise each
        // candidate's composing buffer becomes one entry.
        if (keyboard.candidates.isEmpty()) {
            stringList = keyboard.punctuations;
        } else {
            stringList = new ArrayList<>();
            for (Composer syllable : keyboard.candidates) {
                stringList.add(syllable.buffer.toString());
            }
        }
        // A null or empty list clears the strip through showCompletions instead of showing an
        // empty row.
        if (stringList != null && stringList.size() > 0) {
            if (candidateView != null) {
                candidateView.setCandidates(stringList, true);
            }
        } else {
            showCompletions(null, false, false);
        }
    }
}
