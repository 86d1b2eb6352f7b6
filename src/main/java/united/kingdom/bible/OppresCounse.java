/*
 * Shows a grid of book names read through a CursorLoader from one of three content Uris, picked by
 * three tabs, and opens the book screen when a name is tapped. selectTab sets the shared
 * contentUri field and queues a scroll. restartLoader then makes onCreateLoader query that Uri,
 * and onLoadFinished swaps the new cursor into the adapter; swipes on the grid reach the same path
 * through navigate and performClick. onCreate also reads stored preferences, counts launches to
 * decide on rate and promo dialogs, and asks for notification permission, while onResume applies
 * the font scale and opens, once, any screen named by ExtraData. The options menu and a custom
 * back dialog lead to other screens or close the app.
 */
package united.kingdom.bible;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import adapters.BookGridAdapter;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import helpers.SwipeGestureListener;

import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;
import united.kingdom.bible.sprinkbeaut.AfflictJoseph;
import united.kingdom.bible.sprinkbeaut.CondemnHelpe;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GayikStoned;
import united.kingdom.bible.sprinkbeaut.GlorifiPreserv;
import united.kingdom.bible.sprinkbeaut.NumberLikewis;
import united.kingdom.bible.sprinkbeaut.SpokenDawni;

public class OppresCounse extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {
    private TextView titleView;
    private GridView gridView;
    private BookGridAdapter gridAdapter;
    /**
     * Value of the "ExtraData" preference read in onCreate; onResume opens the screen it names and
     * then clears it, so null or "" means nothing is pending.
     */
    private String extraData;
    /**
     * Kept as fields so onDestroy can dismiss whichever dialogs were created; each stays null
     * until its dialog is built.
     */
    private Dialog exitDialog, promoDialog, toolDialog;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Uri the loader queries, written by selectTab and compared by identity in navigate to tell
     * which tab is active.
     */
    private Uri contentUri;
    /**
     * fontSize feeds the scale in onResume, modeType is the stored night-mode value that the menu
     * toggles between 1 and 2, and lastBook is the adapter id of the last tapped book, used for
     * the first scroll.
     */
    private int fontSize, modeType, lastBook;
    /**
     * The cursor column copied into each grid cell and the view it fills; both arrays must keep
     * the same length and order.
     */
    private final String[] columnNames = {"nombre"};
    private final int[] viewIds = {R.id.cjfyzqQbxae};
    private AppCompatActivity activityRef;
    private TextView tabOne, tabTwo, tabThree, selectedItemView;
    private BookGridAdapter.OnBookClickListener bookClickListener;
    private String launchSource = "nulo";
    /**
     * Holds only the most recently posted scroll task, which onPause and onDestroy remove from the
     * grid's queue.
     */
    private Runnable scrollRunnable;
    /**
     * Parsed from a string resource in onCreate; besides deciding the banner's visibility it
     * offsets the scroll target chosen in selectTab.
     */
    public static int pageSize;

