// Stand-in for Couchbase Lite 1.x, written for this project.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    public CouchbaseLiteException(Throwable cause) {
        super(cause);
    }
}
