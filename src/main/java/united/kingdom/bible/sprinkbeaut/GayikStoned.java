/*
 * Shows one verse and its reference over a background picture. When v_text is present, the text,
 * the reference parts and the background index all come from the extras. Otherwise a random verse
 * comes from VerseRepository and a random background index is drawn. The source extra is logged as
 * the screen's origin.
 */
package united.kingdom.bible.sprinkbeaut;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Random;

import united.kingdom.bible.AppHelper;
import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.R;

/**
 * One verse on a background: the daily verse its extras carry, or a random verse.
 */
public class GayikStoned extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verse_screen);
        Bundle extras = getIntent().getExtras();
        String text;
        String reference;
        int background;
        if (extras != null && extras.getString("v_text") != null) {
            text = extras.getString("v_text");
            // For example, b_name "John", c_number 3 and v_number 16 give "John 3:16"; missing
            // ints read as 0.
            reference = extras.getString("b_name") + " " + extras.getInt("c_number") + ":" + extras.getInt("v_number");
            background = extras.getInt("imgBg");
        } else {
            ContentValues verse = verseRepository.randomVerse();
            text = verse.getAsString("texto");
            // The row's columns are strings, so libro is parsed back to an int to look up the book
            // name.
            reference = verseRepository.getBookName(verse.getAsInteger("libro")) + " "
                    + verse.getAsString("capitulo") + ":" + verse.getAsString("numero");
            // nextInt(n) gives 0 to n−1, always a valid background index.
            background = new Random().nextInt(AppHelper.BACKGROUNDS);
        }
        // Falls back to "Random" only when there are no extras at all; extras without gqwfProvok
        // log null.
        analytics.logScreen(this, extras != null ? extras.getString("gqwfProvok") : "Random");
        findViewById(R.id.verse_background).setBackgroundResource(appHelper.getBackground(this, background));
        ((TextView) findViewById(R.id.verse_text)).setText(text);
        ((TextView) findViewById(R.id.verse_reference)).setText(reference);
    }
}
