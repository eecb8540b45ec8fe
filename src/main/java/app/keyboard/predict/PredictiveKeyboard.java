/*
 * Adds letter prediction to the base input handler. A text's score is the sum of what every loaded
 * BitTable returns for it. After each key, rankKeys scores every key as the next letter and
 * highlights the likeliest. inputCharacter may swap the typed code for a better hit key and
 * records neighbouring letters, which appendToCandidates turns into extra candidates. Committing
 * or resetting feeds the composed text to learnFromInput. After more than ten learned inputs, a
 * session end saves the state on a new thread.
 */
package app.keyboard.predict;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import app.keyboard.KeyboardSettings;
import app.hangul.compose.Composer;
import app.keyboard2.BitTable;
import app.keyboard2.KeyTouchStore;
import app.keyboard.index.IndexComparator;
import app.keyboard.layout.Key;
import app.keyboard.layout.KeyPanel;
import app.keyboard.predict.nearby.NearbyKeys;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PredictiveKeyboard extends BaseInputHandler {
	/**
	 * Built by rankKeys as the composed text plus one placeholder char, which scoreKey overwrites
	 * in place.
	 */
	public StringBuilder scoredText;
	/**
	 * Set by inputCharacter and read by appendToCandidates; null when no neighbours were found.
	 */
	public char[] nearbyChars;
	public KeyTouchStore pointers = new KeyTouchStore(service);
	
	public BitTable[] dictionaries = new BitTable[0];
	/**
	 * The sum of each table's largest storable value; for example, two tables with 4 value bits
	 * give 15 + 15 = 30.
	 */
	public int maxProbValue = 0;
	public int learnCount;
	/**
	 * corrX/corrY hold the last down position and touchX/touchY the last up position, both from
	 * onCursorUpdate.
	 */
	public int corrX, corrY, touchX, touchY;
	/**
	 * Zero means no char was deleted before the current input.
	 */
	public char lastDeletedChar;
	public NearbyKeys nearby = new NearbyKeys();
	
	public PredictiveKeyboard(Context context, KeyPanel panel, KeyPanel secondary, Composer composer) {
		super(context, panel, null, composer);
		pointers.load(primaryLayout);
		// A layout shared as both primary and secondary is loaded only once.
		if (primaryLayout != secondaryLayout) pointers.load(secondaryLayout);
		
		for (KeyPanel layout : new KeyPanel[] { secondaryLayout, primaryLayout }) {
			// index the shifted layout first, then the unshifted one
			for (int shift = 0; shift < 2; shift++) {
				// The loop ends with shift == 1, so both layouts are left unshifted.
				layout.setShifted(shift == 0);
				nearby.addPanel(layout);
			}
		}
	}
	
	public void addDictionary(BitTable table) {
		// Each call copies the array one slot larger, so tables keep the order they were added in.
		dictionaries = Arrays.copyOf(dictionaries, dictionaries.length + 1);
		dictionaries[dictionaries.length - 1] = table;
		// The largest value a table entry can hold in valueBits bits, for example 15 for 4 bits.
		int increase = (1 << table.valueBits) - 1;
		maxProbValue += increase;
	}
	
	public final List<Composer> candidatesFor(char key) {
		List<Composer> list = new ArrayList<Composer>();
		// Each existing candidate is copied before the key is appended, so the current list stays
		// unchanged.
		if (candidates.size() > 0) {
			for (Composer item : candidates) {
				Composer newItem = item.copy();
				newItem.append(key);
				list.add(newItem);
			}
		}
		else {
			// With no candidates, the search starts again from an empty copy of the composer
			// holding only this key.
			Composer composerDup = composer.copy();
			composerDup.clear();
			composerDup.append(key);
			list.add(composerDup);
		}
		return list;
	}
	
	/**
	 * Requires scoredText from rankKeys. Its last char is overwritten with each code of the key, and
	 * the scores for all codes and all dictionaries are added together.
	 */
	public int scoreKey(Key key) {
		int score = 0;
		for (int i = 0; i < key.codes.length; i++) {
			char keyCh = (char)key.codes[i];
			scoredText.setCharAt(scoredText.length() - 1, keyCh);

			for (int j = 0; j < dictionaries.length; j++) {
				score += dictionaries[j].get(scoredText);
			}
		}
		return score;
	}
	
	public int scoreWord(CharSequence sequence) {
		// With no tables loaded, every word scores 0.
		int score = 0;
		for (int i = 0; i < dictionaries.length; i++) {
			score += dictionaries[i].get(sequence);
		}
		return score;
	}
	
	public void rankKeys() {
		// Keys come from the secondary layout while the primary one is shifted. The array is
		// cloned so sorting does not reorder the layout, but the Key objects are shared, so scores
		// and highlights land on the layout's keys.
		Key[] sorted = (primaryLayout.shifted ? secondaryLayout : primaryLayout).keys.clone();
		scoredText = new StringBuilder(composer.getText());
		// A placeholder for the candidate next letter.
		scoredText.append(' ');
		for (int i = 0; i < sorted.length; i++) {
			Key k = sorted[i];
			// Modifier keys keep their old score and highlight.
			if (k.modifier) continue;
			k.score = scoreKey(k);
			// The previous highlight is kept in highlightChanged until the second pass.
			k.highlightChanged = k.highlighted;
			k.highlighted = false;
		}
		Arrays.sort(sorted, new Comparator<Key>() {
			@Override
			public int compare(Key a, Key b) {
				// Sorts by score, highest first.
				return b.score - a.score;
			}
		});
		int predicted = 0;
		for (int i = 0; i < sorted.length; i++) {
			Key k = sorted[i];
			if (!Character.isLetter(k.codes[0]) || k.modifier) continue;
			boolean prevHighlight = k.highlightChanged;
			// At most 7 letter keys with a score above 1 are highlighted, in score order. A key
			// beside a highlighted one is skipped.
			boolean besideHighlight = (k.prevKey != null && k.prevKey.highlighted)
					|| (k.nextKey != null && k.nextKey.highlighted);
			if (k.score > 1 && predicted < 7 && !besideHighlight) {
				k.highlighted = true;
				predicted++;
			}
			else k.highlighted = false;
			// True only when the highlight differs from the last pass; a key lit before and not
			// now gets true.
			k.highlightChanged = k.highlighted != prevHighlight;
		}
	}
	
	public void learnFromInput() {
		CharSequence sequence = composer.getText();
		// For each table and each prefix of the text, the prefix's count is raised by one.
		for (BitTable dic : dictionaries) {
			StringBuilder prefix = new StringBuilder();
			for (int i = 0; i < sequence.length(); i++) {
				char key = sequence.charAt(i);
				prefix.append(key);
				int score = dic.get(prefix);
				// At the maximum (15 for 4 bits), every other code in the last position is lowered
				// by one, never below 0; a saturated "th" would lower "ta" from 7 to 6.
				if (score == (1 << dic.valueBits) - 1) {
					// already saturated: lower the other candidates instead
					for (int k : nearby.allCodes) {
						char charK = (char)k;
						if (key != charK) {
							prefix.setCharAt(prefix.length() - 1, charK);
							int nearbyScore = dic.get(prefix) - 1;
							if (nearbyScore >= 0) dic.put(prefix, nearbyScore);
						}
					}
					// The real char is put back so the next prefix extends what was typed.
					prefix.setCharAt(prefix.length() - 1, key);
				}
				else {
					score++;
					// Keeps the stored value within the table's bit width.
					if (score < (1 << dic.valueBits)) dic.put(prefix, score);
				}
			}
		}
		learnCount++;
	}
	
	@Override
	public void onSessionEnd() {
		// Saves after the 11th learned input. The counter is reset before the thread starts, so
		// the next sessions start counting again.
		if (learnCount > 10) {
			learnCount = 0;
			Thread thread = new Thread(new SaveStateTask(this));
			thread.start();
		}
	}
	
	@Override
	public void onCursorUpdate(int x, int y, int type, long time) {
		switch (type) {
		// Down positions feed corrX/corrY and up positions feed touchX/touchY; inputCharacter
		// chooses between them.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			corrX = x;
			corrY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchX = x;
			touchY = y;
			break;
		}
	}
	
	@Override
	public void commitComposing() {
		// Only non-empty text is learned, and learning runs before the base commit is called.
		if (composer.length() > 0) learnFromInput();
		super.commitComposing();
	}
	
	@Override
	public void handleDelete() {
		// The char about to be removed is kept, so the next inputCharacter will not pick a key
		// that produces it.
		if (composer.length() > 0) {
			CharSequence c = composer.getText();
			lastDeletedChar = c.charAt(c.length() - 1);
		}
		super.handleDelete();
	}
	
	@Override
	public void handleKey(int mainKeyCode, int[] keys, int multiTapIndex) {
		super.handleKey(mainKeyCode, keys, multiTapIndex);
		// Ranking runs after the base handling, so highlights follow the updated composition.
		rankKeys();
	}
	
	@Override
	public void inputCharacter(int c, int[] keys, int multiTapIndex) {
		if (KeyboardSettings.changeBestHitKey) {
			Key[] keyList;
			if (keys == null) keyList = new Key[0];
			else {
				List<Key> hitKeys = new ArrayList<Key>();
				for (int code : keys) {
					// An entry of -1 carries no code.
					if (code == -1) continue;
					// only keep a key that really produces this code
					Key k = nearby.keyMaps.get(multiTapIndex).get(code);
					boolean matches = false;
					if (k != null) {
						for (int keyCode : k.codes) {
							if (keyCode == code) {
								matches = true;
								break;
							}
						}
					}
					if (matches && !hitKeys.contains(k)) hitKeys.add(k);
				}
				keyList = hitKeys.toArray(new Key[0]);
			}
			if (keyList.length > 0) {
				Key hitKey = null;
				long duration = elapsedSinceLastKey();
				int x = corrX, y = corrY;
				// After a pause of more than 300 ms, the up position is used instead of the down
				// position.
				if (duration > 300) { // after a pause, use the raw touch position
					x = touchX;
					y = touchY;
				}

				// A key qualifies if its area, scaled by 1.25, holds either point. The first
				// qualifying key becomes the hit. A later key replaces it if its score beats the
				// current one by more than a tenth of maxProbValue (30 gives 3, so 14 beats 10),
				// is over five times it, or ties and lies closer.
				int minDistance = Integer.MAX_VALUE, maxScore = 0;
				for (int i = 0; i < keyList.length; i++) {
					Key k = keyList[i];
					if (k.codes.length < multiTapIndex + 1) continue;
					char ch = (char)k.codes[multiTapIndex];
					Rect area = k.scaledBounds(1.25f);
					if (area.contains(x, y) || area.contains(touchX, touchY)) {
						if (lastDeletedChar == ch) String.format("Skip deleted key: %c", ch);
						else {
							int distance = k.distanceTo(x, y);
							if (hitKey == null || k.score - maxScore > maxProbValue / 10 ||
								k.score > maxScore * 5 ||
								k.score == maxScore && distance < minDistance) {
								minDistance = distance;
								maxScore = k.score;
								hitKey = k;
							}
						}
					}
				}
				
				// With no qualifying key, the first hit key is used.
				if (hitKey == null) hitKey = keyList[0];
				hitKey.touchX = x;
				hitKey.touchY = y;
				
				List<Character> nearbyKeys = new ArrayList<Character>();
				for (int i = 0; i < keyList.length; i++) {
					Key k = keyList[i];
					if (k == hitKey || k.codes.length < multiTapIndex + 1) continue;
					char ch = (char)k.codes[multiTapIndex];
					// Other keys whose area, scaled by 1.40, holds the chosen point become
					// alternate letters.
					Rect area = k.scaledBounds(1.40f);
					if (area.contains(x, y)) nearbyKeys.add(ch);
				}
				nearbyChars = new char[nearbyKeys.size()];
				for (int i = 0; i < nearbyChars.length; i++) nearbyChars[i] = nearbyKeys.get(i);
				
				// The distance from the point to the key's shifted centre. Past a quarter of the
				// key size, the offset moves one pixel toward the touch; for a width of 80 that is
				// a cx beyond ±20, with a limit of ±5.
				int cx = x - (hitKey.x + hitKey.width / 2 + hitKey.offsetX);
				int cy = y - (hitKey.y + hitKey.height / 2 + hitKey.offsetY);
				if (cx > hitKey.width / 4) hitKey.offsetX ++;
				else if (cx < -hitKey.width / 4) hitKey.offsetX --;
				if (cy > hitKey.height / 4) hitKey.offsetY ++;
				else if (cy < -hitKey.height / 4) hitKey.offsetY --;
				// the offset stays within a sixteenth of the key size
				int maxOffsetX = hitKey.width / 16;
				int maxOffsetY = hitKey.height / 16;
				if (hitKey.offsetX > maxOffsetX) hitKey.offsetX = maxOffsetX;
				else if (hitKey.offsetX < -maxOffsetX) hitKey.offsetX = -maxOffsetX;
				if (hitKey.offsetY > maxOffsetY) hitKey.offsetY = maxOffsetY;
				else if (hitKey.offsetY < -maxOffsetY) hitKey.offsetY = -maxOffsetY;
				
				// The typed code is replaced by the chosen key's code at the same multi-tap index.
				if (multiTapIndex < hitKey.codes.length) {
					c = hitKey.codes[multiTapIndex];
				}
				else Log.e(getClass().getName(), String.format("Wrong nearest key?: %c [%d]", hitKey.codes[0], multiTapIndex));
			}
		}
		super.inputCharacter(c, keys, multiTapIndex);
		// The deleted char and the alternates only affect a single input.
		lastDeletedChar = 0; // reset
		nearbyChars = null;
	}
	
	@Override
	public void resetState() {
		if (composer.length() > 0) learnFromInput();
		super.resetState();
	}

	@Override
	public void appendToCandidates(char key) {
		// Candidates come from the typed key first, then from each alternate letter.
		List<Composer> candidates = new ArrayList<Composer>();
		candidates.addAll(candidatesFor(key));
		if (nearbyChars != null) {
			for (int i = 0; i < nearbyChars.length; i++) candidates.addAll(candidatesFor(nearbyChars[i]));
		}
		
		int[] probList = new int[candidates.size()];
		for (int i = 0; i < probList.length; i++) {
			// A candidate equal to the current composition gets the top value, so it sorts ahead
			// of any scored word.
			if (composer.equals(candidates.get(i))) probList[i] = Integer.MAX_VALUE;
			else probList[i] = scoreWord(candidates.get(i).buffer);
		}
					
		if (candidates.size() != probList.length) throw new InvalidParameterException();
		
		Integer[] indices = new Integer[probList.length];
		for (int i = 0; i < indices.length; i++) indices[i] = i;
		// The indices are ordered by probList through IndexComparator, and both lists are then
		// rearranged into that order.
		Arrays.sort(indices, new IndexComparator(probList, false));
		List<Composer> dupCandidates = new ArrayList<Composer>(candidates);
		int[] dupProbList = probList.clone();
		for (int i = 0; i < indices.length; i++) {
			candidates.set(i, dupCandidates.get(indices[i]));
			probList[i] = dupProbList[indices[i]];
		}
					
		this.candidates.clear();
		// At most five candidates are kept, stopping at the first negative score.
		for (int i = 0; i < Math.min(candidates.size(), 5); i++) {
			Composer item = candidates.get(i);
			if (probList[i] >= 0) this.candidates.add(item);
			else break;
		}
	}
}
