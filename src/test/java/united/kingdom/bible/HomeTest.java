/*
 * Drives the launcher and the home screen OppresCounse through the ScreenTest helpers. start
 * launches an activity, started names the class an intent opens, clickMenu returns the intent a
 * menu item fires, and prefs is the shared preference store. The tests cover first-run routing,
 * the book tabs and swipes, menu targets, night mode, outside links, the remove-ads offers, the
 * exit dialog, one-shot ExtraData routing, the run-count dialogs and the notification permission
 * prompt. The gqwfProvok extra (Splash, Main, nulo) changes what home does, so each test picks it
 * on purpose.
 */
package united.kingdom.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import united.kingdom.bible.eveniconsid.ConsuSorro;
import united.kingdom.bible.sprinkbeaut.AfflictJoseph;
import united.kingdom.bible.sprinkbeaut.BalaamMultitu;
import united.kingdom.bible.sprinkbeaut.CondemnHelpe;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GayikStoned;
import united.kingdom.bible.sprinkbeaut.GlorifiPreserv;
import united.kingdom.bible.sprinkbeaut.NumberLikewis;
import united.kingdom.bible.sprinkbeaut.SpokenDawni;

public class HomeTest extends ScreenTest {

    /**
     * Only a "Splash" source counts as a launch for the run counter and the saved daily verse in
     * these tests.
     */
    private static OppresCounse home(String source) {
        return start(OppresCounse.class, new Intent().putExtra("gqwfProvok", source));
    }

    private static GridView grid(OppresCounse home, int books) {
        GridView grid = home.findViewById(R.id.qwhetheHave);
        // The books load asynchronously, so the test waits until the count matches. The assert
        // then fails with both numbers if it never did.
        settle(() -> grid.getAdapter().getCount() == books);
        assertEquals(books, grid.getAdapter().getCount());
        return grid;
    }

