package com.parse;

/** Parse's package-private controls that the tests need. */
public class ParseReset {
    /** Parse keeps static state in Robolectric's reused sandbox: each test ends by clearing it. */
    public static void destroy() {
        Parse.destroy();
    }

    /** Retries of a request that found no server come after the given delay, doubling each time. */
    public static void setRetryDelay(long millis) {
        ParseRequest.setDefaultInitialRetryDelay(millis);
    }
}
