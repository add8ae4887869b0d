// Stand-in for Couchbase Lite 1.x, written for this project.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public final class QueryEnumerator implements Iterable<QueryRow> {
    private final List<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return rows.iterator();
    }
}