    /**
     * Simulates a horizontal swipe at y 400: down at fromX, a move at the midpoint, and up at toX,
     * 40 ms in all. For example, 900 to 100 moves through 500 and swipes right to left.
     */
    private static void fling(GridView grid, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void S1_launcherSendsFirstRunToIntroAndLaterRunsHome() {
        SplashActivity splash = start(SplashActivity.class);
        Intent intro = shadowOf(splash).getNextStartedActivity();
        // Without numRun, the launcher treats the run as the first and sends it to the intro with
        // Perm_Location false.
        assertEquals(BalaamMultitu.class.getName(), started(intro));
        assertFalse(intro.getBooleanExtra("Perm_Location", true));
        assertTrue(splash.isFinishing());

        // numRun 1 marks a later run, which goes straight home tagged "Splash".
        prefs().edit().putInt("numRun", 1).apply();
        Intent home = shadowOf(start(SplashActivity.class)).getNextStartedActivity();
        assertEquals(OppresCounse.class.getName(), started(home));
        assertEquals("Splash", home.getStringExtra("gqwfProvok"));

        // After Exit, home refuses to stay open until the launcher marks the app active again.
        new AppHelper().setAppActive(app(), false);
        // Reuses the same home intent; an inactive app makes home finish at once until the
        // launcher runs again.
        assertTrue(start(OppresCounse.class, home).isFinishing());
        start(SplashActivity.class);
        assertFalse(start(OppresCounse.class, home).isFinishing());
    }

    @Test
    public void H1_tabsLoadTheirBooksAndSwipingCyclesThem() {
        prefs().edit().putInt("lastBook", 20).apply();
        OppresCounse home = home("Splash");
        GridView grid = grid(home, 66);
        idle();
        // lastBook 20 selects grid position 19, since positions start at 0 and book ids at 1.
        assertEquals(19, grid.getSelectedItemPosition());

        home.findViewById(R.id.zprisoHumbled).performClick();
        grid(home, 39);
        // The tab is saved by its view id name, which is what restores it on the next start.
        assertEquals("zprisoHumbled", prefs().getString("lastTab", ""));
        // A right-to-left swipe moves from the old tab (39 books) to the new one (27, Matthew
        // first); the reverse swipe goes back.
        fling(grid, 900, 100);
        grid(home, 27);
        assertEquals("esmittenMouths", prefs().getString("lastTab", ""));
        assertEquals("Matthew", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        fling(grid, 100, 900);
        grid(home, 39);

        // The remembered tab comes back on the next start.
        assertEquals(39, grid(home("Splash"), 39).getAdapter().getCount());
    }

    @Test
    public void H2_tappingABookOpensItsChapters() {
        OppresCounse home = home("Splash");
        GridView grid = grid(home, 66);
        // Position 1 is Exodus, book id 2; the tap also saves it as lastBook.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Intent chapters = shadowOf(home).getNextStartedActivity();
        assertEquals(CondemnHelpe.class.getName(), started(chapters));
        assertEquals(2, chapters.getIntExtra("Book", 0));
        assertEquals("Exodus", chapters.getStringExtra("BookName"));
        assertEquals("Main", chapters.getStringExtra("gqwfProvok"));
        assertEquals(2, prefs().getInt("lastBook", 0));
    }

    @Test
    public void H3_menuOpensTheOtherScreens() {
        OppresCounse home = home("Splash");
        // Each menu item opens its own screen; the intents are checked, not started.
        assertEquals(NumberLikewis.class.getName(), started(clickMenu(home, R.id.menu_fav)));
        assertEquals(AfflictJoseph.class.getName(), started(clickMenu(home, R.id.menu_notes)));
        assertEquals(SpokenDawni.class.getName(), started(clickMenu(home, R.id.menu_high)));
        assertEquals(ConsuSorro.class.getName(), started(clickMenu(home, R.id.menu_settings)));
        Intent random = clickMenu(home, R.id.menu_random);
        assertEquals(GayikStoned.class.getName(), started(random));
        // The random screen logs this tag, so the menu must set it.
        assertEquals("Random", random.getStringExtra("gqwfProvok"));
    }

    @Test
    public void H4_dailyOpensTheSavedVerseOrElseARandomOne() {
        // Started with "nulo", home has no saved daily verse, so the daily item falls back to a
        // random verse without v_text.
        Intent random = clickMenu(home("nulo"), R.id.menu_daily);
        assertEquals("Random", random.getStringExtra("gqwfProvok"));
        assertNull(random.getStringExtra("v_text"));

        OppresCounse home = home("Splash");
        Intent daily = clickMenu(home, R.id.menu_daily);
        assertEquals(GayikStoned.class.getName(), started(daily));
        assertEquals("Main", daily.getStringExtra("gqwfProvok"));
        // The daily intent's text is element 1 of the saved dailyVerse list.
        assertEquals(new AppHelper().getSavedVerse(app(), "dailyVerse").get(1), daily.getStringExtra("v_text"));
        assertTrue(daily.getIntExtra("v_number", 0) > 0);
    }

    @Test
    public void H5_nightTogglesTheModeAndRecreates() {
        // Built with no extras so the colour can be read before and after the mode switch.
        ActivityController<OppresCounse> controller = Robolectric.buildActivity(OppresCounse.class).setup();
        int day = controller.get().getColor(R.color.qksaqwArimat);
        clickMenu(controller.get(), R.id.menu_night);
        // modType stores 2 after switching to night and 1 after switching back.
        assertEquals(2, prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The screen is built again with the night colours.
        assertNotEquals(day, controller.get().getColor(R.color.qksaqwArimat));
        // After switching, the menu item's title changes to the string for the other mode.
        assertEquals(app().getString(R.string.dbesiegManass),
                optionsMenu(controller.get()).findItem(R.id.menu_night).getTitle().toString());
        clickMenu(controller.get(), R.id.menu_night);
        assertEquals(1, prefs().getInt("modType", 0));
    }

    @Test
    public void H6_menuLinksOpenTheStoreMailAndShare() {
        OppresCounse home = home("nulo");
        assertEquals("https://play.google.com/store/apps/details?id=united.kingdom.bible",
                clickMenu(home, R.id.menu_rateus).getDataString());
        assertEquals(app().getString(R.string.vsinaiBehol), clickMenu(home, R.id.menu_more).getDataString());
        // Pairs of a menu id and the resource holding its expected link; each item must be visible
        // before it is clicked.
        int[][] links = {{R.id.menu_store, R.string.feature_str}, {R.id.menu_video, R.string.feature_vid}};
        for (int[] link : links) {
            assertTrue(optionsMenu(home).findItem(link[0]).isVisible());
            assertEquals(app().getString(link[1]), clickMenu(home, link[0]).getDataString());
        }
        // The feedback item goes through a chooser; the wrapped intent is a message/rfc822 mail to
        // the feedback address resource.
        Intent mail = chosen(clickMenu(home, R.id.menu_feedback));
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app().getString(R.string.rendureFruits), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent share = chosen(clickMenu(home, R.id.menu_share));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=united.kingdom.bible"));
    }

    @Test
    public void H7_removeAdsOpensTheOffersAndBuyingIsAnsweredUnpaid() {
        Intent offers = clickMenu(home("nulo"), R.id.menu_ads);
        assertEquals(GlorifiPreserv.class.getName(), started(offers));
        GlorifiPreserv screen = start(GlorifiPreserv.class, offers);
        // The month button's label ends with the price from the test resources.
        assertTrue(((TextView) screen.findViewById(R.id.buy_month)).getText().toString().endsWith("$0.99"));
        // In tests a purchase is never paid, so the failure text appears.
        screen.findViewById(R.id.buy_forever).performClick();
        assertTrue(shows(screen, R.string.purchase_failed));
    }

    @Test
    public void H8_backOpensTheExitDialog() {
        OppresCounse home = home("nulo");
        home.onBackPressed();
        assertTrue(latestDialog().isShowing());
        // "no" and the second button only close the dialog; "more" opens the more-apps link and
        // finishes home.
        latestDialog().findViewById(R.id.no).performClick();
        assertFalse(latestDialog().isShowing());
        home.onBackPressed();
        latestDialog().findViewById(R.id.rwastedMcnfy).performClick();
        assertFalse(latestDialog().isShowing());

        home.onBackPressed();
        latestDialog().findViewById(R.id.more).performClick();
        assertEquals(app().getString(R.string.vsinaiBehol), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        OppresCounse again = home("nulo");
        again.onBackPressed();
        // "yes" finishes home and sets the flag that S1 shows keeps home closed until the launcher
        // runs again.
        latestDialog().findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
        assertTrue(new AppHelper().shouldFinish(app()));
    }

    @Test
    public void H9_extraDataOpensItsScreenOnceThenIsCleared() {
        // Each ExtraData value and the screen it must open on a Splash start.
        String[][] cases = {{"Random", GayikStoned.class.getName()}, {"Daily", GayikStoned.class.getName()},
                {"Remember", GatherChrist.class.getName()}, {"Settings", ConsuSorro.class.getName()},
                {"Notes", AfflictJoseph.class.getName()}, {"Favorites", NumberLikewis.class.getName()}};
        // The argument order puts the verse (16) before the chapter (3) for book 43.
        new AppHelper().saveVerse(app(), "rememberVerse", 1, "", 43, "John", 16, 3, 0);
        for (String[] c : cases) {
            prefs().edit().putString("ExtraData", c[0]).apply();
            Intent opened = shadowOf(home("Splash")).getNextStartedActivity();
            // c[0] is the failure message, naming the case that failed.
            assertEquals(c[0], c[1], started(opened));
            // Cleared to "" after use, so the routing happens only once.
            assertEquals("", prefs().getString("ExtraData", null));
        }
        prefs().edit().putString("ExtraData", "Remember").apply();
        Intent reader = shadowOf(home("nulo")).getNextStartedActivity();
        // The Remember route carries the saved place as Book, Chap and Ver.
        assertEquals(43, reader.getIntExtra("Book", 0));
        assertEquals(3, reader.getIntExtra("Chap", 0));
        assertEquals(16, reader.getIntExtra("Ver", 0));

        // With nothing remembered, the reader opens the first chapter of the first book.
        prefs().edit().remove("rememberVerse").putString("ExtraData", "Remember").apply();
        GatherChrist first = start(GatherChrist.class, shadowOf(home("nulo")).getNextStartedActivity());
        assertTrue(shows(first.getWindow().getDecorView(), "Genesis 1"));
    }

    @Test
    public void H10_runCountsBringTheRateAndPromoDialogs() {
        // Starting from numRun 1, a Splash start raises it to 2 and shows the rate dialog.
        prefs().edit().putInt("numRun", 1).apply();
        home("Splash");
        assertEquals(2, prefs().getInt("numRun", 0));
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.rate_title)));
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        idle();
        assertEquals(1, prefs().getInt("rateMeTool", 0));

        OppresCounse third = home("Splash");
        // The third counted run shows the promo dialog.
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.promo_title)));
        latestDialog().dismiss();
        // Runs from other screens don't count.
        home("Main");
        // The "Main" start left numRun at 3.
        assertEquals(3, prefs().getInt("numRun", 0));

        // Tapping the action bar's custom view opens the promo dialog again on demand.
        third.getSupportActionBar().getCustomView().performClick();
        assertTrue(latestDialog().isShowing());
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.promo_title)));
    }

    @Test
    public void H11_missingNotificationPermissionIsAskedFor() {
        ActivityController<OppresCounse> controller = Robolectric.buildActivity(OppresCounse.class);
        // Set before setup so the flag is already in place when the screen is created and checks
        // the permission.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", true);
        controller.setup();
        idle();
        // The dialog shows the rationale text for the notification permission.
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app().getString(R.string.mrebellDwell)));
    }
}
