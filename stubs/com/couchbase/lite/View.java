// Stand-in for Couchbase Lite 1.x, written for this project. No index is kept: every query runs
// the map function over all stored documents, so the version is not needed.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class View {
    private final Database database;
    private Mapper mapper;

    View(Database database) {
        this.database = database;
    }

    public void setMap(Mapper mapper, String version) {
        this.mapper = mapper;
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    /** The emitted rows, sorted by key; rows with a null key are dropped. */
    List<QueryRow> rows() {
        List<QueryRow> rows = new ArrayList<>();
        for (String id : database.ids()) {
            Document document = database.getDocument(id);
            Map<String, Object> properties = document.properties();
            if (properties != null) {
                // The emitted value is dropped, while Couchbase Lite keeps it for
                // QueryRow.getValue.
                mapper.map(properties, (key, value) -> {
                    if (key != null) {
                        rows.add(new QueryRow(key, document));
                    }
                });
            }
        }
        rows.sort((a, b) -> Query.compareKeys(a.key, b.key));
        return rows;
    }
}
