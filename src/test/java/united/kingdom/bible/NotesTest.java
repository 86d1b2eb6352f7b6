/*
 * NotesTest runs VerseListTest's shared list scenarios against AfflictJoseph, supplying the screen
 * class, its empty-list message and its own menu item through the overridden hooks. It adds one
 * notes-only test: saving or deleting a note makes the screen start an intent, which the test
 * delivers back to the running screen to check the message and row it shows.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import united.kingdom.bible.sprinkbeaut.AfflictJoseph;

/**
 * The three overrides below are what the inherited scenarios read to know which screen, message
 * and menu item to expect.
 */
public class NotesTest extends VerseListTest {

    @Override
    protected Class<? extends Activity> screen() {
        return AfflictJoseph.class;
    }

    @Override
    protected int emptyMessage() {
        return R.string.nweepingFreewi;
    }

    @Override
    protected int ownMenuItem() {
        return R.id.menu_notes;
    }

    @Test
    public void N1_listShowsTheVersesWithNotes() {
        listShowsItsVerses();
    }

    @Test
    public void N2_longPressMenu() {
        longPressMenuActsOnTheVerse();
    }

    @Test
    public void N3_colourSheet() {
        colourSheetMarksAndActs();
    }

    @Test
    public void N4_rowTapAndButtons() {
        rowOpensSharesAndShowsMenu();
    }

    @Test
    public void N5_optionsMenu() {
        optionsMenuOpensTheScreens();
    }

    @Test
    public void N6_savedOrDeletedNoteComesBackWithItsMessage() {
        fillLists();
        ListView list = open(2);
        longPress(list, 2, R.id.note);
        AlertDialog editor = (AlertDialog) latestDialog();
        editText(editor.getWindow().getDecorView()).setText("Everlasting");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Saving the note starts an intent carrying the int 1 under gqwfProvok rather than
        // changing the list in place.
        Intent result = shadowOf(activity()).getNextStartedActivity();
        assertEquals(1, result.getIntExtra("gqwfProvok", 0));
        // Robolectric does not route the started intent back, so it is handed to the same screen
        // as a new intent.
        controller.newIntent(result);
        settle(() -> shows(activity(), R.string.lbfcvzIpzde));
        assertTrue(shows(activity(), R.string.lbfcvzIpzde));
        assertTrue(holder(list, 2).noteText.getText().toString().contains("Everlasting"));

        longPress(list, 2, R.id.note);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        controller.newIntent(shadowOf(activity()).getNextStartedActivity());
        // After deleting, the screen must show its deleted message and the list must shrink to two
        // rows.
        settle(() -> shows(activity(), R.string.uforgivJesse) && list.getChildCount() == 2);
        assertTrue(shows(activity(), R.string.uforgivJesse));
        assertEquals(2, list.getChildCount());
    }
}
