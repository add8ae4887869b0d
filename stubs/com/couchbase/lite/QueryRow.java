// Stand-in for Couchbase Lite 1.x, written for this project.
package com.couchbase.lite;

public final class QueryRow {
    final Object key;
    private final Document document;

    QueryRow(Object key, Document document) {
        this.key = key;
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
