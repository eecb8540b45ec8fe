/*
 * Runs on the thread started by onSessionEnd to save learned state. It saves the touch data for
 * both layouts, then writes the raw data of each dictionary table to app-private storage,
 * replacing the earlier file.
 */
package app.keyboard.predict;

import android.content.Context;

import app.keyboard2.BitTable;

import java.io.FileOutputStream;
import java.io.IOException;

public class SaveStateTask implements Runnable {
	public final PredictiveKeyboard keyboard;
	
	public SaveStateTask(PredictiveKeyboard kb) {
		keyboard = kb;
	}

	@Override
	public void run() {
		keyboard.pointers.save(keyboard.primaryLayout);
		keyboard.pointers.save(keyboard.secondaryLayout);
		for (int i = 0; i < keyboard.dictionaries.length; i++) {
			BitTable table = keyboard.dictionaries[i];
			// Tables without a file name are skipped. A write failure is printed, and saving goes
			// on with the next table.
			if (table.fileName != null) {
				try {
					try (FileOutputStream os = table.context.openFileOutput(table.fileName, Context.MODE_PRIVATE)) {
						os.write(table.data);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
