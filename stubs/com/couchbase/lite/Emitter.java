// Stand-in for Couchbase Lite 1.x, written for this project.
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
