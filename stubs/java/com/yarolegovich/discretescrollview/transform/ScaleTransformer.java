/* Stand-in for DiscreteScrollView (not served here): see README. */
package com.yarolegovich.discretescrollview.transform;

/**
 * Only keeps the settings; unlike the library's transformer it scales no item views.
 */
public class ScaleTransformer {
    private float maxScale = 1, minScale = 1;
    private Pivot.X pivotX;
    private Pivot.Y pivotY;

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
