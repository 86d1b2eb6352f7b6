/*
 * Shows the user's favorite verses in a list that a CursorLoader fills from favoritesUri under
 * loader id 112. onCreate builds a custom action bar title, a loading overlay and a header row,
 * then installs an adapter subclass whose getView colors each row by its mark column and wires up
 * the row tap, overflow and share buttons. A long press, or a tap on a row's overflow icon, opens
 * a context menu. Its handler reads the row's ViewHolder and the adapter cursor at the matching
 * position, and its favorite and mark actions restart loader 112 so the list is queried again.
 * Marking an unmarked verse saves that verse's details in SharedPreferences and shows a bottom
 * sheet; ebarjonNathan, given a clicked view, reads those details back to apply a color, favorite,
 * note, copy or share. onDestroy detaches and closes the cursor and commits notes only if one was
 * opened.
 */
package united.kingdom.bible.sprinkbeaut;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import notes.NoteStore;

import united.kingdom.bible.AppSettings;
import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.OppresCounse;
import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;

/**
 * The activity is its own loader callback, so onCreateLoader, onLoadFinished and onLoaderReset all
 * serve loader 112.
 */
public class NumberLikewis extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Cursor columns bound, in order, to the three view ids in toViewIds; both arrays must keep
     * the same length and order, and getView later reads numero and capitulo back from those views
     * as integers.
     */
    String[] fromColumns = new String[] {"texto", "numero", "capitulo"};
    int[] toViewIds = new int[] {R.id.fcompaEshtaol, R.id.gamongPriests, R.id.ydanielHusband };
    private VerseCursorAdapter adapter;
    private ListView listView;
    private int fontSize;
    /**
     * Set to this activity in onCreate; used as the LoaderManager owner when loader 112 is
     * restarted, and checked with isFinishing before the bottom sheet is shown.
     */
    private AppCompatActivity loaderOwner;
    private TextView titleView;
    /**
     * Reassigned from adapter.getCursor() in each getView call and each context item selection,
     * and closed in onDestroy. onLoadFinished's parameter of the same name hides it, so a new
     * cursor only lands here once a row is drawn.
     */
    private Cursor cursor;
    /**
     * Background of unmarked rows (mark "0"). onCreateContextMenu compares a row's background with
     * it to choose the mark item's title, so a marked color equal to it would read as unmarked.
     */
    private int selectedColor;
    /**
     * Holder of the row bound most recently, overwritten on each getView and set to null in
     * onDestroy.
     */
    private VerseCursorAdapter.ViewHolder currentHolder;
    private ViewGroup rootView;
    private boolean noteChanged;
    /**
     * Color sheet created by showVerseColorSheet; ebarjonNathan, onPause and onDestroy each
     * dismiss, cancel and null it, so at most one is held at a time.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Taken from the "Ver" extra and used as the list position to scroll to after loading; 0 means
     * no scroll, and it is reset to 0 after the first scroll so later reloads keep the user's
     * place.
     */
    private int initialVerse;
    /**
     * Full-screen overlay holding the spinner, laid over the content in onCreate and hidden in
     * onLoadFinished.
     */
    private RelativeLayout loadingLayout;

    /**
     * Order matters here: the layout and action bar come first, loader 112 is started before the
     * list exists, and the adapter is only attached at the end, so the first onLoadFinished can
     * swap its cursor into an adapter that already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mountai_nazaret);

        // Resets the static highlight position kept in AppSettings each time this screen is
        // created.
        AppSettings.highlightPosition = 0;

        loaderOwner = this;
        appHelper.applyWindowTheme(appContext, getWindow());
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);
            // The action bar's own title is turned off above, so the screen title is shown through
            // titleView in this custom view.
            View mCustomView = mInflater.inflate(R.layout.sdbxm_continu, null);
            titleView = mCustomView.findViewById(R.id.kmowkjTemple);
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
        }

        if (analytics != null) {
            analytics.logScreen(this, "Favorites");
        }
        titleView.setText(getResources().getString(R.string.qmemoriaSnyrf));

        // The default font size comes from a string resource and must parse as an integer or
        // parseInt throws; onResume turns the stored value into a font scale.
        fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));
        // Stored statically so every getView call formats verse text with the same style.
        AppSettings.textStyle = prefs.getString("hmephiboDiscipl", "DEFAULT");

        // Every restartLoader call in this class uses the same id 112, so a reload replaces this
        // loader and delivers its result to onLoadFinished again.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
        selectedColor = getResources().getColor(R.color.qksaqwArimat);

        rootView = findViewById(android.R.id.content);
        Bundle bundle = getIntent().getExtras();
        // With no extras, or no "Ver" key, initialVerse stays 0 and the list opens at the top.
        if (bundle != null) {
            initialVerse = bundle.getInt("Ver");
        }

        listView = findViewById(R.id.osubstanBattl);
        // Single choice mode works with view.setSelected in the item click listener to highlight
        // the tapped row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.qksaqwArimat));

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        // The same bar is the list's empty view and the child of the overlay. setEmptyView does
        // not add it to the hierarchy, so the addView below is its only parent. The overlay is
        // hidden in onLoadFinished when data arrives.
        listView.setEmptyView(progressBar);
        // The spinner is a fixed 100 by 100 pixels, not dp, and centered; passing these params to
        // addView replaces the MATCH_PARENT params set on the bar above.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(100, 100);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params1);
        // Added on top of android.R.id.content, so the overlay covers the whole layout until
        // onLoadFinished hides it.
        rootView.addView(loadingLayout);

        TextView mHeader = new TextView(this);
        mHeader.setText(getResources().getString(R.string.qmemoriaSnyrf));
        mHeader.setTextSize(34);
        mHeader.setTextColor(getResources().getColor(R.color.qcamelCarele));
        mHeader.setPadding(appHelper.dpToPx(appContext, 15.0F), appHelper.dpToPx(appContext, 15.0F), 0, appHelper.dpToPx(appContext, 15.0F));
        mHeader.setGravity(Gravity.START);
        // A new TextView has no layout params until it is added to a parent, so the else branch is
        // the one that runs; list headers need AbsListView.LayoutParams.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
            layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
        }
        mHeader.setLayoutParams(layoutParams);
        // The header is not selectable and takes list position 0, so adapter rows start at
        // position 1; onContextItemSelected depends on this when it moves the cursor to position -
        // 1.
        listView.addHeaderView(mHeader, null, false);

        // The adapter starts with no cursor. One arrives in onLoadFinished after the query for
        // favoritesUri.
        adapter = new VerseCursorAdapter(this, R.layout.enemy_looked, null, fromColumns, toViewIds, 0, 0) {

            // Rebinds the whole row on every call, recycled or not, and sets every listener again
            // so the values they capture belong to the current row.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The mark and libro reads below rely on the cursor sitting at this row after
                // super.getView has bound it.
                cursor = this.getCursor();
                convertView = super.getView(position, convertView, parent);
                // The ViewHolder is kept as the row view's tag; onCreateContextMenu and
                // onContextItemSelected read it back from the tag of the row they target.
                currentHolder = (VerseCursorAdapter.ViewHolder) convertView.getTag();
                final TextView verseView = currentHolder.verseText;
                final TextView verseNumView = currentHolder.verseNumber;
                final TextView textChapter = currentHolder.chapterText;
                final TextView textBook = currentHolder.bookText;
                TextView noteView = currentHolder.commentText;
                TextView xrefView = currentHolder.noteText;
                ImageView overflow = currentHolder.menuButton;
                ImageView share = currentHolder.shareButton;

                // Chapter and verse number are read back from the views that super.getView filled
                // from capitulo and numero. This must happen before the chapter view gets its
                // trailing colon below, or parseInt would fail on text such as "3:".
                String chapter = textChapter.getText().toString();
                final String verseNum = verseNumView.getText().toString();
                // The formatted verse may hold HTML markup, which is rendered through
                // Html.fromHtml a few lines down.
                String verse = appHelper.formatVerseText(verseView.getText().toString(), AppSettings.textStyle);

                String markValue = cursor.getString(cursor.getColumnIndexOrThrow("mark"));

                final int verseNumber = Integer.parseInt(verseNum);
                final int chapterNumber = Integer.parseInt(chapter);
                // libro is the book id: getBookNumber maps it to the number used for comment and
                // note lookups, while openVerse and getBookCode take the id itself.
                final int currentBook = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                final int book = verseRepository.getBookNumber(currentBook);
                final String bookString = verseRepository.getBookName(currentBook);

                verseView.setText(Html.fromHtml(verse));
                textBook.setText(bookString);
                textChapter.setText(String.format("%s:", chapter));

                // mark is parsed before the "0" test, so the column must always hold an integer
                // string, including for unmarked verses.
                final int mark = Integer.parseInt(markValue);

                // Example: mark "0" gives the selectedColor background with the default icon and
                // text tints; mark "3" gives the background named by getColorName(3), and icons
                // and text are recolored only when the modType preference is 2.
                if (!markValue.equals("0")) {
                    convertView.setBackgroundColor(appHelper.getColorByName(appContext, appHelper.getColorName(mark)));
                    if (prefs.getInt("modType", 1) == 2) {
                        share.setColorFilter(appContext.getResources().getColor(R.color.pimpossiHebron));
                        overflow.setColorFilter(appContext.getResources().getColor(R.color.fpouredArmy));
                        textChapter.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                        verseNumView.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                        textBook.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                    }
                } else {
                    convertView.setBackgroundColor(selectedColor);
                    share.setColorFilter(appContext.getResources().getColor(R.color.vthrewePrivily));
                    overflow.setColorFilter(appContext.getResources().getColor(R.color.qcamelCarele));
                    textChapter.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
                    verseNumView.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
                    textBook.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));

                }

                // The whealethFrom resource acts as a switch: with "1" the verse comment from
                // getComment is shown as HTML. Otherwise the view is hidden and cleared, so
                // onCreateContextMenu reads "" and hides the copy-comment item.
                if (getResources().getString(R.string.whealethFrom).equals("1")) {
                    String notex = verseRepository.getComment(book, chapterNumber, verseNumber);
                    if (notex != null) {
                        noteView.setVisibility(View.VISIBLE);
                        noteView.setText(Html.fromHtml(notex));
                    } else {
                        noteView.setVisibility(View.GONE);
                        noteView.setText("");
                    }
                } else {
                    noteView.setVisibility(View.GONE);
                    noteView.setText("");
                }

                // With sthatField set to "1", only the part of the note before the first "|" is
                // shown; for example, "a|b" shows "a".
                if (getResources().getString(R.string.sthatField).equals("1")) {
                    String crossx = verseRepository.getNote(book, chapterNumber, verseNumber);
                    if (crossx != null) {
                        String[] xSplit = crossx.split("\\|");
                        xrefView.setVisibility(View.VISIBLE);
                        xrefView.setText(xSplit[0]);
                    } else {
                        xrefView.setVisibility(View.GONE);
                        xrefView.setText("");
                    }
                } else {
                    xrefView.setVisibility(View.GONE);
                }
                // Tapping a row opens the verse with the captured book name, chapter, book id and
                // verse number, using the source tag "Fav".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openVerse(appContext, bookString, chapterNumber, currentBook, verseNumber,
                                verseRepository.getBookCode(currentBook), 0, "Fav");

                    }
                });

                overflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // openContextMenu on the icon passes the request up to the ListView, which
                        // builds the AdapterContextMenuInfo for the row that holds the icon, so
                        // the same menu opens as on a long press.
                        openContextMenu(v);
                    }
                });

                // Builds the "FB" share text from the values captured during this bind; chapter
                // has no colon here because it was read before the chapter view was relabeled.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Share to FB
                        String versiculoAll = appHelper.buildShareText(appContext, "FB", bookString, chapter, verseNum, verse);

                        if (analytics != null) {
                            analytics.logEvent(appContext, "Verse", "Menu", "Facebook");
                        }
                        // The quoted verse goes with a store listing link built from this app's
                        // package name, with referrer parameters in its query string.
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(versiculoAll)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                                        + getPackageName()))
                                .build();
                        ShareDialog shareDialog = new ShareDialog(NumberLikewis.this);
                        shareDialog.show(content);
                    }
                });
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        // Registering the list makes a long press on any row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap highlights the row and queries the favorites again through loader 112.
                view.setSelected(true);
                LoaderManager.getInstance(loaderOwner).restartLoader(112, null, NumberLikewis.this);
            }
        });
    }

    /**
     * Builds the per-row menu from the ViewHolder's current text and background, so the titles and
     * the items shown reflect what getView last bound to that row.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bondme_drunke, menu);
        MenuItem miFavs = menu.findItem(R.id.fav);
        MenuItem miMark = menu.findItem(R.id.mark);
        MenuItem miWhats = menu.findItem(R.id.whats);
        MenuItem miNote = menu.findItem(R.id.note);
        MenuItem miCopyN = menu.findItem(R.id.copycom);
        MenuItem miListen = menu.findItem(R.id.listen);
        // The menu is registered on the list, so menuInfo is an AdapterContextMenuInfo; targetView
        // is cast to LinearLayout, so each row's root view must be a LinearLayout carrying the
        // ViewHolder tag.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout vwParentRow = (LinearLayout) info.targetView;
        VerseCursorAdapter.ViewHolder holder = (VerseCursorAdapter.ViewHolder) vwParentRow.getTag();
        TextView noteView = holder.commentText;
        TextView xrefView = holder.noteText;
        // The adapter's row id serves as the verse id for favorites, marks and notes.
        String verseID = String.valueOf(info.id);
        String noteString = String.valueOf(noteView.getText());
        String xrefString = String.valueOf(xrefView.getText());

        // The listen item is hidden on every row of this screen.
        miListen.setVisible(false);

        // The copy-comment item is hidden when comments are switched off, when the comment view is
        // empty, or when it shows the dparableKindred text.
        if (getResources().getString(R.string.whealethFrom).equals("0")) {
            miCopyN.setVisible(false);
        }

        if (noteString.equals("") || noteString.contentEquals(appContext.getResources().getText(R.string.dparableKindred))) {
            miCopyN.setVisible(false);
        }

        // With notes off the note item is hidden; with notes on and a cross-reference shown that
        // is not the athithVictu text, the item is retitled and item 7777 is added, which
        // onContextItemSelected handles by copying the cross-reference text.
        if (getResources().getString(R.string.sthatField).equals("0")) {
            miNote.setVisible(false);
        } else {
            if (!xrefString.equals("") && !xrefString.contentEquals(appContext.getResources().getText(R.string.athithVictu))) {
                miNote.setTitle(getResources().getText(R.string.zputtesMakers));
                // Extra item for copying the cross-references
                menu.add(0, 7777, 9, appContext.getResources().getText(R.string.gapostZebulu));
            }
        }

        // The share-to-app item is shown only when isWhatsAppInstalled reports the target app as
        // present.
        miWhats.setVisible(appHelper.isWhatsAppInstalled(appContext));

        // An existing favorite gets the alternate title for this item.
        if (verseRepository.isFavorite(verseID)) {
            miFavs.setTitle(getResources().getText(R.string.qtalkeJustic));
        }

        // getView always sets a plain color background, so the cast holds for bound rows. A
        // background equal to selectedColor means unmarked and selects the uenterinGallo title;
        // any other color selects wmdftrStrong.
        ColorDrawable drawable = (ColorDrawable) vwParentRow.getBackground();
        int color = drawable.getColor();

        if (color == selectedColor) {
            miMark.setTitle(getResources().getText(R.string.uenterinGallo));
        } else {
            miMark.setTitle(getResources().getText(R.string.wmdftrStrong));
        }

    }

    /**
     * Resolves the chosen item against both the row's views and the adapter cursor, then runs the
     * matching action; if no branch matches, or the cursor is empty, the call falls through to
     * super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Example: with the header at position 0, the first verse is list position 1 and cursor
        // row 0, hence position - 1 below.
        int position = info.position;

        cursor = adapter.getCursor();
        cursor.moveToPosition(position - 1);
        if (cursor.getCount() != 0) {
            if (cursor != null) {
                LinearLayout vwParentRow = (LinearLayout) info.targetView;

                VerseCursorAdapter.ViewHolder holder = (VerseCursorAdapter.ViewHolder) vwParentRow.getTag();
                final TextView verseNumView = holder.verseNumber;
                final TextView verseView = holder.verseText;
                final TextView noteView = holder.commentText;
                final TextView xrefView = holder.noteText;
                final TextView chapterView = holder.chapterText;
                final TextView bookView = holder.bookText;

                String verseID = String.valueOf(info.id);
                String verseNumber = String.valueOf(verseNumView.getText());
                // The chapter view shows "N:" after getView, so the colon is removed to get a
                // number for the parseInt calls below.
                String chapterNumber = String.valueOf(chapterView.getText()).replace(":", "");
                String verseString = String.valueOf(verseView.getText());
                String bookString = String.valueOf(bookView.getText());
                String noteString = String.valueOf(noteView.getText());
                String xrefString = String.valueOf(xrefView.getText());
                // All three share formats are built before the item is checked, from the row's
                // current view text.
                String shareFB = appHelper.buildShareText(appContext, "FB", bookString, chapterNumber, verseNumber, verseString);
                String shareOther = appHelper.buildShareText(appContext, "Other", bookString, chapterNumber, verseNumber, verseString);
                String waString = appHelper.buildShareText(appContext, "WA", bookString, chapterNumber, verseNumber, verseString);

                int itemId = item.getItemId();
                // The generic share sends the "Other" format through a system chooser.
                if (itemId == R.id.share) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kbegunDaily));
                    mIntent.putExtra(Intent.EXTRA_TEXT, shareOther);
                    mIntent.setType("text/plain");
                    startActivity(Intent.createChooser(mIntent, getResources().getString(R.string.asoulsAltar)));
                    return true;

                } else if (itemId == R.id.whats) {
                    // The installed check is repeated before sending; an ActivityNotFoundException
                    // is swallowed, so if the package set on the intent cannot take it, nothing
                    // happens.
                    if (appHelper.isWhatsAppInstalled(appContext)) {
                        try {
                            if (analytics != null) {
                                analytics.logEvent(appContext, "Chapter", "Menu", "Whatsapp");
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, waString);
                            intent.setType("text/plain");
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                    return true;

                } else if (itemId == R.id.face) {
                    if (analytics != null) {
                        analytics.logEvent(appContext, "Chapter", "Menu", "Facebook");
                    }

                    // Same quote and store link as the row's share button, but the quote is
                    // rebuilt from the row's view text.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(shareFB)
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                                    + getPackageName()))
                            .build();
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.show(content);
                    return true;

                } else if (itemId == R.id.fav) {
                    // The result of toggleFavorite picks which of two messages is shown, and the
                    // reload then shows the list as the provider now returns it.
                    if (verseRepository.toggleFavorite(verseID)) {
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.aeatinKnew)),
                                "SHORT", 1);
                    } else {
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.xdiseasDweller)),
                                "SHORT", 1);
                    }
                    LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
                    return true;

                } else if (itemId == R.id.note) {
                    // The verse id is parsed as an int, so info.id must fit in one.
                    NoteStore.dfullyContr.openNote(appContext, Integer.parseInt(verseID), 1);
                    // Opening a note sets this flag so that onDestroy calls NoteStore commitChanges
                    // once.
                    noteChanged = true;
                    return true;

                } else if (itemId == R.id.copy) {
                    ClipboardManager clipboard1 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard1 != null) {
                        // Copies the "Other" share text, not the bare verse.
                        ClipData clip1 = ClipData.newPlainText(getResources().getText(R.string.app_name), shareOther);
                        clipboard1.setPrimaryClip(clip1);
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)),
                                "SHORT", 0);
                    }
                    return true;

                } else if (itemId == R.id.copycom) {
                    // The copy runs only when the comment view has text.
                    if (!noteString.equals("")) {
                        ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (clipboard2 != null) {
                            ClipData clip2 = ClipData.newPlainText(getResources().getText(R.string.app_name), noteString);
                            clipboard2.setPrimaryClip(clip2);
                            appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)),
                                    "SHORT", 0);
                        }
                    }
                    return true;

                } else if (itemId == 7777) {
                    // Copy the cross-references
                    ClipboardManager clipboard3 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard3 != null) {
                        ClipData clip3 = ClipData.newPlainText(getResources().getText(R.string.app_name), xrefString);
                        clipboard3.setPrimaryClip(clip3);
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)),
                                "SHORT", 0);
                    }
                    return true;

                } else if (itemId == R.id.mark) {
                    // The current background is passed to the sheet as the prior color so
                    // ebarjonNathan can animate from it, or back to it.
                    ColorDrawable drawable = (ColorDrawable) vwParentRow.getBackground();
                    int color = drawable.getColor();
                    String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                    final int currentBook = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

                    // An unmarked verse ("0") opens the color sheet with its details; a marked one
                    // is set to mark 0 and animated from its current color to selectedColor, with
                    // 300 passed as the animation length.
                    if (mark.equals("0")) {
                        showVerseColorSheet(verseID, position, color, verseNumber, verseString, bookString, Integer.parseInt(chapterNumber), currentBook);
                    } else {
                        verseRepository.setMark(verseID, 0);
                        appHelper.animateBackgroundColor(appContext, vwParentRow, color, selectedColor, 300, 0);
                        appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.rdavidsWherein)),
                                "SHORT", 3);
                    }
                    // The reload runs in both branches, so for an unmarked verse the list reloads
                    // while the color sheet is open.
                    LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
                    return true;

                } else if (itemId == R.id.share_as_img) {
                    if (analytics != null) {
                        analytics.logEvent(appContext, "Chapter", "Menu", "Share with img");
                    }
                    // libro is read from the cursor at position - 1, which is the row the menu was
                    // opened on.
                    final int currentBook1 = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                    appHelper.shareAsImage(appContext, "Verse", verseRepository.getBookCode(currentBook1), verseString, bookString, verseNumber, Integer.parseInt(chapterNumber), currentBook1,
                            appHelper.getShareImageSettings(appContext));
                    return true;
                }
            }

        }
        return super.onContextItemSelected(item);
    }

    /**
     * Handles a click on one of the color sheet's views. It first closes the sheet, then acts on
     * the verse whose details showVerseColorSheet saved, and finally reloads the list.
     */
    public void ebarjonNathan(View view) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Values written by showVerseColorSheet under the same keys; if they were never written,
        // the defaults apply: id "1", list position 0, and selectedColor as the prior color.
        String id_color = prefs.getString("ver_id_color", "1");
        String number = prefs.getString("gamongPriestsber", "1");
        String verse = prefs.getString("ver_text", "");
        String book = prefs.getString("ver_nombre_libro", "");
        int position = prefs.getInt("ver_position_color", 0);
        int prior = prefs.getInt("ver_prior_color", selectedColor);
        int capitulo = prefs.getInt("ver_capitulo", 0);
        int id_libro = prefs.getInt("ver_id_libro", 0);
        // Finds the row at the list position saved when the sheet was opened; the color animations
        // below run on that view.
        View vwparent = appHelper.getViewByPosition(position, listView);
        String versiculo = appHelper.buildShareText(appContext, "Other", book, String.valueOf(capitulo), number, verse);
        int viewId = view.getId();
        // Every color branch follows one rule: if setMark stores the named color's code, the row
        // animates from the prior color to the new one and a message is shown; otherwise it
        // animates from the new color back to the prior one. For example, gray on an unmarked row
        // animates from selectedColor to gray.
        if (viewId == R.id.gray) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("gmotheriDevil"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "gmotheriDevil"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "gmotheriDevil"), prior, 300, 0);
            }
        } else if (viewId == R.id.blue) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("lremovMushi"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "lremovMushi"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "lremovMushi"), prior, 300, 0);
            }
        } else if (viewId == R.id.pink) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("bappeaDaugh"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "bappeaDaugh"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "bappeaDaugh"), prior, 300, 0);
            }
        } else if (viewId == R.id.skyblue) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("wresidueRepenta"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "wresidueRepenta"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "wresidueRepenta"), prior, 300, 0);
            }
        } else if (viewId == R.id.marineblue) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("sfeydsMrtid"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "sfeydsMrtid"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "sfeydsMrtid"), prior, 300, 0);
            }
        } else if (viewId == R.id.yellow) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("bbeseeWisely"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "bbeseeWisely"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "bbeseeWisely"), prior, 300, 0);
            }
        } else if (viewId == R.id.orange) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("cthoseFeareth"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "cthoseFeareth"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "cthoseFeareth"), prior, 300, 0);
            }
        } else if (viewId == R.id.violet) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("lpresencChariot"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "lpresencChariot"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "lpresencChariot"), prior, 300, 0);
            }
        } else if (viewId == R.id.green) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("asucceLodging"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "asucceLodging"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "asucceLodging"), prior, 300, 0);
            }
        } else if (viewId == R.id.brown) {
            if (verseRepository.setMark(id_color, appHelper.getColorCode("yglorioArmorb"))) {
                appHelper.animateBackgroundColor(appContext, vwparent, prior, appHelper.getColorByName(appContext, "yglorioArmorb"), 300, 0);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.mderisioTqyop)),
                        "SHORT", 3);
            } else {
                appHelper.animateBackgroundColor(appContext, vwparent, appHelper.getColorByName(appContext, "yglorioArmorb"), prior, 300, 0);
            }
        } else if (viewId == R.id.ejerichoRomg) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter", "Bottom menu", "Favorites");
            }
            // Toggles the favorite for the saved verse id, with the same two messages as the
            // context menu.
            if (verseRepository.toggleFavorite(id_color)) {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.aeatinKnew)),
                        "SHORT", 1);
            } else {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.xdiseasDweller)),
                        "SHORT", 1);
            }
        } else if (viewId == R.id.ocompellSparro) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter", "Bottom menu", "Notes");
            }
            // Sets noteChanged just as the context menu's note item does, so onDestroy commits
            // notes opened from either place.
            NoteStore.dfullyContr.openNote(appContext, Integer.parseInt(id_color), 1);
            noteChanged = true;
        } else if (viewId == R.id.lviolencAhimaa) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Copies the saved verse text itself, unlike the context menu's copy, which copies
                // the formatted "Other" share text.
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)),
                        "SHORT", 0);
            }
        } else if (viewId == R.id.fappleCerta) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter", "Menu", "Share");
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kbegunDaily));
            // versiculo is the "Other" format built from the saved book, chapter, number and text.
            intent.putExtra(Intent.EXTRA_TEXT, versiculo);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.asoulsAltar)));
        } else if (viewId == R.id.vtherebBottle) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter", "Menu", "Share as img");
            }
            appHelper.shareAsImage(appContext, "Verse", verseRepository.getBookCode(id_libro), verse, book, number, capitulo, id_libro,
                    appHelper.getShareImageSettings(appContext));
        }
        // Every button, including the color buttons, ends in a reload, so the row backgrounds are
        // rebuilt from the marks the provider now holds.
        view.setSelected(true);
        LoaderManager.getInstance(loaderOwner).restartLoader(112, null, this);
    }

    /**
     * The store and video items show only when their features are enabled, and the favorites item
     * is always hidden on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.followe_known, menu);
        MenuItem favItem = menu.findItem(R.id.menu_fav);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(appContext, "str")) {
            store.setVisible(false);
        }

        if (!appHelper.isFeatureEnabled(appContext, "vid")) {
            video.setVisible(false);
        }

        favItem.setVisible(false);
        return true;
    }

    /**
     * The adapter gives up its cursor before the cursor field, last read from the adapter, is
     * closed; the list then drops its adapter and the holder reference is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        currentHolder = null;

        // commitChanges happens at most once per activity, only if a note was opened.
        if (noteChanged) {
            // NoteStore's pending note changes are committed here, after the list has been torn
            // down.
            NoteStore.dfullyContr.commitChanges();
        }

        // An open sheet is closed so it does not outlive the activity.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * Each item logs a click under "Fav menu" when analytics exists, then starts its screen; the
     * handled items return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        if (item.getItemId() == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Home");
            }
            i = new Intent(this, OppresCounse.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Settings");
            }
            i = new Intent(this, ConsuSorro.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Feedback");
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rendureFruits)});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.aplenteBecame) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.ceqgzZoe)));
            return true;
        } else if (item.getItemId() == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Notes");
            }
            i = new Intent(this, AfflictJoseph.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Marked");
            }
            i = new Intent(this, SpokenDawni.class);
            startActivity(i);
            return true;
        } else if (item.getItemId() == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Store");
            }
            appHelper.openFeature(appContext, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Video");
            }
            appHelper.openFeature(appContext, "vid");
            return true;
        } else if (item.getItemId() == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Fav menu", "Click", "Remove ads");
            }
            // The ads screen opens only when both string resources are non-empty; otherwise the
            // item does nothing and still returns true.
            if (!appContext.getResources().getString(R.string.hselfsaPharise).equals("")) {
                if (!appContext.getResources().getString(R.string.mforestsTransgr).equals("")) {
                    i = new Intent(this, GlorifiPreserv.class);
                    startActivity(i);
                }
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation goes back, and the item is also passed on to super.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The sheet is closed when the activity pauses, while the details it saved stay in
     * SharedPreferences.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * The font scale is applied again on every resume, so a new font size takes effect when the
     * user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each step of fontSize adds a tenth: 5 gives 1.5, and 12 gives 2.2.
        float size = 1 + fontSize / 10f;
        appHelper.applyFontScale(this, getResources().getConfiguration(), size);
        // The ExtraData preference is reset to "" on every resume.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Queries favoritesUri with no projection, selection or sort order; the result must include
     * the texto, numero, capitulo, mark and libro columns that the adapter and getView read.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = BibleContract.getInstance().favoritesUri;
        return new CursorLoader(appContext, baseUri, null, null, null, null);
    }

    /**
     * The overlay is hidden even when the cursor is null or closed, so a failed load shows the
     * list's empty view instead of the overlay.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        loadingLayout.setVisibility(View.INVISIBLE);
        if (cursor != null && !cursor.isClosed()) {
            adapter.swapCursor(cursor);
            // Example: initialVerse 5 calls setSelection(5), which counts the header as position
            // 0. Posting waits for the list to lay out the new rows, and the reset to 0 stops
            // later reloads from jumping there again.
            if (initialVerse != 0) {
                // Scroll to the requested verse, once its row has loaded, after the layout pass
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(initialVerse);
                        initialVerse = 0;
                    }
                });
            }
            // An empty result shows a long message.
            if (cursor.getCount() == 0) {
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.ylandOujwn)),
                        "LONG", 0);
            }
        }
    }

    /**
     * The adapter releases the cursor, and the returned cursor is closed if there was one.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saves the verse details under the preference keys that ebarjonNathan reads, then builds and
     * shows the color sheet on the UI thread. The verse parameter carries the verse number and
     * text carries the verse text, matching the order onContextItemSelected uses.
     */
    public void showVerseColorSheet(final String verseId, final int position, final int color, final String verse,
                                    final String text, final String book, final int chapter, final int libro) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", color);
                editor.putInt("ver_capitulo", chapter);
                editor.putInt("ver_id_libro", libro);
                editor.putString("gamongPriestsber", verse);
                editor.putString("ver_text", text);
                editor.putString("ver_nombre_libro", book);
                editor.apply();
                // The sheet's layout depends on whether the API level is at least LOLLIPOP.
                int resID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        R.layout.ashame_holin : R.layout.before_synago;
                View view = getLayoutInflater().inflate(resID, null);
                bottomSheet = new BottomSheetDialog(NumberLikewis.this);
                bottomSheet.setContentView(view);
                // The sheet is shown only while the activity is not finishing; either way it is
                // kept in bottomSheet, where onPause or onDestroy can release it.
                if (loaderOwner != null && !loaderOwner.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }
}
