package united.kingdom.bible;

import android.app.Activity;

import org.junit.Test;

import united.kingdom.bible.sprinkbeaut.NumberLikewis;

/**
 * Runs the shared verse-list scenarios of VerseListTest on the NumberLikewis screen. The overrides
 * supply the screen class, its empty-list message, its own menu item and whether it shows italics.
 */
public class FavouritesTest extends VerseListTest {

    @Override
    protected Class<? extends Activity> screen() {
        return NumberLikewis.class;
    }

    @Override
    protected int emptyMessage() {
        // The text the base scenarios expect when the list is empty.
        return R.string.ylandOujwn;
    }

    @Override
    protected int ownMenuItem() {
        // The menu item for this screen itself, as the base options-menu scenario uses it.
        return R.id.menu_fav;
    }

    /** The favourites list has no italics. */
    @Override
    protected boolean showsItalics() {
        return false;
    }

    @Test
    public void F1_listShowsTheFavourites() {
        // Each test method only binds one base scenario to this screen; the letter and number
        // group them by feature.
        listShowsItsVerses();
    }

    @Test
    public void F2_longPressMenu() {
        longPressMenuActsOnTheVerse();
    }

    @Test
    public void F2_deletedNoteLeavesNoCopyItem() {
        deletedNoteLeavesNoCopyItem();
    }

    @Test
    public void F3_colourSheet() {
        colourSheetMarksAndActs();
    }

    @Test
    public void F4_rowTapAndButtons() {
        rowOpensSharesAndShowsMenu();
    }

    @Test
    public void F5_optionsMenu() {
        optionsMenuOpensTheScreens();
    }
}