    /**
     * Hands results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied; both are empty, so a granted or refused notification permission changes
     * nothing on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Detaches the cursor so the grid stops reading it, then closes the cursor the adapter hands
     * back; a null adapter or a null old cursor is skipped.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (gridAdapter != null) {
            Cursor oldCursor = gridAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * A null or already closed cursor is ignored, which leaves the previous cursor showing in the
     * grid.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && !data.isClosed()) {
            gridAdapter.swapCursor(data);
        }
    }

    /**
     * The id and args are ignored; the Uri comes from contentUri, which selectTab sets before
     * initLoader and before each restartLoader, with allBooksUri as the fallback if it is still
     * null. Projection, selection and sort order are all null, so every column and row of that Uri
     * is returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (contentUri == null) {
            contentUri = BibleContract.getInstance().allBooksUri;
        }
        return new CursorLoader(activityRef, contentUri, null, null, null, null);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhabit_priesth);
        activityRef = this;
        appHelper.applyWindowTheme(appContext, getWindow());

        // Initialize tab views
        tabOne = findViewById(R.id.vphilipBeard);
        tabTwo = findViewById(R.id.zprisoHumbled);
        tabThree = findViewById(R.id.esmittenMouths);

        // Hide this section when the configured count is below 30
        pageSize = Integer.parseInt(appContext.getString(R.string.kguoswBondag));

        View adBanner = findViewById(R.id.emidiaBless);
        if (pageSize < 30) {
            adBanner.setVisibility(View.GONE);
        }

        // Two stores are used: the inherited prefs for the user's state, and the default
        // SharedPreferences for the verse time and the permission flags written below.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppSettings.textStyle = prefs.getString("hmephiboDiscipl", "DEFAULT");

        // Load user preferences
        fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));
        lastBook = prefs.getInt("lastBook", 0);
        String lastTab = prefs.getString("lastTab", "vphilipBeard");
        int numRun = prefs.getInt("numRun", 0);
        prefs.getInt("isAlarm", 0);
        // modType defaults to 1, which is AppCompatDelegate.MODE_NIGHT_NO, and goes straight to
        // setDefaultNightMode below.
        modeType = prefs.getInt("modType", 1);
        defaultPreferences.getString("verTime", appHelper.getDefaultVerseTime());
        extraData = prefs.getString("ExtraData", "");
        int rateMe = prefs.getInt("rateMeNow", 0);
        int rateMeTool = prefs.getInt("rateMeTool", 0);

        // Check permissions
        boolean hasLocation = EasyPermissions.hasPermissions(activityRef.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
        boolean hasPhoneState = EasyPermissions.hasPermissions(activityRef.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        // The SDK check comes first because Settings.canDrawOverlays exists only from API 23; on
        // older devices the flag is stored as false.
        boolean hasOverlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(appContext);

        // Update preferences with permission states
        defaultPreferences.edit().putBoolean("pref_perm_location", hasLocation).apply();
        defaultPreferences.edit().putBoolean("pref_perm_state", hasPhoneState).apply();
        defaultPreferences.edit().putBoolean("pref_perm_overlay", hasOverlay).apply();
        // setDefaultValues fills only keys that have no value yet, so the three permission flags
        // written just above are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        // Shared editor for the tab and item clicks; each put is followed by apply, so writes
        // happen asynchronously.
        prefsEditor = prefs.edit();
        AppCompatDelegate.setDefaultNightMode(modeType);
        // Get launch source from intent
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            launchSource = extras.getString("gqwfProvok");
        }
        // launchSource becomes "nulo" whenever the extra is missing or empty, so the equals checks
        // below never see null.
        if (launchSource == null || launchSource.isEmpty()) {
            launchSource = "nulo";
        }

        // Log screen view
        if (analytics != null) {
            analytics.logScreen(this, "Home");
        }

        // Handle dialogs and first run logic
        if (launchSource.equals("Splash") || launchSource.equals("IntroActivity")) {
            // Opening this screen from any source other than these two leaves numRun unchanged, so
            // the dialog schedules below count only those launches.
            numRun++;
            prefs.edit().putInt("numRun", numRun).apply();
            if (appHelper.shouldInitialize(appContext)) {
                appHelper.initialize(appContext);
            }
            // While rateMeTool is still 0, the tool dialog comes on every even count from 2: runs
            // 2, 4 and 6 show it, and runs 3 and 5 do not.
            if (rateMeTool == 0 && numRun >= 2 && numRun % 2 == 0) {
                toolDialog = appHelper.showRateDialog(appContext, "tool");
            }
            // The promo needs rateMe 0 and a count in this fixed list, so run 9 is skipped while
            // 11 qualifies, and from run 46 on this check never shows it.
            if (rateMe == 0 && (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 ||
                    numRun == 15 || numRun == 19 || numRun == 23 || numRun == 27 ||
                    numRun == 33 || numRun == 39 || numRun == 45)) {
                if (appHelper.canShowPromo(appContext) && launchSource != null && analytics != null) {
                    promoDialog = appHelper.showPromoDialog(appContext, activityRef);
                }
            }
        }

        // Setup action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customNav = inflater.inflate(R.layout.sdbxm_continu, null);
            titleView = customNav.findViewById(R.id.kmowkjTemple);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(customNav);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            titleView.setText(getResources().getString(R.string.inewneLighter));
        }

        // Setup GridView and adapter
        gridView = findViewById(R.id.qwhetheHave);
        gridView.setTextFilterEnabled(true);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // selectTab runs before initLoader, so contentUri already names the stored tab's Uri when
        // onCreateLoader first runs.
        selectTab(lastTab, gridView);
        // Every tab click reuses loader id 112, so restartLoader replaces this same loader instead
        // of adding another.
        LoaderManager.getInstance(activityRef).initLoader(112, null, this);
        // The adapter starts with no cursor; onLoadFinished supplies one once the query completes,
        // and each cell's text comes from the "nombre" column.
        gridAdapter = new BookGridAdapter(appContext, R.layout.thirste_reigne, null, columnNames, viewIds, 2) {
        };
        gridView.setAdapter(gridAdapter);

        // Set tab click listeners
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.animateView(gridView, 1000);
                // The tab is saved so the next onCreate restores it through selectTab;
                // restartLoader then runs onCreateLoader again with the Uri selectTab has just
                // set. The other two tabs follow the same steps.
                prefsEditor.putString("lastTab", "vphilipBeard").apply();
                selectTab("vphilipBeard", gridView);
                LoaderManager.getInstance(activityRef).restartLoader(112, null, OppresCounse.this);
            }
        });

        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.animateView(gridView, 1000);
                prefsEditor.putString("lastTab", "zprisoHumbled").apply();
                selectTab("zprisoHumbled", gridView);
                LoaderManager.getInstance(activityRef).restartLoader(112, null, OppresCounse.this);
            }
        });

        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.animateView(gridView, 1000);
                prefsEditor.putString("lastTab", "esmittenMouths").apply();
                selectTab("esmittenMouths", gridView);
                LoaderManager.getInstance(activityRef).restartLoader(112, null, OppresCounse.this);
            }
        });

        // Setup GridView item click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's text becomes the book name passed on, and the adapter's row id
                // becomes the book id, narrowed from long to int.
                selectedItemView = view.findViewById(R.id.cjfyzqQbxae);
                String bookName = selectedItemView.getText().toString();

                // Saved so selectTab can scroll near this book the next time the grid is built.
                prefsEditor.putInt("lastBook", (int) id);
                prefsEditor.apply();

                view.setSelected(true);


                // "Main" is sent under the same extra key this screen reads as its own launch
                // source.
                Intent intent = new Intent(OppresCounse.this, CondemnHelpe.class);
                intent.putExtra("Book", (int) id);
                intent.putExtra("BookName", bookName);
                intent.putExtra("gqwfProvok", "Main");
                startActivity(intent);
            }
        });


        // Title click listener
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title tap shows the promo dialog with no run-count or canShowPromo check,
                // unlike the launch logic above.
                analytics.logEvent(appContext, "Home title", "Click", "Play");
                promoDialog = appHelper.showPromoDialog(appContext, OppresCounse.this);
            }
        });

        // Setup gesture listener for swipes
        gridView.setOnTouchListener(new SwipeGestureListener(OppresCounse.this) {
            @Override
            public void onSwipeNext() {
                // Swipes map onto the tab cycle in navigate, so a swipe acts like clicking the
                // neighbouring tab.
                navigate("next");
            }

            @Override
            public void onSwipePrevious() {
                navigate("prev");
            }
        });

        appHelper.applySetting(AppSettings.getSetting());
        // Request notification permission on API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !EasyPermissions.hasPermissions(appContext, "android.permission.POST_NOTIFICATIONS")) {
            // Request code 20 identifies this request in the EasyPermissions callbacks above.
            EasyPermissions.requestPermissions(buildPermissionDialog(20, "android.permission.POST_NOTIFICATIONS"));
        }
    }

    /**
     * The rationale and button texts come from string resources, and the dialog uses the same
     * style as the exit dialog.
     */
    private PermissionRequest buildPermissionDialog(int requestCode, String permission) {
        return new PermissionRequest.Builder(this, requestCode, permission)
                .setRationale(appContext.getString(R.string.mrebellDwell))
                .setPositiveButtonText(appContext.getString(R.string.wconcubInheri))
                .setNegativeButtonText(appContext.getString(R.string.wduikeDezjg))
                .setTheme(R.style.eachishOruyx)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.gentile_knhpd, menu);

