package united.kingdom.bible;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adapters.VerseCursorAdapter;

import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.VerseRepository;

/**
 * What the screen tests share: starting screens as the app does, waiting for their loaders,
 * their menus, dialogs and messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected final VerseRepository repository = new VerseRepository(app());

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        // Library statics outlive a test: FileProvider's roots (each test has its own data folder)
        // and AppCompat's list of live screens, which a night mode change would recreate.
        clearStatic(FileProvider.class, "sCache");
        clearStatic(AppCompatDelegate.class, "sActivityDelegates");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    private static void clearStatic(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((java.util.Collection<?>) value).clear();
        }
    }

    protected static int verseId(int book, int chapter, int verse) {
        try (Cursor c = app().getContentResolver().query(BibleContract.getInstance().versesUri, null,
                "libro = ? AND capitulo = ? AND numero = ?", new String[]{"" + book, "" + chapter, "" + verse}, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow("_id"));
        }
    }

    protected final int psalm = verseId(19, 23, 1);
    protected final int john = verseId(43, 3, 17);

    protected static VerseCursorAdapter.ViewHolder holder(ListView list, int position) {
        return (VerseCursorAdapter.ViewHolder) list.getChildAt(position).getTag();
    }

    protected static String clip() {
        return app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Runs the main looper, with loaders working on their own threads, until the condition holds. */
    protected static void settle(BooleanSupplier until) {
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's posted and delayed work run. */
    protected static void idle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The screen's options menu, as its onCreateOptionsMenu builds it. */
    protected static Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Clicks an options menu item and returns the screen it starts, if any. */
    protected static Intent clickMenu(Activity activity, int id) {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(id));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String started(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The class a chooser was opened for, or a started screen's class. */
    protected static Intent chosen(Intent intent) {
        assertNotNull("nothing started", intent);
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The long-press menu of a list row, as the screen builds it. */
    protected static android.app.AlertDialog contextMenu(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row at " + position, row);
        list.showContextMenuForChild(row);
        idle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The item of a shown long-press menu, or null when the screen hid it. */
    protected static MenuItem contextItem(android.app.AlertDialog menu, int id) {
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) items.getAdapter().getItem(i);
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    /** Long-presses a row and chooses an item; returns what the screen starts, if anything. */
    protected static Intent longPress(ListView list, int position, int id) {
        android.app.AlertDialog menu = contextMenu(list, position);
        MenuItem item = contextItem(menu, id);
        assertNotNull("no item " + id + " in the long-press menu", item);
        menu.dismiss();
        ((Activity) list.getContext()).onContextItemSelected(item);
        idle();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** True when a visible TextView under the view shows the text. */
    protected static boolean shows(View view, CharSequence text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text field under the view. */
    protected static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, int stringId) {
        return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
    }
}
