/*
 * Robolectric tests exercise single screens one at a time: the reader, the daily or random verse
 * screen, the note editor, share as image and settings. They rely on ScreenTest's psalm and john
 * verse ids, its repository and its settle and idle waits, and keep a built screen in controller
 * where a later new intent must reach the same instance. Each test checks what the screen shows,
 * what it saves in preferences or the repository, and what Intent it starts.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;
import united.kingdom.bible.sprinkbeaut.AfflictJoseph;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GayikStoned;
import united.kingdom.bible.sprinkbeaut.NumberLikewis;

public class PartsTest extends ScreenTest {
    /**
     * Holds the running screen so newIntent and later lookups reach that same instance.
     */
    private ActivityController<? extends androidx.appcompat.app.AppCompatActivity> controller;

    /**
     * Reader intent for Psalms 23, opened at the given verse.
     */
    private static Intent psalm23(int verse) {
        return new Intent().putExtra("Book", 19).putExtra("Chap", 23).putExtra("BookName", "Psalms").putExtra("Ver", verse);
    }

    @Test
    public void R1_readerShowsTheChapterAndRemembersIt() {
        controller = Robolectric.buildActivity(GatherChrist.class, psalm23(4)).setup();
        ListView list = controller.get().findViewById(R.id.osubstanBattl);
        // The chapter loads on its own thread; this waits until the adapter holds 7 entries.
        settle(() -> list.getAdapter().getCount() == 7);
        assertEquals(7, list.getAdapter().getCount());
        idle();
        // Opening with Ver 4 selects list position 4.
        assertEquals(4, list.getSelectedItemPosition());
        assertEquals("Psalms 23", ((TextView) controller.get().getSupportActionBar().getCustomView()).getText().toString());
        // Opening the reader saves rememberVerse; with Ver 4, index 2 is "19", index 3 "Psalms",
        // index 4 "4" and index 5 "23".
        assertEquals(Arrays.asList("3", "", "19", "Psalms", "4", "23", "", "0"),
                new AppHelper().getSavedVerse(app(), "rememberVerse"));

        // A verse tapped in the reader opens in the same reader.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // A tapped verse restarts the reader with FLAG_ACTIVITY_SINGLE_TOP, so it is delivered as
        // a new intent to the same screen.
        Intent again = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GatherChrist.class.getName(), started(again));
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(again);
        idle();
        // Afterwards the remembered verse is the absolute position of the tapped row, first
        // visible position plus child count minus one.
        assertEquals("" + (list.getFirstVisiblePosition() + list.getChildCount() - 1),
                new AppHelper().getSavedVerse(app(), "rememberVerse").get(4));
        assertEquals(6, again.getIntExtra("Ver", 0));
    }

    @Test
    public void D1_verseScreenShowsTheDailyOrARandomVerse() {
        GayikStoned daily = start(GayikStoned.class, new Intent().putExtra("v_text", "The LORD is my shepherd")
                .putExtra("b_name", "Psalms").putExtra("c_number", 23).putExtra("v_number", 1).putExtra("imgBg", 1));
        assertEquals("The LORD is my shepherd", ((TextView) daily.findViewById(R.id.verse_text)).getText().toString());
        assertEquals("Psalms 23:1", ((TextView) daily.findViewById(R.id.verse_reference)).getText().toString());

        // Origin "Random" makes the screen pick its own verse instead of reading the extras.
        GayikStoned random = start(GayikStoned.class, new Intent().putExtra("gqwfProvok", "Random"));
        // Splitting on space or colon leaves chapter and verse as the last two parts even when the
        // book name has spaces: "1 Kings 2:3" gives 1, Kings, 2, 3.
        String[] reference = ((TextView) random.findViewById(R.id.verse_reference)).getText().toString().split("[ :]");
        String text = ((TextView) random.findViewById(R.id.verse_text)).getText().toString();
        assertTrue(text.length() > 10);
        // The random text, chapter and verse must match a real row in the verses table.
        try (Cursor verse = app().getContentResolver().query(BibleContract.getInstance().versesUri, null,
                "texto = ? AND capitulo = ? AND numero = ?",
                new String[]{text, reference[reference.length - 2], reference[reference.length - 1]}, null)) {
            assertTrue(verse.moveToFirst());
        }
    }

    @Test
    public void E1_noteEditorAddsChangesAndDeletesANote() {
        // Making John 3:17 a favourite gives the favourites list the two rows waited for below.
        repository.toggleFavorite("" + john);
        controller = Robolectric.buildActivity(NumberLikewis.class).setup();
        ListView favourites = controller.get().findViewById(R.id.osubstanBattl);
        settle(() -> favourites.getChildCount() == 2);
        // The first pass adds a note and the second replaces it; each must reach both the
        // repository and the row's note text.
        for (String note : new String[]{"Saved", "Changed"}) {
            longPress(favourites, 1, R.id.note);
            AlertDialog editor = (AlertDialog) latestDialog();
            editText(editor.getWindow().getDecorView()).setText(note);
            editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(note, repository.getNote(43, 3, 17));
            settle(() -> holder(favourites, 1).noteText.getText().toString().equals(note));
            assertEquals(note, holder(favourites, 1).noteText.getText().toString());
        }
        // The notes screen must now list two entries.
        ListView notes = Robolectric.buildActivity(AfflictJoseph.class).setup().get().findViewById(R.id.osubstanBattl);
        settle(() -> notes.getAdapter().getCount() == 2);
        assertEquals(2, notes.getAdapter().getCount());

        longPress(favourites, 1, R.id.note);
        // Reopening the editor pre-fills the current note, and its negative button deletes it.
        assertEquals("Changed", editText(latestDialog().getWindow().getDecorView()).getText().toString());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(repository.getNote(43, 3, 17));
    }

    @Test
    public void P1_shareAsImageOffersAPngOfTheVerse() throws Exception {
        // Marking John 3:17 puts it on the marked list as its second row.
        repository.setMark("" + john, 3);
        controller = Robolectric.buildActivity(united.kingdom.bible.sprinkbeaut.SpokenDawni.class).setup();
        ListView marked = controller.get().findViewById(R.id.osubstanBattl);
        settle(() -> marked.getChildCount() == 2);
        // chosen unwraps the chooser so the inner share intent can be checked.
        Intent share = chosen(longPress(marked, 1, R.id.share_as_img));
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("united.kingdom.bible.fileprovider", image.getAuthority());
        // The PNG is read back from the cache directory by the Uri's last path segment and must be
        // 1080 pixels wide.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(app().getCacheDir(), image.getLastPathSegment()).getPath());
        assertEquals(1080, bitmap.getWidth());
    }

    @Test
    public void A1_settingsShowThePermissionStatesHomeStored() {
        // Home is started first because the permission states the settings show are those home
        // stored.
        start(OppresCounse.class);
        ConsuSorro settings = start(ConsuSorro.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertFalse(((CheckBoxPreference) fragment.findPreference("pref_perm_location")).isChecked());
        assertEquals("08:00", fragment.getPreferenceManager().getSharedPreferences().getString("verTime", null));

        // After coarse location is granted, home must run again before settings reflect it, while
        // the state permission stays unchecked.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start(OppresCounse.class);
        fragment = (PreferenceFragmentCompat) start(ConsuSorro.class).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertTrue(((CheckBoxPreference) fragment.findPreference("pref_perm_location")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference("pref_perm_state")).isChecked());
    }
}
