// Stand-in for Realm's io.realm.Realm: the served Realm needs Android's native libraries; keeps
// objects in memory by class name and writes them as JSON to default.realm in the app's files folder.
package io.realm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Realm {
    private static final String TAG = "Realm";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    /** Guards the store and the file; held for a whole transaction. */
    private static final Object LOCK = new Object();
    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();
    private static File sFile;
    /** Class name to the stored objects of that class. */
    private static Map<String, List<RealmObject>> sStore = new LinkedHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Uses <files folder>/default.realm and loads what it holds, replacing the objects in memory.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            sFile = new File(context.getFilesDir(), "default.realm");
            sStore = load(sFile);
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Runs the transaction, then writes the whole store to the file.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
            save(sFile);
        }
    }

    /**
     * Runs the transaction on a background thread.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                executeTransaction(transaction);
            }
        });
    }

    /**
     * Stores a copy of the object and returns that stored copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        E stored = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
        synchronized (LOCK) {
            List<RealmObject> list = sStore.get(object.getClass().getName());
            if (list == null) {
                list = new ArrayList<>();
                sStore.put(object.getClass().getName(), list);
            }
            list.add(stored);
        }
        return stored;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void close() {
    }

    /** Stored objects of the class, in the order they were added. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (LOCK) {
            List<RealmObject> list = sStore.get(clazz.getName());
            return list != null ? new ArrayList<>((List<E>) list) : new ArrayList<E>();
        }
    }

    /** Removes these exact objects from the store; true if any was there. */
    boolean delete(List<? extends RealmObject> objects) {
        boolean removed = false;
        synchronized (LOCK) {
            for (List<RealmObject> list : sStore.values()) {
                removed |= list.removeAll(objects);
            }
        }
        return removed;
    }

    private static Map<String, List<RealmObject>> load(File file) {
        Map<String, List<RealmObject>> store = new LinkedHashMap<>();
        if (!file.exists()) {
            return store;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmObject> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add((RealmObject) GSON.fromJson(element, clazz));
                }
                store.put(entry.getKey(), list);
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "Could not read " + file, e);
        }
        return store;
    }

    private static void save(File file) {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<RealmObject>> entry : sStore.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                array.add(GSON.toJsonTree(object));
            }
            root.add(entry.getKey(), array);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
        }
    }
}
