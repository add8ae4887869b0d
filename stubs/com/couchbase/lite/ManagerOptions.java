// Stand-in for Couchbase Lite 1.x, written for this project: the stand-in has no options.
package com.couchbase.lite;

public class ManagerOptions {
}
