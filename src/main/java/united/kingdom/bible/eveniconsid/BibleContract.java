/*
 * Holds, in one lazily created shared instance, the content Uris of the provider named by
 * AUTHORITY. Each Uri is built once when the instance is made. Since every caller gets the same
 * objects, a Uri taken from the instance can be matched by reference against these fields.
 */
package united.kingdom.bible.eveniconsid;

import android.net.Uri;

/**
 * The content Uris the provider answers. Each is made once, so screens may compare them with ==.
 */
public class BibleContract {
    public static final String AUTHORITY = "united.kingdom.bible.provider";
    private static BibleContract instance;

    public final Uri baseUri = Uri.parse("content://" + AUTHORITY);
    public final Uri allBooksUri = Uri.withAppendedPath(baseUri, "books");
    public final Uri oldTestamentUri = Uri.withAppendedPath(baseUri, "books/old");
    public final Uri newTestamentUri = Uri.withAppendedPath(baseUri, "books/new");
    public final Uri chaptersUri = Uri.withAppendedPath(baseUri, "chapters");
    /** Every verse; the reader selects one book's chapter. */
    public final Uri versesUri = Uri.withAppendedPath(baseUri, "verses");
    public final Uri notesUri = Uri.withAppendedPath(baseUri, "notes");
    public final Uri favoritesUri = Uri.withAppendedPath(baseUri, "favorites");
    public final Uri highlightsUri = Uri.withAppendedPath(baseUri, "highlights");
    public final Uri commentsUri = Uri.withAppendedPath(baseUri, "comments");

    /**
     * Synchronized so two threads cannot each create an instance; two instances would give
     * different Uri objects and break comparison with ==.
     */
    public static synchronized BibleContract getInstance() {
        if (instance == null) {
            instance = new BibleContract();
        }
        return instance;
    }
}
