/*
 * Writes and reads keyed entries in a Parcel, where each entry starts with an int length and an
 * int key. beginEntry closes any open entry, records where the new one starts and writes a
 * placeholder length and the key. finishEntry goes back and patches the real length. containsKey
 * scans forward from readPosition, jumping by each stored length. copy starts a nested writer at
 * the current data position with a two-space longer prefix and the same caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelPositionWriter extends ParcelWriterBase {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String prefix;

    /**
     * Maps each key to the parcel position of its length field, so finishEntry can go back and
     * patch it.
     */
    public final SparseIntArray positions = new SparseIntArray();

    /**
     * Key of the entry still waiting for its length. -1 means none has been started.
     */
    public int pendingKey = -1;
    /**
     * Position of the next entry header to read. It only moves forward.
     */
    public int readPosition = 0;
    /**
     * Key from the last header read. It is -1 before any header has been read.
     */
    public int currentKey = -1;

    public ParcelPositionWriter(Parcel p) {
        // Covers the parcel from its current position to its data size, with empty caches.
        this(p, p.dataPosition(), p.dataSize(), "", new b.e.a_2<String, Method>(), new b.e.a_2<String, Method>(), new b.e.a_2<String, Class>());
    }

    public ParcelPositionWriter(Parcel p, int position, int endPosition, String prefix, b.e.a_2<String, Method> readCache, b.e.a_2<String, Method> writeCache, b.e.a_2<String, Class> classCache) {
        super(readCache, writeCache, classCache);
        parcel = p;
        startPosition = position;
        this.endPosition = endPosition;
        readPosition = position;
        this.prefix = prefix;
    }

    @Override
    public void finishEntry() {
        if (pendingKey >= 0) {
            // Go back and fill in the length of the entry that was just written
            int start = positions.get(pendingKey);
            int position = parcel.dataPosition();
            parcel.setDataPosition(start);
            // The length includes the 8 header bytes. A start of 100 and an end of 120 store 20,
            // so a reader adding 20 to 100 lands on the next entry.
            parcel.writeInt(position - start);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public ParcelWriterBase copy() {
        // If nothing has been read yet, the copy is bounded by this writer's end. Otherwise it is
        // bounded by readPosition, which is the end of the last entry scanned.
        return new ParcelPositionWriter(parcel, parcel.dataPosition(), readPosition == startPosition ? endPosition : readPosition, prefix + "  ", readCache, writeCache, classCache);
    }

    @Override
    public boolean containsKey(int key) {
        // Walk forward through the length-prefixed entries until the key is found or passed
        while (readPosition < endPosition) {
            if (currentKey == key) return true;
            // Keys are compared as decimal strings. Looking for 10 while at key 9 stops, because
            // "9" sorts after "10". The initial -1 never stops the scan, because "-" sorts before
            // every digit.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) return false;
            // Reads the header at readPosition, then advances readPosition past the whole entry by
            // its stored length.
            parcel.setDataPosition(readPosition);
            int length = parcel.readInt();
            currentKey = parcel.readInt();
            readPosition = readPosition + length;
        }
        return currentKey == key;
    }

    @Override
    public void beginEntry(int key) {
        // Starting a new entry closes the previous one first, so entries written one after another
        // each get their length.
        finishEntry();
        pendingKey = key;
        positions.put(key, parcel.dataPosition());
        // Length placeholder, patched by finishEntry()
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
}
