/*
 * Tracks an in-progress composition in composing next to the text in buffer. buffer gains one
 * character when a composition starts and loses it when the composition empties. Subclasses supply
 * update(), which runs after each append and deleteLast.
 */
package app.hangul.compose;

public abstract class AbstractComposer extends Composer {

  public StringBuilder composing;

  public abstract void update();

  public AbstractComposer() {
    super();
    composing = new StringBuilder();
  }

  public AbstractComposer(Composer other) {
    super(other);
    if (other instanceof AbstractComposer) {
      composing = new StringBuilder(((AbstractComposer) other).composing);
    } else {
      composing = new StringBuilder();
    }
  }

  @Override
  public void append(char c) {
    // Only the first character of a composition adds a buffer slot. Appending 'a' then 'b' to an
    // empty composer leaves buffer one character long and composing "ab".
    if (composing.length() == 0) buffer.append(c);
    composing.append(c);
    update();
  }

  @Override
  public void deleteLast() {
    if (composing.length() == 0) {
      buffer.deleteCharAt(buffer.length() - 1);
    }
    else {
      composing.deleteCharAt(composing.length() - 1);
      if (composing.length() == 0) {
        buffer.deleteCharAt(buffer.length() - 1);
      }
    }
    update();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof AbstractComposer)) return false;
    AbstractComposer o = (AbstractComposer) obj;
    return  (buffer.toString().equals(o.buffer.toString()) &&
        composing.toString().equals(o.composing.toString()));
  }

  @Override
  public void clear() {
    buffer.setLength(0);
    composing.setLength(0);
  }
}
