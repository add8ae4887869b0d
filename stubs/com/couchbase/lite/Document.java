// Stand-in for Couchbase Lite 1.x, written for this project: a handle on one document id; the
// properties live in the Database.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Document {
    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String id;

    Document(Database database, String id) {
        this.database = database;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The stored properties without the "_" ones, or null if the document is not stored. */
    public Map<String, Object> getUserProperties() {
        return database.read(id);
    }

    public Object getProperty(String key) {
        Map<String, Object> properties = properties();
        return properties == null ? null : properties.get(key);
    }

    /** Hands the current user properties to the updater and stores its result if it returns true. */
    public void update(DocumentUpdater updater) throws CouchbaseLiteException {
        synchronized (database) {
            Map<String, Object> current = database.read(id);
            UnsavedRevision revision = new UnsavedRevision(current != null ? current : new LinkedHashMap<String, Object>());
            if (updater.update(revision)) {
                database.write(id, revision.userProperties);
            }
        }
    }

    public void delete() throws CouchbaseLiteException {
        database.write(id, null);
    }

    /** The user properties plus "_id", or null if the document is not stored. */
    Map<String, Object> properties() {
        Map<String, Object> user = database.read(id);
        if (user == null) {
            return null;
        }
        Map<String, Object> properties = new LinkedHashMap<>();
        // Only "_id" is added, so getProperty("_rev") gives null in this stub, while Couchbase
        // Lite also puts "_rev" into a document's properties.
        properties.put("_id", id);
        properties.putAll(user);
        return properties;
    }
}
