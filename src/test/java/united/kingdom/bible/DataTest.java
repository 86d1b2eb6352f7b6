/*
 * Checks the data rules the lists depend on, calling the provider by Uri and the repository as the
 * screens do. column collects one named column from every row of a query on any Uri. One test
 * checks the testament split and the grouping of chapters. The other toggles a favourite, a mark
 * and a note on the verse john and counts the change notifications.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import united.kingdom.bible.eveniconsid.BibleContract;
/** The rules the lists rest on, through the provider and the repository as the screens call them. */
public class DataTest extends ScreenTest {
    private final BibleContract uris = BibleContract.getInstance();

    private static List<String> column(Uri uri, String column, String sortOrder) {
        List<String> values = new ArrayList<>();
        // Null projection, so the provider's defaults apply; for chaptersUri, sortOrder carries
        // the book id.
        try (Cursor c = app().getContentResolver().query(uri, null, null, null, sortOrder)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void testamentsSplitAtTheOldTestamentCountAndChaptersAreTheBooksOwn() {
        List<String> old = column(uris.oldTestamentUri, "nombre", null);
        List<String> testament = column(uris.newTestamentUri, "nombre", null);
        // 39 old and 27 new books add up to the 66 of allBooksUri, so the split loses and repeats
        // no book.
        assertEquals(39, old.size());
        assertEquals("Malachi", old.get(38));
        assertEquals(27, testament.size());
        assertEquals("Matthew", testament.get(0));
        assertEquals(66, column(uris.allBooksUri, "nombre", null).size());

        // The order 1, 23, 121 shows chapters sort as numbers, not as text; book 3 has no verses
        // here, so it has no chapters.
        assertEquals(List.of("1", "23", "121"), column(uris.chaptersUri, "capitulo", "19"));
        assertEquals(List.of(), column(uris.chaptersUri, "capitulo", "3"));
    }

    @Test
    public void favouritesMarksAndNotesToggleAndNotifyTheLists() {
        List<Uri> changes = new ArrayList<>();
        // Registered with descendants on the base Uri, the one Uri the provider notifies.
        app().getContentResolver().registerContentObserver(uris.baseUri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        String id = "" + john;
        assertTrue(repository.toggleFavorite(id));
        assertTrue(repository.isFavorite(id));
        assertEquals(1, column(uris.favoritesUri, "_id", null).size());
        // The second toggle unfavourites the verse, so it returns false and the favourites list
        // empties.
        assertFalse(repository.toggleFavorite(id));
        assertEquals(0, column(uris.favoritesUri, "_id", null).size());

        assertTrue(repository.setMark(id, 4));
        assertEquals(List.of("4"), column(uris.highlightsUri, "mark", null));
        assertTrue(repository.setMark(id, 0));
        assertEquals(0, column(uris.highlightsUri, "_id", null).size());

        assertTrue(repository.saveNote(john, "Saved", "2026-12-18"));
        assertEquals(List.of("2026-12-18"), column(uris.notesUri, "date", null));
        assertTrue(repository.deleteNote(john));
        // A deleted note reads back as null, not as an empty string.
        assertNull(repository.getNote(43, 3, 17));
        assertEquals(0, column(uris.notesUri, "_id", null).size());
        // Lets pending notifications arrive before they are counted.
        idle();
        // Six writes each changed a row: two favourite toggles, two marks, one save and one
        // delete. Reads add none.
        assertEquals(6, changes.size());
    }
}
