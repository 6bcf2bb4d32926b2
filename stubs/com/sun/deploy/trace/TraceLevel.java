// A replacement for the trace library's levels: the one level that is used.
package com.sun.deploy.trace;

public enum TraceLevel {
    UI
}
