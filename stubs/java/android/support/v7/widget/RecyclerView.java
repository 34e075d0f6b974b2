/* Stand-in for the support library's RecyclerView (not served here): see README. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** Shows one bound holder view per item of its adapter, side by side. */
public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
