/*
 * Shows the chapters of one book as a grid, highlights the chapter last opened and opens the
 * reader for a tapped chapter. The book comes from the intent extras, and a CursorLoader fills
 * chapterAdapter, whose row count becomes chapterCount and is passed on with each chapter.
 * onCreate also decides between a rate dialog and a shortcut prompt, sets a custom title whose
 * click shows an ad, and the options menu routes to the app's other screens or toggles night mode.
 * Teardown in onStop and onDestroy releases the cursor, the ad and the dialog, and onRestart
 * rebuilds the screen from its original intent.
 */
package united.kingdom.bible.sprinkbeaut;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import adapter.ChapterAdapter;
import adapter.ChapterAdapter.ViewHolder;

import ads.AdController;

import united.kingdom.bible.AppSettings;
import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.OppresCounse;
import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;

public class CondemnHelpe extends BaseActivity  implements LoaderManager.LoaderCallbacks<Cursor> {
    // General variables
    private Dialog dialog;
    /**
     * Kept so the night-mode branch can call recreate on this screen.
     */
    private AppCompatActivity activity;
    /**
     * bookId and daily come from Bundle.getInt, so they are 0 when the key is missing;
     * chapterCount stays null until the first load finishes.
     */
    private Integer bookId, chapterCount, daily;
    private String bookName, selectedChapter, origin;
    private int modType, fontSize;
    /**
     * Set once the title click shows an ad, so that onStop and onDestroy know to hide it.
     */
    private boolean adShown;

