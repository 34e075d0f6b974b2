/* Stand-in for DiscreteScrollView (not served here): see README. */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

/** A RecyclerView laid out in a row; the item transformer is kept, there is no scrolling to apply it to. */
public class DiscreteScrollView extends RecyclerView {
    private ScaleTransformer itemTransformer;

    public DiscreteScrollView(Context context) {
        super(context);
    }

    public void setOrientation(DSVOrientation orientation) {
        setOrientation(HORIZONTAL);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
    }
}
