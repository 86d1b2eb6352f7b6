package united.kingdom.bible;

import android.app.Activity;

import org.junit.Test;

import united.kingdom.bible.sprinkbeaut.SpokenDawni;

/**
 * Runs the shared VerseListTest scenarios on the SpokenDawni screen. Unlike the favourites tests,
 * it runs no colour-sheet scenario and keeps the base class's italics setting.
 */
public class HighlightedTest extends VerseListTest {

    @Override
    protected Class<? extends Activity> screen() {
        return SpokenDawni.class;
    }

    @Override
    protected int emptyMessage() {
        // The text the base scenarios expect when no verse is marked.
        return R.string.qreedsShakin;
    }

    @Override
    protected int ownMenuItem() {
        return R.id.menu_high;
    }

    @Test
    public void M1_listShowsTheMarkedVerses() {
        // Each test method only delegates to a base-class scenario.
        listShowsItsVerses();
    }

    @Test
    public void M2_longPressMenu() {
        longPressMenuActsOnTheVerse();
    }

    @Test
    public void M2_deletedNoteLeavesNoCopyItem() {
        deletedNoteLeavesNoCopyItem();
    }

    @Test
    public void M4_rowTapAndButtons() {
        rowOpensSharesAndShowsMenu();
    }

    @Test
    public void M5_optionsMenu() {
        optionsMenuOpensTheScreens();
    }
}
