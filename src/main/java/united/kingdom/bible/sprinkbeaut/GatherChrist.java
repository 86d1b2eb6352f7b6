package united.kingdom.bible.sprinkbeaut;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.BibleContract;

/**
 * The chapter reader: the verse list with every verse action, showing the verses of its Book and
 * Chap, scrolled to Ver. It saves "rememberVerse" so that home's Remember reopens it; opened from
 * Remember, Back goes to the book's chapters. Opened again from its own rows, it stays the same
 * screen and shows the new place.
 */
public class GatherChrist extends NumberLikewis {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no place given (nothing remembered yet), the first chapter of the first book.
        if (!getIntent().hasExtra("Book")) {
            getIntent().putExtra("Book", 1).putExtra("Chap", 1);
        }
        super.onCreate(savedInstanceState);
        showPlace();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("Remember".equals(getIntent().getStringExtra("gqwfProvok"))) {
            Intent intent = new Intent(this, CondemnHelpe.class);
            intent.putExtra("Book", getIntent().getIntExtra("Book", 1));
            intent.putExtra("BookName", getIntent().getStringExtra("BookName"));
            intent.putExtra("gqwfProvok", "Remember");
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A note result comes back without a place; the list reloads by itself.
        if (intent.hasExtra("Book")) {
            setIntent(intent);
            showPlace();
            LoaderManager.getInstance(this).restartLoader(112, null, this);
            final ListView list = findViewById(R.id.osubstanBattl);
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(intent.getIntExtra("Ver", 0));
                }
            });
        }
    }

    private void showPlace() {
        Bundle extras = getIntent().getExtras();
        int book = extras.getInt("Book");
        int chapter = extras.getInt("Chap");
        String bookName = extras.getString("BookName", verseRepository.getBookName(book));
        String title = bookName + " " + chapter;
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.kmowkjTemple)).setText(title);
        ListView list = findViewById(R.id.osubstanBattl);
        ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)).setText(title);
        appHelper.saveVerse(appContext, "rememberVerse", verseRepository.getChapterCount(book), "", book, bookName,
                Math.max(extras.getInt("Ver"), 1), chapter, 0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Bundle extras = getIntent().getExtras();
        return new CursorLoader(appContext, BibleContract.getInstance().versesUri, null, "libro = ? AND capitulo = ?",
                new String[]{String.valueOf(extras.getInt("Book")), String.valueOf(extras.getInt("Chap"))}, "numero");
    }
}
