/* Stand-in for DiscreteScrollView (not served here): see README. */
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL
}
