// A replacement for the trace library: prints each message with its level on standard output.
package com.sun.deploy.trace;

public class Trace {
    public static void println(String message, TraceLevel level) {
        System.out.println(level + ": " + message);
    }
}
