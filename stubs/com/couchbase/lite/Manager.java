// Stand-in for Couchbase Lite 1.x, written for this project. Each database is one JSON file,
// <files dir>/cblite/<name>.json, so its documents outlive the Manager.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();

    public Manager(AndroidContext context, ManagerOptions options) {
        directory = new File(context.getFilesDir(), "cblite");
    }

    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        Database database = databases.get(name);
        if (database == null) {
            // Any name is accepted here, while Couchbase Lite throws CouchbaseLiteException for an
            // invalid database name.
            database = new Database(new File(directory, name + ".json"));
            databases.put(name, database);
        }
        return database;
    }

    // Every change is written at once, so there is nothing to flush.
    public void close() {
    }
}
