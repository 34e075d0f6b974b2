/*
 * Feeds a RecyclerView with cards built from a list of item entries. Each card gets an image that
 * Glide loads from the item's path, plus the item's name and link. The link is kept as text in the
 * card, and tapping the image reads it back and opens it with an ACTION_VIEW intent. When a card's
 * holder is created, two of its views are shifted by amounts scaled to the screen height.
 */
package com.us.floss.dance.challenge.extension;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.us.floss.dance.challenge.R;
import com.us.floss.dance.challenge.manager.resourceManager;

import java.util.List;

public class crossAdapter extends RecyclerView.Adapter<crossAdapter.ViewHolder> implements View.OnClickListener {
    resourceManager res = resourceManager.getInstance();
    /**
     * Held by reference, so the list given to the constructor is the one read on every bind and
     * count.
     */
    private List<item> data;
    private String currentPath;

    /**
     * Holds the four views of one card; the RecyclerView reuses each holder for different
     * positions.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text;
        private TextView link;
        private ImageView install;

        public ViewHolder(View itemView) {
            super(itemView);
            Log.e("onCreateViewHolderClass", "Creating Scroll View");
            // Reads the activity from the resource manager, so that activity must be set before
            // any card is created.
            Display display = res.activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // On a 2500 px tall screen, installOffset = 2500 * -10 / 1250 = -20, so subtracting it
            // moves install 20 px down, and textOffset = 140 moves text 140 px up. Multiplying
            // before dividing keeps integer precision.
            int installOffset = size.y*-10/1250;
            int textOffset = size.y*70/1250;
            image = (ImageView) itemView.findViewById(R.id.image);
            text = (TextView) itemView.findViewById(R.id.city_name);
            link = (TextView)itemView.findViewById(R.id.link);
            install = (ImageView)itemView.findViewById(R.id.install);
            // Offsets scaled to the screen height
            install.setY(install.getY() - installOffset);
            text.setY(text.getY() - textOffset);
            // The listener reads the link from the TextView at tap time rather than capturing an
            // item, so a reused holder opens whatever link the last bind wrote.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Links of five characters or fewer are ignored, and the tap does nothing.
                        if (link.getText().toString() != null && link.getText().toString().length()>5) {
                            res.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getText().toString())));
                        }
                    } catch (ActivityNotFoundException e) {
                        // Raised when no app can handle the URI; the user gets a long toast
                        // instead of a crash.
                        Toast.makeText(res.activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    public crossAdapter(List<item> data) {
        this.data = data;
    }

    @Override
    public crossAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);

        Log.e("onCreateViewHolder", "Creating Scroll View");
        return new crossAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(crossAdapter.ViewHolder holder, int position) {
        // position must be within 0 to size - 1 of the list.
        item itm = data.get(position);
        Glide
                .with(holder.itemView.getContext())
                .load(itm.getPath())
                .into(holder.image);
        holder.text.setText(itm.getName());
        // This text is what the image tap listener later reads and opens.
        holder.link.setText(itm.getLink());
        Log.e("name", "The name is: " + itm.getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only logs; links are opened by each holder's image listener.
     */
    @Override
    public void onClick(View view) {
        Log.e("Clicked", "clicked");
    }
}
