/*
 * Gives screens typed reads and writes over the Bible Uris without handling cursors. Reads go
 * through first, which asks the resolver for a single column and returns the first row's value as
 * text. Verse writes go through update, which keys rows by _id and leaves change notification to
 * the provider. Each cursor is closed by try-with-resources before its method returns.
 */
package united.kingdom.bible.eveniconsid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Reads and writes verses, books and comments through the Bible provider.
 */
public class VerseRepository {
    private final ContentResolver resolver;
    private final BibleContract uris = BibleContract.getInstance();

    public VerseRepository(Context context) {
        resolver = context.getContentResolver();
    }

    /** The first value of the first row, or null when there is none. */
    private String first(Uri uri, String column, String selection, String... args) {
        try (Cursor c = resolver.query(uri, new String[]{column}, selection, args, null)) {
            // A null cursor or an empty result gives null. Integer columns come back as text, so
            // callers parse or compare strings.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String bookColumn(int book, String column) {
        return first(uris.allBooksUri, column, "_id = ?", String.valueOf(book));
    }

    public String getBookName(int book) {
        return bookColumn(book, "nombre");
    }

    public String getBookCode(int book) {
        return bookColumn(book, "code");
    }

    /** The canonical number that keys comments; 0 for an unknown book. */
    public int getBookNumber(int book) {
        String number = bookColumn(book, "numero");
        // A non-numeric value would make parseInt throw.
        return number == null ? 0 : Integer.parseInt(number);
    }

    public int getChapterCount(int book) {
        // The book id travels as sortOrder because the provider's chapter query binds it there.
        // With one row per chapter, the row count is the chapter count.
        try (Cursor c = resolver.query(uris.chaptersUri, null, null, null, String.valueOf(book))) {
            return c == null ? 0 : c.getCount();
        }
    }

    public String getComment(int book, int chapter, int verse) {
        return first(uris.commentsUri, "texto", "libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(book), String.valueOf(chapter), String.valueOf(verse));
    }

    /** The user's note on a verse, or null when it has none. */
    public String getNote(int book, int chapter, int verse) {
        String note = first(uris.versesUri, "notas", "libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(book), String.valueOf(chapter), String.valueOf(verse));
        // An empty note is reported as null, so a cleared note and a missing note look alike.
        return note == null || note.isEmpty() ? null : note;
    }

    public boolean isFavorite(String verseId) {
        // Compared as text: a missing verse (null) or "0" both give false.
        return "1".equals(first(uris.versesUri, "fav", "_id = ?", verseId));
    }

    private int update(String verseId, ContentValues values) {
        return resolver.update(uris.versesUri, values, "_id = ?", new String[]{verseId});
    }

    /** True when the verse is a favourite now. */
    public boolean toggleFavorite(String verseId) {
        // Reads the current state, then writes its opposite in a separate provider call.
        boolean favorite = !isFavorite(verseId);
        ContentValues values = new ContentValues();
        values.put("fav", favorite ? 1 : 0);
        // Unfavouriting returns false even when the write succeeds. For example, fav 1 is written
        // as 0 and the method returns false.
        return update(verseId, values) > 0 && favorite;
    }

    /** True when the verse took the mark (0 removes it). */
    public boolean setMark(String verseId, int mark) {
        ContentValues values = new ContentValues();
        // Any integer is stored; the highlights list shows every non-zero value.
        values.put("mark", mark);
        return update(verseId, values) > 0;
    }

    public boolean saveNote(int verseId, String note, String date) {
        ContentValues values = new ContentValues();
        values.put("notas", note);
        // Note and date are written together; an empty note still counts as no note in the lists.
        values.put("date", date);
        return update(String.valueOf(verseId), values) > 0;
    }

    public boolean deleteNote(int verseId) {
        ContentValues values = new ContentValues();
        // Clearing both columns drops the verse from the notes list.
        values.putNull("notas");
        values.putNull("date");
        return update(String.valueOf(verseId), values) > 0;
    }

    private ContentValues verse(String selection, String[] args, String order) {
        try (Cursor c = resolver.query(uris.versesUri, null, selection, args, order)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            // Non-blob columns are copied as strings, so callers use getAsInteger and similar
            // methods to parse them.
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }

    /** The verse row with this id, or null when there is none. */
    public ContentValues getVerse(int verseId) {
        return verse("_id = ?", new String[]{String.valueOf(verseId)}, null);
    }

    public ContentValues randomVerse() {
        // RANDOM() reaches the provider's ORDER BY, so the first row is a random verse; null when
        // there are no verses.
        return verse(null, null, "RANDOM()");
    }
}
