/*
 * Lists the titles from one string array in a single-column RecyclerView and, on a tap, launches
 * the activity whose class name sits at the same index in a second array. The two arrays must
 * match in order and length. A class name that cannot be loaded is ignored.
 */
package com.ixlerel.dev886095.app979808;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The main screen: lists the app's screens (activity_000_titles / activity_000_classes) and opens
 * the one tapped.
 */
public class MainActivity extends AndromoActivity implements ItemClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
        final RecyclerView list = findViewById(R.id.recycler);
        list.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        list.setAdapter(new EntryAdapter(getResources().getStringArray(R.array.activity_000_titles), this));
    }

    @Override
    public void onItemClick(final int position) {
        // getAdapterPosition gives NO_POSITION when the tapped holder's position cannot be
        // determined, so there is no row to open.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {
            // The tapped index picks the class name: tapping the third row gives position 2, so
            // the name at index 2 is loaded.
            final String className = getResources().getStringArray(R.array.activity_000_classes)[position];
            ActivityLauncher.launch(this, new Intent(this, Class.forName(className)));
        } catch (ClassNotFoundException ignored) {
        }
    }

    static final class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryHolder> {

        private final String[] titles;
        private final ItemClickListener listener;

        EntryAdapter(final String[] titles, final ItemClickListener listener) {
            this.titles = titles;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(final EntryHolder holder, final int position) {
            holder.title.setText(titles[position]);
        }

        final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final TextView title;

            EntryHolder(final View itemView) {
                super(itemView);
                // text1 is the single TextView in the platform's simple_list_item_1 layout.
                title = itemView.findViewById(android.R.id.text1);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                // Reads the holder's current adapter position at click time, so the index matches
                // the row's place in the list now.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
