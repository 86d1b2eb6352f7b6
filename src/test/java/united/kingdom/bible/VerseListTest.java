/*
 * Shared test steps for the verse-list screens: each subclass names its screen, empty message and
 * own menu item, may turn off the italics check, and calls these protected steps from its own
 * tests. Most steps seed the repository with fillLists, then call open, which builds the screen
 * with Robolectric, waits for its rows and keeps the controller for later teardown and for
 * activity(). Rows are then driven by position, with Psalm 23:1 at 1 and John 3:17 at 2. The
 * adapter counts one item more than the verse rows.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adapters.VerseCursorAdapter;

import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;
import united.kingdom.bible.sprinkbeaut.AfflictJoseph;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GlorifiPreserv;
import united.kingdom.bible.sprinkbeaut.NumberLikewis;
import united.kingdom.bible.sprinkbeaut.SpokenDawni;

/**
 * The jobs the three verse lists share, run on each list's own screen. Two verses are in every
 * list: Psalm 23:1 (a comment, yellow) and John 3:17 (a note, blue, italic).
 */
public abstract class VerseListTest extends ScreenTest {
    /**
     * Set by open and by nothing else, so activity() and the pause/stop/destroy teardowns work
     * only after an open; each open replaces the previous controller.
     */
    protected ActivityController<? extends Activity> controller;

    /**
     * Used both as the class to build and as the target set on the intent that starts it.
     */
    protected abstract Class<? extends Activity> screen();

    /** The string the list shows when it is empty. */
    protected abstract int emptyMessage();

    /** Whether the list sets italic verses in italics. */
    protected boolean showsItalics() {
        // Subclasses that do not style italic verses return false, which skips only the italic
        // assertion on John's row.
        return true;
    }

    /** The menu item of the screen itself, which its menu hides. */
    protected abstract int ownMenuItem();

    /**
     * Builds the two-verse data every list step expects: both verses favourites, both with notes,
     * Psalm marked with colour code 6 and John with 2. In the sheet's button order, 6 is yellow
     * and 2 is blue, matching the class comment.
     */
    protected void fillLists() {
        for (int id : new int[]{psalm, john}) {
            // The repository takes verse ids as strings, hence the concatenation; a toggle means
            // this assumes neither verse starts as a favourite.
            repository.toggleFavorite("" + id);
        }
        repository.saveNote(psalm, "Shepherd", "2026-12-01");
        // Only the part before the bar is expected on the row: the row checks find "Whosoever" but
        // not "believeth".
        repository.saveNote(john, "Whosoever|believeth", "2026-12-02");
        repository.setMark("" + psalm, 6);
        repository.setMark("" + john, 2);
        ContentValues italic = new ContentValues();
        italic.put("bis", 1);
        // The italic flag has no repository call, so column "bis" is set to 1 on John's row
        // directly through the content resolver, matched by _id.
        app().getContentResolver().update(BibleContract.getInstance().versesUri, italic, "_id = ?", new String[]{"" + john});
    }

    protected ListView open(int rows) {
        return open(rows, new Intent());
    }

    protected ListView open(int rows, Intent intent) {
        // setClass replaces any component on the caller's intent, so extras such as "Ver" survive
        // while the target is always screen(); setup() runs create, start and resume.
        controller = Robolectric.buildActivity(screen(), intent.setClass(app(), screen())).setup();
        ListView list = controller.get().findViewById(R.id.osubstanBattl);
        // For rows = 2 this waits for 3 adapter items and 3 laid-out children, since later steps
        // call getChildAt(1) and getChildAt(2); an empty list has no children to wait for, so only
        // its count is checked.
        settle(() -> list.getAdapter().getCount() == rows + 1 && (rows == 0 || list.getChildCount() == rows + 1));
        assertEquals(rows + 1, list.getAdapter().getCount());
        return list;
    }

    protected Activity activity() {
        return controller.get();
    }

    private static int color(String name) {
        // Resolves a colour by its resource name, so backgrounds can be compared with the exact
        // int the rows should use.
        return new AppHelper().getColorByName(app(), name);
    }

