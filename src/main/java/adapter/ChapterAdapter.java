/*
 * Binds chapter cells from a cursor through SimpleCursorAdapter. When each cell is first created,
 * it stores a ViewHolder holding the label view, so code that reuses the cell reaches the label
 * without searching the view tree.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The chapter grid: each cell is tagged with a ViewHolder whose label is the first bound view.
 */
public class ChapterAdapter extends SimpleCursorAdapter {
    private final int labelId;

    public static class ViewHolder {
        public TextView label;
    }

    public ChapterAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        // The label is the first target id in the array, so an empty to array throws
        // ArrayIndexOutOfBoundsException here.
        labelId = to[0];
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.label = view.findViewById(labelId);
        view.setTag(holder);
        return view;
    }
}