        MenuItem modeItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        // The store and video entries stay hidden unless appHelper reports the feature as enabled,
        // which also keeps their handlers below out of reach from the menu.
        if (!appHelper.isFeatureEnabled(appContext, "str")) {
            storeItem.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(appContext, "vid")) {
            videoItem.setVisible(false);
        }

        // With modeType 2 the night item gets an alternate title string; after each toggle,
        // recreate rebuilds the menu so the title matches.
        if (modeType == 2) {
            modeItem.setTitle(getResources().getString(R.string.dbesiegManass));
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        appHelper.releaseResources(false, this);

        extraData = null;

        if (gridView != null) {
            // Detaching the adapter and then clearing its cursor drops the grid's hold on the
            // loader's cursor; the CursorLoader keeps ownership of closing it.
            gridView.setAdapter(null);
        }

        if (gridAdapter != null) {
            gridAdapter.swapCursor(null);
        }

        bookClickListener = null;

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (promoDialog != null) {
            promoDialog.dismiss();
            promoDialog.cancel();
        }
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }

        // Stops a scroll that is still waiting in its delay from running after the activity is
        // destroyed.
        if (gridView != null && scrollRunnable != null) {
            gridView.removeCallbacks(scrollRunnable);
        }


        // Clears the ExtraData key in the "BiblePreferences" file through the application context,
        // so a pending request does not outlive this screen.
        getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("ExtraData", "")
                .apply();

    }

    /**
     * Each branch either acts by itself or sets intent, and the single startActivity at the end
     * launches whatever was set; true is returned for every item, whether it was handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;

        if (id == R.id.menu_fav) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Favorites");
            intent = new Intent(OppresCounse.this, NumberLikewis.class);

        } else if (id == R.id.menu_notes) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Notes");
            intent = new Intent(OppresCounse.this, AfflictJoseph.class);

        } else if (id == R.id.menu_high) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Marked");
            intent = new Intent(OppresCounse.this, SpokenDawni.class);

        } else if (id == R.id.menu_daily) {
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Daily");
            // When the list is not empty it is read by position into the values below, skipping
            // index 6, so it must then hold at least eight entries with numbers at 0, 2, 5 and 7;
            // an empty list opens GayikStoned in "Random" mode instead.
            ArrayList<String> retArray = appHelper.getSavedVerse(appContext, "dailyVerse");
            if (retArray.size() > 0) {
                int cQuant = Integer.parseInt(retArray.get(0));
                String vText = retArray.get(1);
                int bID = Integer.parseInt(retArray.get(2));
                String bName = retArray.get(3);
                String vNumber = retArray.get(4);
                int cNumber = Integer.parseInt(retArray.get(5));
                int imgBg = Integer.parseInt(retArray.get(7));
                appHelper.showDailyVerse(appContext, "Main", cQuant, vText, bName, vNumber, cNumber, bID, imgBg);
            } else {
                intent = new Intent(OppresCounse.this, GayikStoned.class);
                intent.putExtra("gqwfProvok", "Random");
            }

        } else if (id == R.id.menu_random) {
            if (analytics != null) analytics.logEvent(appContext, "Chapter menu", "Click", "Random");
            intent = new Intent(OppresCounse.this, GayikStoned.class);
            intent.putExtra("gqwfProvok", "Random");

        } else if (id == R.id.menu_night) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Night");
            // Toggles between MODE_NIGHT_NO (1) and MODE_NIGHT_YES (2); any other stored value
            // falls back to MODE_NIGHT_NO. The new value is saved before recreate, so onCreate
            // reapplies it.
            if (modeType == 2) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modeType = 1;
            } else if (modeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modeType = 2;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modeType = 1;
            }
            prefs.edit().putInt("modType", modeType).apply();
            // recreate is skipped while the activity is finishing.
            if (activityRef != null && !activityRef.isFinishing()) {
                activityRef.recreate();
            }

        } else if (id == R.id.menu_rateus) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Rate Us");
            appHelper.rateApp(appContext);

        } else if (id == R.id.menu_more) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "More apps");
            intent = new Intent(Intent.ACTION_VIEW);
            // Opens the address from a string resource with whichever app handles ACTION_VIEW for
            // it.
            intent.setData(Uri.parse(getResources().getString(R.string.vsinaiBehol)));

        } else if (id == R.id.menu_feedback) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Feedback");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    getResources().getString(R.string.rendureFruits)
            });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.aplenteBecame) + ": " + getPackageName());
            // The message/rfc822 type steers the chooser toward mail apps; the subject is a
            // resource string followed by the package name.
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent,
                    getResources().getString(R.string.ceqgzZoe));

        } else if (id == R.id.menu_settings) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Settings");
            intent = new Intent(OppresCounse.this, ConsuSorro.class);

        } else if (id == R.id.menu_ads) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Remove ads");

            String priceL = getResources().getString(R.string.hselfsaPharise);
            String priceH = getResources().getString(R.string.mforestsTransgr);

            // The purchase screen opens only when both price strings are non-empty; otherwise
            // intent stays null and the tap does nothing.
            if (!priceL.equals("") && !priceH.equals("")) {
                intent = new Intent(OppresCounse.this, GlorifiPreserv.class);
            }

        } else if (id == R.id.menu_share) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Share app");
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.xunleavHealth));
            // The share text is a resource string followed by an address built from this app's
            // package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.iplanteMade) +
                            "\n https://play.google.com/store/apps/details?id=" +
                            this.getApplicationContext().getPackageName());
            shareIntent.setType("text/plain");
            intent = Intent.createChooser(shareIntent,
                    getResources().getString(R.string.pcalamitFvhyb));

        } else if (id == R.id.menu_store) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Store");
            // appHelper opens the store and video features itself, so intent stays null for these
            // two items.
            appHelper.openFeature(appContext, "str");

        } else if (id == R.id.menu_video) {
            if (analytics != null) analytics.logEvent(appContext, "Home menu", "Click", "Video");
            appHelper.openFeature(appContext, "vid");
        }

        if (intent != null) {
            startActivity(intent);
        }

        return true;
    }

    /**
     * super is not called, so Back never closes the screen by itself; each press builds a fresh
     * exit dialog and stores it in the field, replacing any earlier one.
     */
    @Override
    public void onBackPressed() {

        exitDialog = new Dialog(this, R.style.eachishOruyx);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.under_nwdjx, null);



        Button yesBtn = dialogLayout.findViewById(R.id.yes);
        Button moreBtn = dialogLayout.findViewById(R.id.more);
        Button cancelBtn = dialogLayout.findViewById(R.id.no);
        ImageView closeX = dialogLayout.findViewById(R.id.rwastedMcnfy);
        exitDialog.setContentView(dialogLayout);

        // The dialog is shown only while the activity is not finishing, but the button listeners
        // below are attached either way.
        if (activityRef != null && !activityRef.isFinishing()) {
            exitDialog.show();
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes marks the app inactive through appHelper and finishes every activity of this
                // task's affinity.
                exitDialog.dismiss();
                exitDialog.cancel();
                appHelper.setAppActive(getApplicationContext(), false);
                finishAffinity();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                // More opens the same address as the "more apps" menu item, then closes the app
                // the same way as Yes.
                analytics.logEvent(OppresCounse.this.appContext, "Exit menu", "Button", "More");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(OppresCounse.this.getString(R.string.vsinaiBehol)));
                OppresCounse.this.startActivity(intent);
                appHelper.setAppActive(getApplicationContext(), false);
                finishAffinity();

            }
        });
        // Cancel and the close icon only dismiss the dialog and leave the user on this screen.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        closeX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null){
                    exitDialog.dismiss();
                }
            }
        });

    }

    /**
     * A scroll still waiting in its 500 ms delay is dropped when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gridView != null && scrollRunnable != null) {
            gridView.removeCallbacks(scrollRunnable);
        }
    }


    /**
     * onStart and onResume both call shouldFinish; finish() does not return early, so the rest of
     * onResume, including the font scale and the ExtraData handling, still runs in that pass.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (appHelper.shouldFinish(OppresCounse.this)) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (appHelper.shouldFinish(OppresCounse.this)) {
            finish();
        }

        // Each fontSize step adds a tenth to the scale, so 2 gives 1.2f, 15 gives 2.5f and 0 gives
        // 1.0f.
        float fontScale = 1 + fontSize / 10f;
        appHelper.applyFontScale(this, getResources().getConfiguration(), fontScale);

        // Open the screen requested through ExtraData
        if (extraData != null && !extraData.equals("")) {
            Intent intent = null;
            switch (extraData) {
                case "Random":
                    intent = new Intent(OppresCounse.this.appContext, GayikStoned.class);
                    break;

                case "Daily":
                    // If no daily verse is saved, the intent still opens GayikStoned, only without
                    // the extras.
                    intent = new Intent(OppresCounse.this.appContext, GayikStoned.class);
                    ArrayList<String> retArray = appHelper.getSavedVerse(OppresCounse.this.appContext, "dailyVerse");
                    if (retArray.size() > 0) {
                        int cQuant = Integer.parseInt(retArray.get(0));
                        String vText = retArray.get(1);
                        int bID = Integer.parseInt(retArray.get(2));
                        String bName = retArray.get(3);
                        // Unlike the menu path, the verse number is parsed here, so entry 4 must
                        // hold digits or parseInt throws NumberFormatException.
                        int vNumber = Integer.parseInt(retArray.get(4));
                        int cNumber = Integer.parseInt(retArray.get(5));
                        int imgBg = Integer.parseInt(retArray.get(7));
                        intent.putExtra("ChapQuant", cQuant);
                        intent.putExtra("v_text", vText);
                        intent.putExtra("b_name", bName);
                        intent.putExtra("v_number", vNumber);
                        intent.putExtra("c_number", cNumber);
                        intent.putExtra("b_id", bID);
                        intent.putExtra("imgBg", imgBg);
                        intent.putExtra("gqwfProvok", "Daily");
                    }
                    break;

                case "Remember":
                    intent = new Intent(OppresCounse.this.appContext, GatherChrist.class);
                    ArrayList<String> retArray2 = appHelper.getSavedVerse(OppresCounse.this.appContext, "rememberVerse");
                    // Reads entries 0, 2, 3, 4 and 5 of "rememberVerse" and sends Daily as 0; an
                    // empty list opens GatherChrist without extras.
                    if (retArray2.size() > 0) {
                        int cQuant = Integer.parseInt(retArray2.get(0));
                        int bID = Integer.parseInt(retArray2.get(2));
                        String bName = retArray2.get(3);
                        int cNumber = Integer.parseInt(retArray2.get(5));
                        int vNumber = Integer.parseInt(retArray2.get(4));
                        intent.putExtra("Book", bID);
                        intent.putExtra("Chap", cNumber);
                        intent.putExtra("Ver", vNumber);
                        intent.putExtra("ChapQuant", cQuant);
                        intent.putExtra("BookName", bName);
                        intent.putExtra("Daily", 0);
                        intent.putExtra("gqwfProvok", "Remember");
                    }
                    break;

                case "Settings":
                    intent = new Intent(OppresCounse.this.appContext, ConsuSorro.class);
                    break;

                case "Notes":
                    intent = new Intent(OppresCounse.this.appContext, AfflictJoseph.class);
                    break;

                case "Favorites":
                    intent = new Intent(OppresCounse.this.appContext, NumberLikewis.class);
                    break;
            }
            if (intent != null) {
                // Clearing both the field and the stored value before starting makes each request
                // fire only once.
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Moves one step in the cycle tabOne to tabTwo to tabThree and back to tabOne for "next", and
     * the reverse for "prev"; for example, "next" while on oldTestamentUri clicks tabThree. Any
     * other direction does nothing. performClick runs the whole tab listener, so a swipe also
     * saves lastTab and restarts the loader.
     */
    public void navigate(String direction) {
        switch (direction) {
            case "prev":
                // The checks compare with ==, so contentUri must be the very instance selectTab
                // took from BibleContract. A Uri that is equal but a different object matches no
                // branch, and the swipe does nothing.
                if (contentUri == BibleContract.getInstance().allBooksUri) {
                    tabThree.performClick();
                } else if (contentUri == BibleContract.getInstance().oldTestamentUri) {
                    tabOne.performClick();
                } else if (contentUri == BibleContract.getInstance().newTestamentUri) {
                    tabTwo.performClick();
                }
                break;
            case "next":
                if (contentUri == BibleContract.getInstance().allBooksUri) {
                    tabTwo.performClick();
                } else if (contentUri == BibleContract.getInstance().oldTestamentUri) {
                    tabThree.performClick();
                } else if (contentUri == BibleContract.getInstance().newTestamentUri) {
                    tabOne.performClick();
                }
                break;
        }
    }

    // Highlights the chosen tab, switches the content Uri and scrolls to the last opened book
    public void selectTab(String tab, final GridView grid) {
        // Any tab name not matched here, including an unexpected stored value, falls to default
        // and selects tabOne with allBooksUri.
        switch (tab) {
            case "esmittenMouths":
                tabThree.setBackgroundResource(R.drawable.earth_egypt);
                tabOne.setBackgroundResource(0);
                tabTwo.setBackgroundResource(0);
                tabOne.setTextColor(Color.WHITE);
                tabThree.setTextColor(getResources().getColor(R.color.fpouredArmy));
                tabTwo.setTextColor(Color.WHITE);
                contentUri = BibleContract.getInstance().newTestamentUri;

                // tabThree offsets by pageSize: with pageSize 30, lastBook 45 scrolls to 15, while
                // a lastBook below 30 asks for 0, which scrollToPosition ignores.
                if (lastBook < pageSize) {
                    scrollToPosition(grid, 0);
                } else {
                    scrollToPosition(grid, lastBook - pageSize);
                }

                break;
            case "zprisoHumbled":
                tabTwo.setBackgroundResource(R.drawable.earth_egypt);
                tabThree.setBackgroundResource(0);
                tabOne.setBackgroundResource(0);
                tabOne.setTextColor(Color.WHITE);
                tabThree.setTextColor(Color.WHITE);
                tabTwo.setTextColor(getResources().getColor(R.color.fpouredArmy));
                contentUri = BibleContract.getInstance().oldTestamentUri;

                // tabTwo keeps lastBook unless it is above pageSize: with pageSize 30, lastBook 12
                // gives 12, 30 gives 30 and 31 gives 0.
                if (lastBook > pageSize) {
                    scrollToPosition(grid, 0);
                } else {
                    scrollToPosition(grid, lastBook);
                }

                break;
            default:
                tabOne.setBackgroundResource(R.drawable.earth_egypt);
                tabThree.setBackgroundResource(0);
                tabTwo.setBackgroundResource(0);
                tabOne.setTextColor(getResources().getColor(R.color.fpouredArmy));
                tabThree.setTextColor(Color.WHITE);
                tabTwo.setTextColor(Color.WHITE);
                contentUri = BibleContract.getInstance().allBooksUri;

                scrollToPosition(grid, lastBook);

                break;
        }
    }

    /**
     * Posts the scroll to the grid's queue 500 ms later and overwrites scrollRunnable, so only the
     * newest task can be removed later. A position of 0 or below does nothing; position 15 selects
     * item 14 and smooth-scrolls item 13 to the top over 120 ms.
     */
    public void scrollToPosition(GridView grid, int position) {
        if (grid != null) {
            int delayMillis = 500;

            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (position > 0) {
                        grid.setSelection(position - 1);
                        grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            };

            grid.postDelayed(scrollRunnable, delayMillis);
        }
    }

}
