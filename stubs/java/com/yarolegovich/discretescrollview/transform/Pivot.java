/* Stand-in for DiscreteScrollView (not served here): see README. */
package com.yarolegovich.discretescrollview.transform;

public class Pivot {
    public enum X { CENTER }

    public enum Y { BOTTOM }
}
