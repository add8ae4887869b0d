// Stand-in for Couchbase Lite 1.x, written for this project.
package com.couchbase.lite;

import java.util.Map;

public interface Mapper {
    void map(Map<String, Object> document, Emitter emitter);
}
