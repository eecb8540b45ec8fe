/*
 * Holds one clip's text and a status code, where 2 marks it locked.
 */
package clipboard;

public class ClipItem {
    public String text;
    public int status; // 1 - normal, 2 - locked

    public ClipItem(String text, int status) {
        this.text = text;
        this.status = status;
    }

    public boolean isLocked() {
        return (2 == status);
    }
}