    /** x1: the list's rows with book, "chapter:", colour, italics, comment and note; or its empty message. */
    protected void listShowsItsVerses() {
        // Font size step 10 scales the text by 2.0, more than step 9's 1.9.
        prefs().edit().putInt("fontSize", 10).apply();
        ListView empty = open(0);
        assertEquals(2f, activity().getResources().getConfiguration().fontScale, 0.001f);
        settle(() -> shows(activity(), emptyMessage()));
        assertTrue(shows(activity(), emptyMessage()));
        // The screen is torn down before the font preference is removed, so the next open starts
        // at the default scale.
        controller.pause().stop().destroy();
        prefs().edit().remove("fontSize").apply();

        fillLists();
        ListView list = open(2);
        VerseCursorAdapter.ViewHolder psalmRow = holder(list, 1);
        assertEquals("Psalms", psalmRow.bookText.getText().toString());
        assertEquals("23:", psalmRow.chapterText.getText().toString());
        assertEquals("1", psalmRow.verseNumber.getText().toString());
        assertEquals("The LORD is my shepherd; I shall not want.", psalmRow.verseText.getText().toString());
        assertTrue(psalmRow.commentText.getText().toString().contains("shepherd who cares"));
        // Psalm's mark 6 must turn into this background colour.
        assertEquals(color("bbeseeWisely"), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        // A view with no typeface set counts as style 0, which equals Typeface.NORMAL.
        assertEquals(Typeface.NORMAL, psalmRow.verseText.getTypeface() == null ? 0 : psalmRow.verseText.getTypeface().getStyle());

        VerseCursorAdapter.ViewHolder johnRow = holder(list, 2);
        assertEquals("John", johnRow.bookText.getText().toString());
        // John has a note but no comment, so the comment line is hidden, not left empty.
        assertEquals(View.GONE, johnRow.commentText.getVisibility());
        assertTrue(johnRow.noteText.getText().toString().contains("Whosoever"));
        assertFalse(johnRow.noteText.getText().toString().contains("believeth"));
        assertEquals(color("lremovMushi"), ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        if (showsItalics()) {
            assertEquals(Typeface.ITALIC, johnRow.verseText.getTypeface().getStyle());
        }
        controller.pause().stop().destroy();

        // Opened at a verse, the list selects it once its rows have loaded.
        ListView atVerse = open(2, new Intent().putExtra("Ver", 2));
        // Selection happens only after the rows load, so the looper is run before reading the
        // position; "Ver" 2 should leave position 2 selected.
        idle();
        assertEquals(2, atVerse.getSelectedItemPosition());
    }

    /** x2 (F, M): a row whose note is deleted while the list shows it offers no copy of a note. */
    protected void deletedNoteLeavesNoCopyItem() {
        fillLists();
        ListView list = open(2);
        // The note is deleted after the list is open, and the wait for the hidden note keeps the
        // long-press from reading the stale row.
        repository.deleteNote(psalm);
        settle(() -> holder(list, 1).noteText.getVisibility() == View.GONE);
        // 7777 is the item that copies a note; later it copies John's "Whosoever" into the
        // clipboard.
        assertNull(contextItem(contextMenu(list, 1), 7777));
    }

    /** x2: every item of the long-press menu. */
    protected void longPressMenuActsOnTheVerse() {
        fillLists();
        ListView list = open(2);
        android.app.AlertDialog menu = contextMenu(list, 2);
        // No WhatsApp package is installed yet, and John has no comment, so these three items are
        // absent.
        assertNull(contextItem(menu, R.id.whats));
        assertNull(contextItem(menu, R.id.listen));
        assertNull(contextItem(menu, R.id.copycom));
        assertEquals(app().getString(R.string.qtalkeJustic), contextItem(menu, R.id.fav).getTitle().toString());
        assertEquals(app().getString(R.string.wmdftrStrong), contextItem(menu, R.id.mark).getTitle().toString());
        assertNotNull(contextItem(menu, 7777));
        menu.dismiss();
        // Psalm has a comment, so its menu does offer the comment copy.
        assertNotNull(contextItem(contextMenu(list, 1), R.id.copycom));
        latestDialog().dismiss();

        longPress(list, 2, R.id.copy);
        assertTrue(clip().contains("John 3:17"));
        longPress(list, 2, 7777);
        assertTrue(clip().contains("Whosoever"));
        longPress(list, 1, R.id.copycom);
        assertTrue(clip().contains("shepherd who cares"));
        assertTrue(chosen(longPress(list, 2, R.id.share)).getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "For God sent not his Son"));
        assertEquals("com.facebook.FacebookActivity", started(longPress(list, 2, R.id.face)));
        assertEquals("image/png", chosen(longPress(list, 2, R.id.share_as_img)).getType());
        longPress(list, 2, R.id.note);
        assertTrue(shows(latestDialog().getWindow().getDecorView(), "John 3:17"));
        latestDialog().dismiss();

        // Registering a fake WhatsApp package in the shadow package manager is what makes the
        // WhatsApp item appear.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        assertNotNull(contextItem(contextMenu(list, 2), R.id.whats));
        latestDialog().dismiss();
        assertEquals("com.whatsapp", longPress(list, 2, R.id.whats).getPackage());

        // Both verses are favourites after fillLists, so this toggle removes John and shows the
        // removal message.
        longPress(list, 2, R.id.fav);
        assertFalse(repository.isFavorite("" + john));
        assertTrue(shows(activity(), R.string.xdiseasDweller));
        // On a verse that already has a mark, the mark item clears it to 0 instead of opening the
        // colour sheet.
        longPress(list, 1, R.id.mark);
        assertEquals("0", repository.getVerse(psalm).getAsString("mark"));
    }

    /** x3: the colour sheet of an unmarked verse, and its other buttons. */
    protected void colourSheetMarksAndActs() {
        fillLists();
        ListView list = open(2);
        // Codes run from 1 to AppHelper.COLORS.size() and index the ten buttons with code - 1;
        // code 6 presses R.id.yellow and must store mark 6.
        for (int code = 1; code <= AppHelper.COLORS.size(); code++) {
            // The mark is cleared each pass and the row's unmarked colour awaited, so the mark
            // item opens the sheet instead of clearing.
            repository.setMark("" + john, 0);
            settle(() -> ((ColorDrawable) list.getChildAt(2).getBackground()).getColor() == color("qksaqwArimat"));
            sheetButton(list, R.id.mark, new int[]{R.id.gray, R.id.blue, R.id.pink, R.id.skyblue, R.id.marineblue,
                    R.id.yellow, R.id.orange, R.id.violet, R.id.green, R.id.brown}[code - 1]);
            assertEquals(code, (int) repository.getVerse(john).getAsInteger("mark"));
            // The message waits while the previous one slides out.
            settle(() -> shows(activity(), R.string.mderisioTqyop));
            assertTrue(shows(activity(), R.string.mderisioTqyop));
        }
        repository.setMark("" + john, 0);
        settle(() -> ((ColorDrawable) list.getChildAt(2).getBackground()).getColor() == color("qksaqwArimat"));
        // With the verse unmarked again, the sheet's other buttons are tried: copy the bare verse
        // text, share text, share image, open the note dialog, and toggle the favourite.
        sheetButton(list, R.id.mark, R.id.lviolencAhimaa);
        assertEquals("For God sent not his Son into the world to condemn the world; but that the world through him"
                + " might be saved.", clip());
        Intent share = chosen(sheetButton(list, R.id.mark, R.id.fappleCerta));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("John 3:17"));
        assertEquals("image/png", chosen(sheetButton(list, R.id.mark, R.id.vtherebBottle)).getType());
        sheetButton(list, R.id.mark, R.id.ocompellSparro);
        assertTrue(shows(latestDialog().getWindow().getDecorView(), "John 3:17"));
        latestDialog().dismiss();
        sheetButton(list, R.id.mark, R.id.ejerichoRomg);
        assertFalse(repository.isFavorite("" + john));
    }

