/*
 * A plain text accumulator over one StringBuilder: append and deleteLast edit it directly, copy
 * and clone go through the copy constructor, and equals compares the text.
 */
package app.hangul.compose;

public class Composer {

  public StringBuilder buffer;

  public Composer() {
    buffer = new StringBuilder();
  }

  public Composer(Composer other) {
    buffer = new StringBuilder(other.buffer);
  }

  public Composer copy() {
    return new Composer(this);
  }

  /**
   * Returns the live builder, so later edits show through the returned value.
   */
  public CharSequence getText() {
    return buffer;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public int length() {
    return buffer.length();
  }

  public void append(char c) {
    buffer.append(c);
  }

  public void deleteLast() {
    buffer.deleteCharAt(buffer.length() - 1);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof Composer)) return false;
    Composer o = (Composer) obj;
    return (buffer.toString().equals(o.buffer.toString()));
  }

  public void clear() {
    buffer.setLength(0);
  }
}
