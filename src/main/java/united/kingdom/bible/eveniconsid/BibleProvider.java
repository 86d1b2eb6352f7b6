/*
 * Serves the Bible database through content Uris. A UriMatcher turns each path under
 * BibleContract.AUTHORITY into a code. Query maps that code to a table and a fixed filter, then
 * joins the filter with the caller's selection. Update writes verse rows only. Every returned
 * cursor watches BibleContract's baseUri, and an update that changes rows notifies that Uri, so
 * loaders on all the lists reload. The helper is made in onCreate and opens the database on the
 * first query or update.
 */
package united.kingdom.bible.eveniconsid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import united.kingdom.bible.R;

/**
 * Answers the Uris of BibleContract from the Bible database. Cursors watch the base Uri, and
 * every write notifies it, so open lists reload.
 */
public class BibleProvider extends ContentProvider {
    /**
     * Only the distinctness of these codes matters; CHAPTERS is handled before the switch, the
     * rest inside it.
     */
    private static final int BOOKS = 1, OLD = 2, NEW = 3, CHAPTERS = 4, VERSES = 5, NOTES = 6,
            FAVORITES = 7, HIGHLIGHTS = 8, COMMENTS = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = BibleContract.AUTHORITY;
        MATCHER.addURI(a, "books", BOOKS);
        MATCHER.addURI(a, "books/old", OLD);
        MATCHER.addURI(a, "books/new", NEW);
        MATCHER.addURI(a, "chapters", CHAPTERS);
        MATCHER.addURI(a, "verses", VERSES);
        MATCHER.addURI(a, "notes", NOTES);
        MATCHER.addURI(a, "favorites", FAVORITES);
        MATCHER.addURI(a, "highlights", HIGHLIGHTS);
        MATCHER.addURI(a, "comments", COMMENTS);
    }

    private BibleDatabase database;

    @Override
    public boolean onCreate() {
        database = new BibleDatabase(getContext());
        return true;
    }

    /** Chapters take the book id in sortOrder, as the chapter screen passes it. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "verses";
        String where = null;
        String[] whereArgs = null;
        // Without a caller sort, rows come back in _id order.
        String order = sortOrder == null ? "_id" : sortOrder;
        // The Old Testament is the first books, as many as the string resource says.
        String oldTestament = getContext().getString(R.string.kguoswBondag);
        Cursor cursor;
        int match = MATCHER.match(uri);
        // The chapter query ignores projection, selection and selectionArgs and binds sortOrder as
        // the book id, so callers must pass it there. For example, sortOrder "19" yields one row
        // per chapter of book 19, with the chapter's lowest verse _id as its _id so list adapters
        // have a key.
        if (match == CHAPTERS) {
            cursor = database.getReadableDatabase().rawQuery("SELECT MIN(_id) AS _id, capitulo FROM verses "
                    + "WHERE libro = ? GROUP BY capitulo ORDER BY capitulo", new String[]{sortOrder});
            // Same base Uri as the other cursors, so any verse write also refreshes chapter lists.
            cursor.setNotificationUri(getContext().getContentResolver(), BibleContract.getInstance().baseUri);
            return cursor;
        }
        switch (match) {
            case BOOKS:
                table = "books";
                break;
            case OLD:
                table = "books";
                where = "_id <= ?";
                // With a count of 39, OLD takes ids 1 to 39 and NEW takes ids from 40 up; the two
                // ranges never overlap.
                whereArgs = new String[]{oldTestament};
                break;
            case NEW:
                table = "books";
                where = "_id > ?";
                whereArgs = new String[]{oldTestament};
                break;
            case VERSES:
                break;
            case NOTES:
                where = "notas IS NOT NULL AND notas != ''";
                break;
            case FAVORITES:
                where = "fav = 1";
                break;
            case HIGHLIGHTS:
                where = "mark != 0";
                break;
            case COMMENTS:
                table = "comments";
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        // Only books get a default projection; the other tables return every column when the
        // projection is null.
        if (projection == null && table.equals("books")) {
            projection = new String[]{"_id", "nombre"};
        }
        // concatenateWhere ANDs the fixed filter with the caller's, and either may be null. The
        // arguments append in the same order, fixed ones first, so the placeholders line up.
        cursor = database.getReadableDatabase().query(table, projection,
                DatabaseUtils.concatenateWhere(where, selection),
                selectionArgs == null ? whereArgs : DatabaseUtils.appendSelectionArgs(whereArgs, selectionArgs),
                null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), BibleContract.getInstance().baseUri);
        return cursor;
    }

    /** Verse rows only: marks, favourites and notes. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the verses Uri is writable; the caller's selection is passed through unchanged.
        if (MATCHER.match(uri) != VERSES) {
            throw new IllegalArgumentException("Read-only Uri " + uri);
        }
        int count = database.getWritableDatabase().update("verses", values, selection, selectionArgs);
        // Listeners are notified only when some row changed, so an update that matches nothing
        // triggers no reload.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(BibleContract.getInstance().baseUri, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are never added or removed through the provider.
        throw new UnsupportedOperationException("The Bible is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The Bible is read-only");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