    // List variables
    private ViewHolder vh;
    private ChapterAdapter chapterAdapter;
    private GridView gridView;
    /**
     * Binds the "capitulo" column of each row to the label view with this id; the two arrays must
     * stay the same length and in the same order.
     */
    String[] columnNames = {"capitulo"};
    int[] viewIds = {R.id.wchebaOpeneth};
    // TextView Global
    private TextView titleView, selectedView;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Using the loader
        Uri uri = BibleContract.getInstance().chaptersUri;
        // No selection is given; the book id travels in the sortOrder argument instead.
        String sortOrder = String.valueOf(bookId);
        return new CursorLoader(this, uri, null, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or closed cursor is ignored, leaving the adapter and chapterCount unchanged.
        if ((data != null) && (!data.isClosed())) {
            chapterAdapter.swapCursor(data);
            // This count is later passed as "ChapQuant" to the reader; a tap made before the load
            // finishes sends null.
            chapterCount = data.getCount();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (chapterAdapter != null) {
            // Whatever cursor swapCursor hands back is closed here, so the adapter no longer holds
            // it.
            Cursor c = chapterAdapter.swapCursor(null);
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; when the screen was opened from "Remember", the
        // home screen is then started with that same origin.
        super.onBackPressed();
        if (this.origin != null && this.origin.equals("Remember")) {
            Intent intent = new Intent(this, OppresCounse.class);
            intent.putExtra("gqwfProvok", "Remember");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saints_forbea);
        activity = this;

        appHelper.applyWindowTheme(appContext, getWindow());
        // Resets a shared static counter each time this screen is created.
        AppSettings.counter = 0;

        ActionBar actionBar = getSupportActionBar();

        // Analytics
        if (analytics != null) analytics.logScreen(this, "Chapters");

        Bundle extras = getIntent().getExtras();
        // Everything that follows, including the loader, the grid and selectedChapter, is set up
        // only when extras exist, so without them gridView and titleView stay null and the later
        // null checks skip the title listener and the scroll.
        if (extras != null) {
            bookId = extras.getInt("Book");
            bookName = extras.getString("BookName");
            daily = extras.getInt("Daily");
            this.origin = extras.getString("gqwfProvok");
            // load the loader
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

            // Retrieve the last chapter opened for this book
            selectedChapter = appHelper.findSelectedChapter(appContext, bookName);

            modType = prefs.getInt("modType", 1);
            fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));

            int shortcutInstalled = prefs.getInt("ShorcutInstalled", 0);
            int numRun = prefs.getInt("numRun", 0);
            int rateMeCall = prefs.getInt("rateMeCall", 0);

            if (this.origin != null && origin.equals("Main")) {
                if (appHelper.isNewUser(appContext)) {
                    appHelper.setNewUser(appContext, false);
                }
            }

            // The rate dialog wins on even run counts while rateMeCall is 0; otherwise the
            // shortcut prompt is checked. Example: numRun 4 with rateMeCall 0 creates the dialog,
            // and numRun 3 falls through to the shortcut check, which prompts only if the
            // installed shortcut version differs.
            if (numRun >= 2) {
                // Show the rate dialog or remind about the shortcut
                if (numRun % 2 == 0 && rateMeCall == 0) {
                    // The dialog is kept in a field so that onDestroy can dismiss it.
                    dialog = appHelper.showRateDialog(appContext, "dial");
                } else if (shortcutInstalled != appHelper.getShortcutVersion(appContext)) {
                    if (appHelper.canShowShortcutPrompt(appContext)) {
                        appHelper.showShortcutPrompt(appContext);
                    }
                }
            }

            // Set the actionbar items
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                // The custom view replaces the default title, so the book name and the ad click
                // both live on titleView.
                View view = LayoutInflater.from(this).inflate(R.layout.sdbxm_continu, null);
                titleView = view.findViewById(R.id.kmowkjTemple);
                actionBar.setCustomView(view);
                actionBar.setDisplayShowCustomEnabled(true);

                // Show the book name
                if (titleView != null) {
                    titleView.setText(bookName);
                }
            }

            // Set up the GridView
            gridView = findViewById(R.id.vprophesMorrow);
            // Single-choice mode is what lets getView mark the saved chapter as checked.
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            chapterAdapter = new ChapterAdapter(this, R.layout.wonder_caesar, null, columnNames, viewIds, 2) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // so first it is initialized
                    View view = super.getView(position, convertView, parent);

                    // we have a view holder, used to store a view in order to avoid reinflating every time it is called
                    vh = (ViewHolder) view.getTag();
                    TextView chapterLabel;

                    // Grid cells are reused, so each bound cell gets its background and text
                    // colour set in both branches; a cell whose tag is not a ViewHolder is
                    // returned unstyled.
                    if (vh != null) {
                        chapterLabel = vh.label;
                        // The saved chapter is matched as text against the cell label, for example
                        // "5" against "5".
                        if (chapterLabel.getText().toString().equals(selectedChapter)) {
                            gridView.setItemChecked(position, true);
                            chapterLabel.setBackground(ContextCompat.getDrawable(appContext, R.drawable.jerusal_draweth));
                            chapterLabel.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            chapterLabel.setBackground(ContextCompat.getDrawable(appContext, R.drawable.contin_tirzah));
                            chapterLabel.setTextColor(getResources().getColor(R.color.pimpossiHebron));
                        }
                    }
                    return view;
                }
            };
            gridView.setAdapter(chapterAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    selectedView = v.findViewById(R.id.wchebaOpeneth);
                    // The label text is parsed as the chapter number; a label that is not an
                    // integer throws here.
                    Integer chapter = Integer.valueOf(selectedView.getText().toString());

                    // Change selected item settings
                    v.setSelected(true);
                    selectedView.setBackgroundResource(R.drawable.moreo_wings);
                    selectedView.setTextColor(getResources().getColor(android.R.color.white));

                    // Store the last chapter reading for the Book
                    SharedPreferences.Editor editor = prefs.edit();
                    // The chapter is stored as a string under "last" plus the book name, for
                    // example "lastGenesis".
                    editor.putString("last" + bookName, String.valueOf(chapter));
                    editor.apply();

                    Intent intent = new Intent(CondemnHelpe.this, GatherChrist.class);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chapter);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("gqwfProvok", "Chap");

                    // When the screen was opened with a nonzero daily flag it finishes before the
                    // reader starts, so back from the reader skips this grid.
                    if (daily != 0)
                        finish();
                    startActivity(intent);
                }
            });
        }

        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current bookId is passed to the ad call.
                    AdController.INSTANCE.showAd(appContext, bookId);
                    adShown = true;
                }
            });
        }

        // Scroll to the last chapter read
        if (selectedChapter != null) {
            // Posted so that the scroll runs after the grid has been laid out with its adapter.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // The saved chapter text is parsed and used directly as the grid position; a
                    // non-numeric value throws.
                    gridView.setSelection(Integer.parseInt(selectedChapter));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show dividers between menu groups
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.gentile_knhpd, menu);

        // Disable/enable options
        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem homeItem = menu.findItem(R.id.menu_home);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        // Home is always shown, while the store and video items are hidden unless their features
        // are enabled.
        homeItem.setVisible(true);
        // Check what to show
        if (!appHelper.isFeatureEnabled(appContext, "str")) storeItem.setVisible(false);
        if (!appHelper.isFeatureEnabled(appContext, "vid")) videoItem.setVisible(false);

        // Dynamically change the option title
        if (modType == 2) {
            nightItem.setTitle(getResources().getString(R.string.dbesiegManass));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        String shareBody;

        // Branches that build an intent fall through to the single startActivity at the end;
        // branches that act directly return true early.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.menu_home) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Home");
            intent = new Intent(this, OppresCounse.class);
        } else if (item.getItemId() == R.id.menu_fav) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Favorites");
            intent = new Intent(this, NumberLikewis.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Notes");
            intent = new Intent(this, AfflictJoseph.class);
        } else if (item.getItemId() == R.id.menu_high) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Marked");
            intent = new Intent(this, SpokenDawni.class);
        } else if (item.getItemId() == R.id.menu_daily) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Daily");
            // The stored daily verse is read by fixed position: 0 book id, 1 book name, 2 chapter
            // id, 3 chapter name, 4 verse text, 5 verse id and 7 daily id, with index 6 unused. An
            // empty list does nothing, and a non-empty list with fewer than 8 entries throws.
            ArrayList<String> dailyToRestore = appHelper.getSavedVerse(appContext, "dailyVerse");
            if (dailyToRestore.size() > 0) {
                int bookId = Integer.parseInt(dailyToRestore.get(0));
                String bookName = dailyToRestore.get(1);
                int chapterId = Integer.parseInt(dailyToRestore.get(2));
                String chapterName = dailyToRestore.get(3);
                String verseText = dailyToRestore.get(4);
                int verseId = Integer.parseInt(dailyToRestore.get(5));
                int dailyId = Integer.parseInt(dailyToRestore.get(7));
                appHelper.showDailyVerse(appContext, "Chap", bookId, bookName, chapterName, verseText, verseId, chapterId, dailyId);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_random) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Random");
            intent = new Intent(this, GayikStoned.class);
            intent.putExtra("gqwfProvok", "Random");
        } else if (item.getItemId() == R.id.menu_night) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Night");
            // Any value other than 1 switches to 1, and only 1 switches to 2, so a missing or
            // unexpected stored value also toggles predictably.
            if (modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }

            // Store the last mode interacted
            prefs.edit().putInt("modType", modType).apply();

            // Recreate is skipped while the screen is already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.recreate();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "More apps");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.vsinaiBehol)));
        } else if (item.getItemId() == R.id.menu_ads) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Remove ads");
            // Returns without opening the screen when either of the two string resources is empty.
            if (appContext.getResources().getString(R.string.hselfsaPharise).equals("") || appContext.getResources().getString(R.string.mforestsTransgr).equals("")) return true;
            intent = new Intent(this, GlorifiPreserv.class);
        } else if (item.getItemId() == R.id.menu_feedback) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Feedback");
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rendureFruits)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.aplenteBecame) + ": " + getPackageName());
            intent.setType("message/rfc822");
            // The email intent is wrapped in a chooser, so the user picks the mail app.
            intent = Intent.createChooser(intent, getResources().getString(R.string.ceqgzZoe));
        } else if (item.getItemId() == R.id.menu_share) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Share app");

            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.xunleavHealth));
            // The share text ends with a store page link built from this app's package name.
            shareBody = getResources().getString(R.string.iplanteMade) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.pcalamitFvhyb));
        } else if (item.getItemId() == R.id.menu_rateus) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Rate Us");
            appHelper.rateApp(appContext);
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Settings");
            intent = new Intent(this, ConsuSorro.class);
        } else if (item.getItemId() == R.id.menu_store) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Store");
            appHelper.openFeature(appContext, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
            // Analytics
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Video");
            appHelper.openFeature(appContext, "vid");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the observer for the cursor
        if (chapterAdapter != null)
            chapterAdapter.swapCursor(null);

        if (gridView != null)
            gridView.setAdapter(null);

        vh = null;

        // Close ad view
        if (adShown) AdController.INSTANCE.hideAd();

        // Both dismiss and cancel are called on the dialog created for the rate prompt.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Relaunch the activity
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same scale rule as elsewhere: a fontSize of 2 gives 1.2.
        float scaleFactor = 1 + fontSize / 10f;
        appHelper.applyFontScale(this, getResources().getConfiguration(), scaleFactor);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Close ad view
        if (adShown) AdController.INSTANCE.hideAd();
    }
}
