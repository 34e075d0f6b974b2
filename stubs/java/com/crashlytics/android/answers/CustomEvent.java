/* Stand-in for Crashlytics Answers (not served here): see README. */
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
