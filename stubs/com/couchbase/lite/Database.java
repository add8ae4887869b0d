// Stand-in for Couchbase Lite 1.x, written for this project. All documents are held in one
// JSONObject (document id -> user properties) that is rewritten to the file on every change.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each write replaces a document's stored properties outright, and a removal drops its key, so no
 * revisions or deleted tombstones are kept, unlike Couchbase Lite, which keeps them.
 */
public final class Database {
    private final File file;
    private final JSONObject root;
    private final Map<String, View> views = new HashMap<>();

    Database(File file) throws CouchbaseLiteException {
        this.file = file;
        try {
            root = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException(e);
        }
    }

    public synchronized View getView(String name) {
        View view = views.get(name);
        if (view == null) {
            view = new View(this);
            views.put(name, view);
        }
        return view;
    }

    // The document is stored by its first update.
    public Document createDocument() {
        return new Document(this, UUID.randomUUID().toString());
    }

    // An absent document is not stored until its first update.
    public Document getDocument(String id) {
        return new Document(this, id);
    }

    public Query createAllDocumentsQuery() {
        return new Query(this, null);
    }

    // Every change is written at once, so there is nothing to flush.
    public void close() {
    }

    synchronized List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            ids.add(it.next());
        }
        Collections.sort(ids);
        return ids;
    }

    /** A fresh copy of the stored user properties, or null if the document is not stored. */
    synchronized Map<String, Object> read(String id) {
        JSONObject json = root.optJSONObject(id);
        return json == null ? null : toMap(json);
    }

    /** Stores the user properties of a document, or removes it when properties is null. */
    synchronized void write(String id, Map<String, Object> properties) throws CouchbaseLiteException {
        try {
            if (properties == null) {
                root.remove(id);
            } else {
                // Through text and back, so values read now have the types they have after a restart.
                root.put(id, new JSONObject(new JSONObject(properties).toString()));
            }
            File temp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                writer.write(root.toString());
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException(e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
