/*
 * Hangul input for multi-tap style layouts whose composition is committed automatically after a
 * pause. The constructor picks the composer from the layout name. It also excludes every code of
 * multi-code keys whose first code is a separator, so those keys compose instead of committing.
 * For the timed layouts each key restarts a 2000 ms timer whose message commits the composition if
 * commitPending is still set.
 */
package app.keyboard.predict;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.keyboard.HangulConstants;
import app.keyboard.KeyboardSettings;
import app.hangul.compose.ComplexVowelComposer;
import app.hangul.compose.ConsonantComposer;
import app.hangul.compose.ExtendedKoreanComposer;
import app.hangul.compose.KoreanComposer;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;

import java.util.ArrayList;
import java.util.List;

public class TimedKoreanHandler extends BaseInputHandler {
    public String language;
    public List<Integer> excludedKeys;

    public boolean commitPending;
    /**
     * Only message code 0 is used; commitComposing clears commitPending, so a message arriving
     * after an earlier commit does nothing.
     */
    public Handler commitHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if(commitPending)
                commitComposing();
        }
    };

    public TimedKoreanHandler(Context ctx, KeyPanel pLayout, String pLanguage) {
        super(ctx, pLayout, pLayout, null);
        language = pLanguage;
        if(language == HangulConstants.LAYOUT_CJI ||
                language == HangulConstants.LAYOUT_CJI_C)
            composer = new KoreanComposer();
        else if(language == HangulConstants.LAYOUT_CJI_PLUS ||
                language == HangulConstants.LAYOUT_CJI_PLUS_C)
            composer = new ExtendedKoreanComposer();
        else if(language == HangulConstants.LAYOUT_SKY ||
                language == HangulConstants.LAYOUT_SKY_C)
            composer = new ConsonantComposer();
        else if(language == HangulConstants.LAYOUT_NARA ||
                language == HangulConstants.LAYOUT_NARA_C)
            composer = new ComplexVowelComposer();

        // multi-code keys whose first code is a word character are not treated as separators
        excludedKeys = new ArrayList<Integer>();
        // The overridden isWordCharacter reads excludedKeys, so the list must exist before this
        // loop. A first code that an earlier key already excluded counts as not a separator.
        for(Key key : pLayout.keys) {
            if(key.codes.length > 1 && isWordCharacter(key.codes[0])) {
                for(int c = 0; c < key.codes.length; c++) {
                    excludedKeys.add(key.codes[c]);
                }
            }
        }
    }

    @Override
    public void handleKey(int pCode, int[] pNearCodes, int pMultiTapIndex) {
        boolean timedCommit = false;
        // CJI and SKY layouts always commit on a timer, and CJI_PLUS only outside kieuk mode.
        if(language == HangulConstants.LAYOUT_CJI ||
                language == HangulConstants.LAYOUT_CJI_C ||
                language == HangulConstants.LAYOUT_SKY ||
                language == HangulConstants.LAYOUT_SKY_C)
            timedCommit = true;
        if((language == HangulConstants.LAYOUT_CJI_PLUS ||
                language == HangulConstants.LAYOUT_CJI_PLUS_C) &&
                !KeyboardSettings.isKieukMode())
            timedCommit = true;

        if(timedCommit) {
            // A space while composing only commits; the space itself is not typed and lastKeyCode
            // keeps the previous code.
            if(pCode == ' ' && composer.length() > 0) { // was composing with space
                commitComposing();
            } else {
                super.handleKey(pCode, pNearCodes, pMultiTapIndex);
                commitPending = true;
                // Removing the queued message before sending restarts the countdown, so keys at 0
                // and 1500 ms commit at 3500 ms.
                commitHandler.removeMessages(0);
                commitHandler.sendMessageDelayed(commitHandler.obtainMessage(0, null), 2000L);
            }
        } else
            super.handleKey(pCode, pNearCodes, pMultiTapIndex);
    }

    @Override
    public void commitComposing() {
        commitPending = false;
        super.commitComposing();
    }

    @Override
    public boolean isWordCharacter(int pCode) {
        if(excludedKeys.contains(pCode))
            return false;
        return super.isWordCharacter(pCode);
    }

    @Override public String getLanguageLabel() { return "한글"; }
    @Override public boolean isAutoSpaceEnabled() { return false; }
}
