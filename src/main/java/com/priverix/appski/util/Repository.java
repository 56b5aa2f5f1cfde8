/*
 * Keeps one Storage object in memory and persists it with Java serialization to a private file in
 * the app's files directory. init has to run before getStorage returns anything: it loads the file
 * once and falls back to a new Storage when the file is missing or cannot be read. saveInformation
 * writes the current Storage over the file, and deleteStorage removes the file without touching
 * the object already in memory.
 */
package com.priverix.appski.util;

import android.content.Context;
import android.util.Log;

import com.priverix.appski.common.model.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class Repository {
    private static final String STORAGE_FILE = "storageFile";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static Repository instance = new Repository();
    private Storage storage;

    private Repository() {

    }

    /**
     * The body runs only while storage is null, so calls after the first load do nothing;
     * synchronized stops two callers from loading at the same time.
     */
    public synchronized void init(Context context) {
        if (instance.storage == null) {
            File storageFile = new File(context.getApplicationContext().getFilesDir(), STORAGE_FILE);
            if (storageFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = context.openFileInput(STORAGE_FILE);
                    ObjectInputStream is = new ObjectInputStream(fis);
                    instance.setStorage((Storage) is.readObject());
                    Log.d("CREATED", "REPOSITORY");
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    Log.d("EOFException", "REPOSITORY");
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException ignored) {
                    }
                    instance.setStorage(new Storage());
                }
            } else {
                instance.setStorage(new Storage());
            }
        }
    }

    public static Repository getInstance() {
        return instance;
    }

    /**
     * Removes only the file; the loaded Storage stays in memory, so a later saveInformation writes
     * it back.
     */
    public static void deleteStorage(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), STORAGE_FILE);
        if (file.exists() == true) {
            if (context.deleteFile(STORAGE_FILE) == true) {
                Log.d("delete_storage", "DELETED ! file: " + file.getAbsolutePath());
            } else {
                Log.d("delete_storage", "not deleted ! file: " + file.getAbsolutePath());
            }
        }

    }

    public Storage getStorage() {
        return storage;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    /**
     * Overwrites the whole file with the current storage; errors are logged and not rethrown, so
     * callers get no signal when a save fails.
     */
    public void saveInformation(Context context) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(STORAGE_FILE, Context.MODE_MULTI_PROCESS);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // Storage and everything it references must be Serializable, otherwise writeObject
            // throws an IOException that is logged below.
            os.writeObject(instance.storage);
            os.close();
        } catch (FileNotFoundException e) {
            Log.e(e.getLocalizedMessage(), e.getMessage());
        } catch (StreamCorruptedException e) {
            Log.e(e.getLocalizedMessage(), e.getMessage());
        } catch (IOException e) {
            Log.e(e.getLocalizedMessage(), e.getMessage());
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
    }
}
