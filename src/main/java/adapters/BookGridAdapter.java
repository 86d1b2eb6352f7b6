package adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The book grid of home: one cell a book, its name bound from the cursor.
 */
public class BookGridAdapter extends SimpleCursorAdapter {

    public interface OnBookClickListener {
    }

    public BookGridAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
