/*
 * Shows each string of the given array as one row, in array order, using the view inflated from
 * recycler_item as the row.
 */
package fr.brarator.sip.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.sip.R;

/**
 * Shows one row a string, each in the app's bold font.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Held as given; the row count and each row's text are read from it at bind time.
     */
    private final String[] items;
    private final Activity activity;

    public RecyclerViewAdapter(String[] items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of recycler_item must be a TextView, or this cast fails.
        return new ViewHolder((TextView) LayoutInflater.from(activity)
                .inflate(R.layout.recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Keeps the row's TextView so that a bind sets the text without a lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
