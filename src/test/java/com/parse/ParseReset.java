package com.parse;

/** Parse keeps static state in Robolectric's reused sandbox: each test ends by clearing it. */
public class ParseReset {
    public static void destroy() {
        Parse.destroy();
    }
}