    /**
     * Long-presses John's row, picks the menu item that opens the sheet and clicks one button in
     * the newest dialog. Returns the next started activity, or null when the button starts none.
     */
    private Intent sheetButton(ListView list, int menuItem, int button) {
        longPress(list, 2, menuItem);
        View sheet = latestDialog().findViewById(button);
        assertNotNull("the colour sheet is not shown", sheet);
        sheet.performClick();
        idle();
        return shadowOf(activity()).getNextStartedActivity();
    }

    /** x4: a tap opens the reader at the verse, the row's buttons share it and open its menu. */
    protected void rowOpensSharesAndShowsMenu() {
        fillLists();
        ListView list = open(2);
        // A tap on John's row must open the reader at book 43, chapter 3, verse 17, with the book
        // name.
        list.getChildAt(2).performClick();
        Intent reader = shadowOf(activity()).getNextStartedActivity();
        assertEquals(GatherChrist.class.getName(), started(reader));
        assertEquals(43, reader.getIntExtra("Book", 0));
        assertEquals(3, reader.getIntExtra("Chap", 0));
        assertEquals(17, reader.getIntExtra("Ver", 0));
        assertEquals("John", reader.getStringExtra("BookName"));

        holder(list, 2).shareButton.performClick();
        Intent facebook = shadowOf(activity()).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started(facebook));

        holder(list, 2).menuButton.performClick();
        idle();
        assertNotNull(contextItem((android.app.AlertDialog) latestDialog(), R.id.share_as_img));
    }

    /** x5: the options menu. */
    protected void optionsMenuOpensTheScreens() {
        // Built apart from open, so the controller and the list data are not involved; the screen
        // hides its own menu item.
        Activity screen = Robolectric.buildActivity(screen()).setup().get();
        assertFalse(optionsMenu(screen).findItem(ownMenuItem()).isVisible());
        int[][] links = {{R.id.menu_store, R.string.feature_str}, {R.id.menu_video, R.string.feature_vid}};
        for (int[] link : links) {
            assertTrue(optionsMenu(screen).findItem(link[0]).isVisible());
            assertEquals(app().getString(link[1]), clickMenu(screen, link[0]).getDataString());
        }
        // Items and screens are parallel arrays; the screen's own item is skipped because it is
        // hidden.
        int[] items = {R.id.menu_home, R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings, R.id.menu_ads};
        Class<?>[] screens = {OppresCounse.class, NumberLikewis.class, AfflictJoseph.class, SpokenDawni.class,
                ConsuSorro.class, GlorifiPreserv.class};
        for (int i = 0; i < items.length; i++) {
            if (items[i] != ownMenuItem()) {
                assertEquals(screens[i].getName(), started(clickMenu(screen, items[i])));
            }
        }
        assertEquals("message/rfc822", chosen(clickMenu(screen, R.id.menu_feedback)).getType());
        // The home item finishes the screen and starts nothing.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
