/*
 * Packs small unsigned values, valueBits wide, into a byte array indexed by a hash of a word. The
 * array is loaded from the app's private files directory when a file of exactly the right size
 * exists. get and put both turn the hash into a byte index and a bit offset, so words with the
 * same hash share one value.
 */
package app.keyboard2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitTable {
	
	public byte[] data;
	public int sizeBits;
	public int minLength;
	public int maxLength;
	public int valueBits; // divides 8: 1, 2, 4 or 8
	public int mask; // (1 << sizeBits) - 1
	public Context context;
	public String fileName;

    public BitTable(Context context, String path, int sizeBits, int valueBits, int length) {
    	this(context, path, sizeBits, valueBits, length, length);
    }

	public BitTable(Context context, String fileName, int sizeBits, int valueBits, int minLength, int maxLength) {
        if (minLength > maxLength)
            throw new IllegalArgumentException();
		// Each byte must hold a whole number of values, so widths such as 3 are rejected.
		if (valueBits > 8 || 8 % valueBits != 0)
			throw new IllegalArgumentException();
        
		this.sizeBits = sizeBits;
		this.mask = (1 << sizeBits) - 1;
		this.valueBits = valueBits;
        this.maxLength = maxLength;
        this.minLength = minLength;
		// There is one slot per hash value: with sizeBits 10 and valueBits 2 this is 1024 * 2 / 8
		// = 256 bytes.
		int size = (1 << sizeBits) * valueBits / 8;
		data = new byte[size];
		
		this.context = context;
		this.fileName = fileName;
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists()) {
			if (size != file.length()) {
                String.format("Wrong file: %s (%d != %d)",
                            fileName, size, file.length());
			} else {
                FileInputStream fis;
                try {
                    // Read errors are only printed and not rethrown.
                    fis = this.context.openFileInput(this.fileName);
                    fis.read(data);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
	}
	
	public int get(CharSequence word) {
        if (word.length() < minLength)
            return 0;
		int h = hash(word);
		int valuesPerByte = 8 / valueBits;
		int byteIndex = h / valuesPerByte;
		int byteMask = (1 << valueBits) - 1;
		// Example with valueBits 2: four values fit in a byte, so hash 13 is in data[3] at bits 2
		// and 3, since (13 % 4) * 2 = 2.
		int bitShift = (h % valuesPerByte) * valueBits;
		// The mask also drops the sign bits that come from shifting a negative byte.
		return (data[byteIndex] >> bitShift) & byteMask;
	}
	
	/**
	 * Stores a value in the slot of the word's hash.
	 * @param word word to put
	 * @param value value to store, at most valueBits wide
	 */
	public void put(CharSequence word, int value) {
        if (word.length() < minLength)
            return;
		int h = hash(word);
		
		int valuesPerByte = 8 / valueBits;
		int byteIndex = h / valuesPerByte;
		int byteMask = (1 << valueBits) - 1;
		int bitShift = (h % valuesPerByte) * valueBits;
		// The slot is cleared before OR-ing in the value so old bits do not mix with the new ones,
		// and the other values in the byte stay unchanged.
		data[byteIndex] &= ~(byteMask << bitShift);
		data[byteIndex] |=  (value << bitShift);
	}

    /** Returns 0 on too short word. */
	public final int hash(CharSequence word) {
        int size = word.length();
        if (size < minLength)
            return 0;
		int h = 0;
        // Only the last maxLength characters count, so with maxLength 3 the words hello and jello
        // hash the same.
        int start = Math.max(0, size - maxLength);
		for (int i = start; i < size; i++) {
			h = (h << 5) + h + word.charAt(i); // h * 33 + c
		}
		return h & mask; // keep the low sizeBits bits
	}
	
}
