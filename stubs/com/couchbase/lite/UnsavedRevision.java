// Stand-in for Couchbase Lite 1.x, written for this project: the properties a DocumentUpdater
// prepares for storing.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UnsavedRevision {
    Map<String, Object> userProperties;

    UnsavedRevision(Map<String, Object> userProperties) {
        this.userProperties = userProperties;
    }

    public void setUserProperties(Map<String, Object> userProperties) {
        this.userProperties = new LinkedHashMap<>(userProperties);
    }
}
