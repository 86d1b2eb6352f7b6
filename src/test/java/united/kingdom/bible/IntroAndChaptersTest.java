/*
 * Robolectric tests drive the intro pager and the chapter grid screen through ScreenTest's
 * helpers, starting each screen with extras or preferences set beforehand, clicking its buttons,
 * grid cells, menus and dialogs, then checking the next Intent the shadow recorded. The origin
 * passed under gqwfProvok decides which menu items show and where Back goes, so the chapter tests
 * build their intents with genesis and a chosen origin.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import united.kingdom.bible.sprinkbeaut.BalaamMultitu;
import united.kingdom.bible.sprinkbeaut.CondemnHelpe;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GayikStoned;

public class IntroAndChaptersTest extends ScreenTest {

    @Test
    public void I1_pagesFollowTheMissingPermissionsAndStartOpensHome() {
        // With both extras true the pager is expected to hold exactly five pages.
        BalaamMultitu intro = start(BalaamMultitu.class, new Intent().putExtra("Perm_Location", true)
                .putExtra("Is_Xiaomi", true));
        ViewPager pager = intro.findViewById(R.id.tfallingDevis);
        Button button = intro.findViewById(R.id.button);
        // welcome, phone state, overlay, Xiaomi autostart, ready
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = app().getResources().getStringArray(R.array.intro_titles);
        // Maps each pager position to its index in intro_titles; titles 1 and 4 never appear as
        // pages with these extras.
        int[] pages = {0, 2, 3, 5, 6};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            // The root view of the first child is searched so the title is found anywhere in the
            // window, not only inside that page.
            assertTrue(titles[pages[i]], shows(pager.getChildAt(0).getRootView(), titles[pages[i]]));
            // Nothing may start before the fifth click, so only Start on the last page opens home.
            assertNull(shadowOf(intro).getNextStartedActivity());
            button.performClick();
            idle();
        }
        assertEquals(app().getString(R.string.dstoopedPhineha), button.getText().toString());
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(OppresCounse.class.getName(), started(home));
        // Home is told where it came from through the same gqwfProvok extra the other screens use.
        assertEquals("IntroActivity", home.getStringExtra("gqwfProvok"));
    }

    /**
     * Book 1 with its name, plus the origin, which later decides the menu and Back behaviour.
     */
    private static Intent genesis(String origin) {
        return new Intent().putExtra("Book", 1).putExtra("BookName", "Genesis").putExtra("gqwfProvok", origin);
    }

    /**
     * The chapters load on their own thread, so this waits until both the adapter count and the
     * laid-out child count reach count, giving up after 300 rounds of about 10 ms each before the
     * assertion.
     */
    private static GridView chapters(CondemnHelpe screen, int count) {
        GridView grid = screen.findViewById(R.id.vprophesMorrow);
        settle(() -> grid.getAdapter().getCount() == count && grid.getChildCount() == count);
        assertEquals(count, grid.getChildCount());
        return grid;
    }

    @Test
    public void C1_chaptersLoadTheLastReadIsMarkedAndATapOpensTheReader() {
        // lastGenesis "2" should mark chapter 2, which sits at grid position 1.
        prefs().edit().putString("lastGenesis", "2").apply();
        CondemnHelpe screen = start(CondemnHelpe.class, genesis("Main"));
        GridView grid = chapters(screen, 2);
        assertEquals(Color.WHITE, ((TextView) grid.getChildAt(1)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) grid.getChildAt(0)).getCurrentTextColor());
        assertTrue(grid.isItemChecked(1));

        // Tapping chapter 1 passes ChapQuant 2, the grid's count, and rewrites lastGenesis to "1".
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(GatherChrist.class.getName(), started(reader));
        assertEquals(1, reader.getIntExtra("Book", 0));
        assertEquals(1, reader.getIntExtra("Chap", 0));
        assertEquals(2, reader.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", reader.getStringExtra("BookName"));
        assertEquals("1", prefs().getString("lastGenesis", null));
    }

    @Test
    public void C2_menuAddsHomeAndDailyGoesThroughTheSavedVerse() {
        CondemnHelpe screen = start(CondemnHelpe.class, genesis("Main"));
        assertTrue(optionsMenu(screen).findItem(R.id.menu_home).isVisible());
        assertEquals(OppresCounse.class.getName(), started(clickMenu(screen, R.id.menu_home)));
        // Before any daily verse is saved, Daily starts nothing.
        assertNull(clickMenu(screen, R.id.menu_daily));
        // The saved book 19, "Psalms", 1 and 23 come back below as b_name Psalms, v_number 1 and
        // c_number 23.
        new AppHelper().saveVerse(app(), "dailyVerse", 21, "The LORD is my shepherd", 19, "Psalms", 1, 23, 2);
        Intent daily = clickMenu(screen, R.id.menu_daily);
        assertEquals(GayikStoned.class.getName(), started(daily));
        assertEquals("The LORD is my shepherd", daily.getStringExtra("v_text"));
        assertEquals("Chap", daily.getStringExtra("gqwfProvok"));
        assertEquals("Psalms", daily.getStringExtra("b_name"));
        assertEquals(23, daily.getIntExtra("c_number", 0));
        assertEquals(1, daily.getIntExtra("v_number", 0));
    }

    @Test
    public void C3_titleShowsTheAdUntilTheScreenStops() {
        // Kept as a controller so the same screen can be paused and stopped afterwards.
        ActivityController<CondemnHelpe> controller = Robolectric.buildActivity(CondemnHelpe.class, genesis("Main")).setup();
        CondemnHelpe screen = controller.get();
        String ad = app().getString(R.string.ad_placeholder) + " 1";
        // Tapping the custom title in the action bar shows the ad text, which must disappear once
        // the screen stops.
        screen.getSupportActionBar().getCustomView().performClick();
        assertTrue(shows(screen.getWindow().getDecorView(), ad));
        controller.pause().stop();
        assertFalse(shows(screen.getWindow().getDecorView(), ad));
    }

    @Test
    public void C4_runCountsBringTheRateDialogOrTheShortcutPrompt() {
        // A run count of 2 brings the rate dialog; 3 brings the shortcut prompt instead.
        prefs().edit().putInt("numRun", 2).apply();
        start(CondemnHelpe.class, genesis("Main"));
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.rate_title)));
        latestDialog().dismiss();

        prefs().edit().putInt("numRun", 3).apply();
        start(CondemnHelpe.class, genesis("Main"));
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.shortcut_message)));
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        idle();
        // The positive button, -1, records ShorcutInstalled as 1.
        assertEquals(1, prefs().getInt("ShorcutInstalled", 0));

        latestDialog().dismiss();
        start(CondemnHelpe.class, genesis("Main"));
        // With the shortcut recorded no new dialog opens, so the latest dialog is still the
        // dismissed one and not showing.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void C5_backFromRememberReturnsHome() {
        CondemnHelpe fromHome = start(CondemnHelpe.class, genesis("Main"));
        // Opened with origin "Main", Back starts nothing.
        fromHome.onBackPressed();
        assertNull(shadowOf(fromHome).getNextStartedActivity());

        // Home's Remember opens the reader; its Back opens the book's chapters, whose Back goes home.
        new AppHelper().saveVerse(app(), "rememberVerse", 21, "", 43, "John", 16, 3, 0);
        // ExtraData "Remember" makes home open the reader at the saved rememberVerse.
        prefs().edit().putString("ExtraData", "Remember").apply();
        OppresCounse start = start(OppresCounse.class, new Intent().putExtra("gqwfProvok", "nulo"));
        GatherChrist reader = start(GatherChrist.class, shadowOf(start).getNextStartedActivity());
        reader.onBackPressed();
        Intent chapters = shadowOf(reader).getNextStartedActivity();
        assertEquals(CondemnHelpe.class.getName(), started(chapters));
        assertEquals("John", chapters.getStringExtra("BookName"));
        CondemnHelpe remembered = start(CondemnHelpe.class, chapters);
        remembered.onBackPressed();
        Intent home = shadowOf(remembered).getNextStartedActivity();
        assertEquals(OppresCounse.class.getName(), started(home));
        assertEquals("Remember", home.getStringExtra("gqwfProvok"));

    }
}
