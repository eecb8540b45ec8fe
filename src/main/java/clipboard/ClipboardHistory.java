/*
 * Keeps the keyboard's clip history in memory and in private app files. Clips come in through
 * addClip, which is called by copySelection, cutSelection or the primary-clip listener. addClip
 * skips an immediate repeat, trims the oldest unlocked clips and asks an open clip view to
 * rebuild. save hands a copy of the list to SaveTask, which writes one file per clip plus a JSON
 * index; LoadTask reads that index back and replaces the list. The saving and dirty flags are
 * shared by save and both tasks.
 */
package clipboard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.lanlazo.broccoli.R;

import com.lanlazo.broccoli.KeyboardService;
import com.lanlazo.broccoli.clipboard.ClipboardViewContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardHistory {

    public KeyboardService service;
    public FirebaseAnalytics analytics;

    // Unlocked clips beyond this count are dropped, oldest first.
    private static final int MAX_ITEMS = 21;

    public ArrayList<ClipItem> items;
    /**
     * saving is true while either task runs, so save starts no new write then; dirty marks clips
     * not yet written.
     */
    public boolean saving = false, dirty = false;
    public PrimaryClipListener clipListener = null;

    /**
     * Set while the clip popup shows; addClip casts it to ClipboardViewContainer to rebuild the
     * view.
     */
    public ClipboardObserver listener;
    public boolean loaded;

    /**
     * lastLength and lastText hold the previously added clip for the repeat check in addClip.
     */
    public int lastLength;
    public String lastText;

    public ClipboardHistory(KeyboardService service) {
        this.service = service;
        this.items = new ArrayList<>();
        saving = false;
        dirty = false;
        clipListener = null;

        analytics = FirebaseAnalytics.getInstance(service);
    }

    public final void addClip(CharSequence charSequence) {
        if (charSequence == null) return;
        int length = charSequence.length();
        if (length <= 0) return;

        String clipText = charSequence.toString();
        // Only texts of at most 100 characters are checked for a repeat. Copying the same
        // 10-character text twice adds it once, while a 150-character text copied twice is added
        // twice.
        if (null != lastText && lastLength == length && length <= 100) {
            if (0 == lastText.compareTo(clipText)) {
                return;
            }
        }
        lastLength = length;
        lastText = clipText;

        ClipItem clip = new ClipItem(clipText, 1);
        items.add(clip);
        dirty = true;

        Toast toast = Toast.makeText(service, R.string.copied_clipboard, Toast.LENGTH_SHORT);
        toast.show();

        // With 22 clips, removeCount becomes 1 and the oldest unlocked clip is removed. Locked
        // clips are skipped, so the list stays above the limit when there are not enough unlocked
        // clips to remove.
        int removeCount = items.size();
        if (MAX_ITEMS < removeCount) {
            removeCount -= MAX_ITEMS;
            for (Iterator<ClipItem> iterator = items.iterator(); 0 < removeCount && iterator.hasNext();) {
                ClipItem item = iterator.next();
                if (!item.isLocked()) {
                    items.remove(item);
                    --removeCount;
                }
            }
        }
        if (null != listener) {
            ((ClipboardViewContainer) listener).mainView.rebuildItems();
        }
    }

    public final InputConnection currentConnection() {
        return service.getCurrentInputConnection();
    }

    public void copySelection() {
        analytics.logEvent("K01_Keyboard_clipboard_copy", null);

        InputConnection ic = currentConnection();
        // A null result means nothing was selected, so the whole field is selected before the
        // copy. text stays null, and addClip then adds nothing.
        CharSequence text = ic.getSelectedText(0);
        if (null == text) {
            ic.performContextMenuAction(android.R.id.selectAll);
        }
        ic.performContextMenuAction(android.R.id.copy);
        // No clip is added while clipListener is set.
        if (null == clipListener) addClip(text);
    }

    public void cutSelection() {
        InputConnection ic = currentConnection();
        // Same flow as copySelection, but with cut and without the analytics event.
        CharSequence text = ic.getSelectedText(0);
        if (null == text) {
            ic.performContextMenuAction(android.R.id.selectAll);
        }
        ic.performContextMenuAction(android.R.id.cut);
        if (null == clipListener) addClip(text);
    }

    public void save() {
        // Runs only when no task is active and there are unsaved changes. The task gets a copy of
        // the items list, so clips added meanwhile are not read by its thread.
        if (!saving && dirty) {
            SaveTask saveTask = new SaveTask(service);
            saveTask.execute(new ArrayList<>(items));
        }
    }

    // Writes the clip history to private files.
    public class SaveTask extends AsyncTask<ArrayList<ClipItem>, Object, Object> {
        public KeyboardService service;

        public SaveTask(KeyboardService service) {
            this.service = service;
        }

        @Override
        public void onPreExecute() {
            saving = true;
            // Cleared as the copy is taken, so a clip added while this task runs stays unsaved.
            dirty = false;
            super.onPreExecute();
        }


        @Override
        public Object doInBackground(ArrayList<ClipItem>... params) {
            if (null != service) {
                writeClip(params[0]);
            }
            return null;
        }

        private void writeClip(ArrayList<ClipItem> list) {
            // Clip i is written to a file named from this pattern, so index 3 becomes
            // clip1a0003.clp. The index file then lists each written file name with its status
            // under "board".
            String fileFormat = "clip1a%04d.clp";
            String fileName = "clipboard1a.brd";
            String key = "board", file = "clip", status = "status";

            try {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                int count = list.size();
                for (int i=0; i<count; ++i) {
                    ClipItem item = list.get(i);
                    String targetFileName = String.format(Locale.getDefault(), fileFormat, i);
                    // A clip whose file fails to write is left out of the index, so a later load
                    // does not see it.
                    if (writeFile(targetFileName, item.text)) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put(file, targetFileName);
                        itemObject.put(status, item.status);
                        array.put(itemObject);
                    }
                }
                object.put(key, array);
                // The index is written after all clip files. Its own write result is ignored, and
                // a JSONException skips this write.
                writeFile(fileName, object.toString());
            } catch (JSONException e) {
                e.toString();
            }
        }

        public final boolean writeFile(String fileName, String data) {
            try {
                // Opening in MODE_PRIVATE replaces any earlier file of the same name; any
                // exception makes this method return false.
                FileOutputStream os = service.openFileOutput(fileName, Context.MODE_PRIVATE);
                os.write(data.getBytes());
                os.close();
                return true;
            } catch (FileNotFoundException fnf) {
                fnf.toString();
            } catch (SecurityException se) {
                se.toString();
            } catch (Exception e) {
                e.toString();
            }
            return false;
        }

        @Override
        public void onPostExecute(Object res) {
            // saving is cleared when the task ends or is cancelled, so the next save can run.
            // dirty stays set for clips added meanwhile.
            saving = false;
            super.onPostExecute(res);
        }

        @Override
        public void onCancelled(Object res) {
            saving = false;
            super.onCancelled(res);
        }
    }

    // Reads the clip history back from private files.
    public class LoadTask extends AsyncTask<Void, Void, Object> {
        public KeyboardService service;

        public LoadTask(KeyboardService service) {
            this.service = service;
        }

        @Override
        public void onPreExecute() {
            // Sets saving as well, so a save requested during loading does not start.
            saving = true;
            super.onPreExecute();
        }


        @Override
        public Object doInBackground(Void... params) {
            Object object = null;
            if (null != service) {
                object = readClip();
            }
            return object;
        }

        private ArrayList<ClipItem> readClip() {
            String fileName = "clipboard1a.brd";
            String key = "board", file = "clip", status = "status";
            JSONObject object;
            ArrayList<ClipItem> list = null;

            // A missing or unreadable index yields null, and an index entry whose clip file cannot
            // be read is skipped. A JSONException returns null for the whole load.
            String data = readFile(fileName);
            if (data != null) {
                try {
                    object = new JSONObject(data);
                    JSONArray array = object.getJSONArray(key);
                    int count = array.length();
                    ArrayList<ClipItem> loaded = new ArrayList<>();

                    for (int i=0; i<count; ++i) {
                        JSONObject item = array.getJSONObject(i);

                        String clip = item.getString(file);
                        String clipText = readFile(clip);

                        if (clipText != null) {
                            ClipItem clipItem = new ClipItem(clipText, item.getInt(status));
                            loaded.add(clipItem);
                        }
                    }
                    list = loaded;
                } catch (JSONException e) {
                    e.toString();
                }
            }
            return list;
        }

        public final String readFile(String fileName) {
            String data = null;
            try {
                FileInputStream is = service.openFileInput(fileName);
                // The buffer is sized once from available(), and each read fills it on from where the
                // last one stopped.
                byte[] inBuff = new byte[is.available()];
                int length = 0, read;
                while (length < inBuff.length
                        && (read = is.read(inBuff, length, inBuff.length - length)) != -1) length += read;
                is.close();
                // The bytes are decoded with the platform default charset, the same one getBytes()
                // uses in SaveTask.writeFile.
                data = new String(inBuff);
            } catch (FileNotFoundException fnf) {
                fnf.toString();
            } catch (SecurityException se) {
                se.toString();
            } catch (Exception e) {
                e.toString();
            }

            return data;
        }

        @Override
        public void onPostExecute(Object res) {
            saving = false;
            dirty = false;
            // A null or empty result keeps the current items, but loaded becomes true and dirty is
            // cleared either way.
            ArrayList<ClipItem> list = (ArrayList<ClipItem>) res;
            if (null != list && list.size() > 0) {
                items.clear();
                items.addAll(list);
            }
            loaded = true;
            super.onPostExecute(res);
        }

        @Override
        public void onCancelled(Object res) {
            saving = false;
            super.onCancelled(res);
        }
    }

}
