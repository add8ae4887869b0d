// Stand-in for Couchbase Lite 1.x, written for this project. A query over a view (rows keyed by
// the emitted keys) or over all documents (rows keyed by document id, in id order). keys, when
// set, selects rows in the order of the keys; otherwise startKey and endKey bound the keys,
// both inclusive. Prefetch changes nothing: rows always carry their document.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    private final Database database;
    private final View view;
    private boolean prefetch;
    private Object startKey;
    private Object endKey;
    private List<Object> keys;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    public boolean getPrefetch() {
        return prefetch;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public Object getStartKey() {
        return startKey;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public Object getEndKey() {
        return endKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public List<Object> getKeys() {
        return keys;
    }

    public void setKeys(List<Object> keys) {
        this.keys = keys;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        List<QueryRow> all;
        if (view != null) {
            all = view.rows();
        } else {
            all = new ArrayList<>();
            for (String id : database.ids()) {
                all.add(new QueryRow(id, database.getDocument(id)));
            }
        }
        List<QueryRow> rows = new ArrayList<>();
        if (keys != null) {
            for (Object key : keys) {
                for (QueryRow row : all) {
                    if (compareKeys(row.key, key) == 0) {
                        rows.add(row);
                    }
                }
            }
        } else {
            for (QueryRow row : all) {
                if ((startKey == null || compareKeys(row.key, startKey) >= 0)
                        && (endKey == null || compareKeys(row.key, endKey) <= 0)) {
                    rows.add(row);
                }
            }
        }
        return new QueryEnumerator(rows);
    }

    /** Numbers sort before strings, strings before other values; numbers by value, the rest by text. */
    static int compareKeys(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (rankA == 0) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object key) {
        // Couchbase Lite collates null, false, true, numbers, strings, arrays and then objects,
        // and sorts "a" before "B". This stub puts null and booleans after strings and compares
        // text by char code, so "B" comes first.
        return key instanceof Number ? 0 : key instanceof String ? 1 : 2;
    }
}
