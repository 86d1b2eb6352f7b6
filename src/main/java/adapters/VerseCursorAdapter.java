/*
 * Binds verse rows from a cursor with SimpleCursorAdapter. When a row is created, it looks up the
 * row's text views and two image buttons once and tags the row root with them. Code that binds or
 * handles a row can then read the ViewHolder from the tag instead of searching the view tree each
 * time.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import united.kingdom.bible.R;

/**
 * The verse rows of the lists. Each row root is tagged with its ViewHolder, found once.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    /**
     * A field stays null when the row layout has no view with that id, because findViewById
     * returns null for a missing view.
     */
    public static class ViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapterText;
        public TextView bookText;
        /** The verse's comment. */
        public TextView commentText;
        /** The user's note. */
        public TextView noteText;
        public ImageView menuButton;
        public ImageView shareButton;
    }

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags,
                              int listType) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent builds the row from the layout given to the constructor; the holder is then
        // filled from that row.
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.verseText = view.findViewById(R.id.fcompaEshtaol);
        holder.verseNumber = view.findViewById(R.id.gamongPriests);
        holder.chapterText = view.findViewById(R.id.ydanielHusband);
        holder.bookText = view.findViewById(R.id.verse_book);
        holder.commentText = view.findViewById(R.id.verse_comment);
        holder.noteText = view.findViewById(R.id.gpreceptCleanse);
        holder.menuButton = view.findViewById(R.id.verse_menu);
        holder.shareButton = view.findViewById(R.id.verse_share);
        // The holder is stored on the row root, so a recycled row keeps the lookups done here.
        view.setTag(holder);
        return view;
    }
}
