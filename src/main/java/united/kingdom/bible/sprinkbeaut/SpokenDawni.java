/*
 * Shows a scrollable list of verse rows from one content URI, loaded by a CursorLoader with id
 * 112, with a title header row above them. The adapter starts with no cursor. onLoadFinished swaps
 * the loaded cursor in and hides a full-screen progress overlay. The adapter's getView redraws
 * each row from the cursor's mark, bis and libro columns, and from note and cross-reference
 * lookups. A long press builds a context menu from the row's rendered views, and
 * onContextItemSelected then shares, copies, marks or annotates that verse. The options menu opens
 * other screens. The list header shifts every list position one ahead of its cursor row.
 */
package united.kingdom.bible.sprinkbeaut;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.CursorAdapter;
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

import adapters.VerseCursorAdapter;
import adapters.VerseCursorAdapter.ViewHolder;
import notes.NoteStore;

import united.kingdom.bible.AppSettings;
import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.OppresCounse;
import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;

public class SpokenDawni extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The colour of unmarked rows. onCreateContextMenu compares a row's background with this exact
     * value to tell whether the row is marked.
     */
    private int backgroundColor;
    private ListView verseList;

    /**
     * Taken from the "Ver" extra and zero when it is absent, which skips the initial scroll. It is
     * used as a list position, so it counts the header row, and zeroed once scrolled to.
     */
    private int initialVerse;
    /**
     * Always this activity. It is kept so that anonymous listeners and menu handlers can reach the
     * same LoaderManager.
     */
    private AppCompatActivity host;
    /**
     * Built in onCreate and laid over the whole content view. It stays visible until
     * onLoadFinished hides it, including when the delivered cursor is null or closed.
     */
    private RelativeLayout loadingOverlay;
    /**
     * Shared by getView, onContextItemSelected and onDestroy. The share-as-image branch reads
     * "libro" from it at the row chosen in onContextItemSelected.
     */
    private Cursor cursor;
    /**
     * Read from prefs in onCreate. onResume adds a tenth of it to 1 for the font scale.
     */
    private int fontSize;


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter and closes the old one. The null check covers a
        // reset that arrives before onCreate has built the adapter.
        if(verseAdapter != null) {
            Cursor cursor = verseAdapter.swapCursor(null);
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every loader id gets the same query: the whole content URI with no projection, selection
        // or sort. The rows must therefore carry texto, numero, capitulo, mark, bis, libro and an
        // _id for the list item ids.
        return new CursorLoader(appContext, contentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The overlay is hidden before the cursor is validated. A null or closed result therefore
        // leaves the list showing only its header and empty view.
        loadingOverlay.setVisibility(View.INVISIBLE);
        // Validate cursor before swapping
        if (data != null && !data.isClosed()) {
            // swapCursor hands back the previous cursor without closing it. The loader keeps
            // ownership of the cursors it delivers.
            verseAdapter.swapCursor(data);

            // Scroll to selected verse once its row has loaded, using post to ensure list is ready
            if (initialVerse != 0) {
                // Posting defers the scroll until the list has been laid out. setSelection counts
                // the header, so a value of 5 lands on cursor row 4. Later loads keep the place.
                verseList.post(new Runnable() {
                    @Override
                    public void run() {
                        verseList.setSelection(initialVerse);
                        initialVerse = 0;
                    }
                });
            }

            // Show empty state if no data
            if (data.getCount() == 0) {
                // An empty result still keeps the header row. Only a long snackbar tells the user
                // that nothing was found.
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.qreedsShakin)), "LONG", 0);
            }
        }
    }

    /**
     * Fixed when the activity is constructed. The mark branch also notifies this URI, so the
     * observers registered on it see the change.
     */
    private final Uri contentUri = BibleContract.getInstance().highlightsUri;

    /**
     * Paired with viewIds by index: texto fills the first view, numero the second, capitulo the
     * third. getView later parses numero and capitulo as ints, so those columns must hold numeric
     * text.
     */
    String[] columnNames = new String[] {"texto", "numero", "capitulo"};
    int[] viewIds = new int[] {R.id.fcompaEshtaol, R.id.gamongPriests, R.id.ydanielHusband};
    private VerseCursorAdapter verseAdapter;
    /**
     * Set only by the note menu item. onDestroy then calls commitChanges on the note store
     * singleton.
     */
    private boolean notesChanged;
    /**
     * The holder of the row that getView built most recently. It is nulled in onDestroy.
     */
    private ViewHolder currentHolder;
    private TextView titleView;
    private ViewGroup rootView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info comes from the list registered in onCreate. Its position counts the header
        // row, and its id is the adapter's row id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;
        // The shared cursor is moved to the row that was pressed. The share-as-image branch reads
        // libro from that row. For example, list position 3 maps to cursor row 2.
        cursor = verseAdapter.getCursor();
        // The list has a header row, so list positions are one ahead of cursor rows
        cursor.moveToPosition(position - 1);
        // An empty cursor passes the item on to the default handling.
        if (cursor.getCount() == 0 || cursor == null) {
            return super.onContextItemSelected(item);
        }


        // The row's root is a LinearLayout whose tag is the adapter's ViewHolder. All values below
        // are read back from the rendered views. So book is the title getView set, and the chapter
        // carries the ":" that getView appended.
        LinearLayout row = (LinearLayout) info.targetView;
        ViewHolder viewHolder = (ViewHolder) row.getTag();

        TextView verseNumTxtView = viewHolder.verseNumber;
        TextView verseTxtView	= viewHolder.verseText;
        TextView notesTxtView	= viewHolder.commentText;
        TextView xRefTxtView	= viewHolder.noteText;
        TextView chapterTxtView = viewHolder.chapterText;
        TextView bookTxtView	= viewHolder.bookText;


        // The adapter item id, used as the key for the favourite, mark and note operations. The
        // note branch parses it back to an int.
        String verseId			= String.valueOf(info.id);
        String verse 			= String.valueOf(verseNumTxtView.getText());
        // Strips the colon getView added, so "16:" becomes "16". The share-as-image branch needs
        // it as an int.
        String chapter 			= String.valueOf(chapterTxtView.getText()).replace(":","");
        String verseText	 	= String.valueOf(verseTxtView.getText());
        String book				= String.valueOf(bookTxtView.getText());
        String note				= String.valueOf(notesTxtView.getText());
        String xRef 			= String.valueOf(xRefTxtView.getText());
        // All three share texts are built up front, whichever item was chosen. Only the channel
        // tag differs: FB, Other or WA.
        String shareFB 			= appHelper.buildShareText(appContext, "FB", book, chapter, verse, verseText);
        String shareText 		= appHelper.buildShareText(appContext, "Other", book, chapter, verse, verseText);
        String shareTextWA 		= appHelper.buildShareText(appContext, "WA", book, chapter, verse, verseText);


        int itemId = item.getItemId();
        if (itemId == R.id.fav) {
            // The favourite is toggled and the snackbar tells its new state. Afterwards the
            // LoaderManager is called with loader id 112, the same id onCreate used.
            if(verseRepository.toggleFavorite(verseId))
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.aeatinKnew)), "SHORT", 1);
            else
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.xdiseasDweller)), "SHORT", 1);
            LoaderManager.getInstance(host).restartLoader(112, null, this);
            return true;

        } else if (itemId == R.id.share) {
            // A generic plain-text share. The subject and the chooser title come from string
            // resources.
            Intent shareTxtIntent = new Intent();
            shareTxtIntent.setAction(Intent.ACTION_SEND);
            shareTxtIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kbegunDaily));
            shareTxtIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareTxtIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareTxtIntent, getResources().getString(R.string.asoulsAltar)));
            return true;


        } else if (itemId == R.id.whats) {
            //share to whatsapp
            if (appHelper.isWhatsAppInstalled(appContext)) {
                // The intent is bound to the WhatsApp package. If no activity handles it, the
                // exception is swallowed and the item still counts as handled.
                try {
                    if(analytics != null)
                        analytics.logEvent(appContext, "Chapter", "Menu", "Whatsapp");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextWA);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
                catch (ActivityNotFoundException e) {
                }
            }
            // Also consumes the item when WhatsApp is not installed, although onCreateContextMenu
            // hides the entry in that case.
            return true;


        } else if (itemId == R.id.face) {
            if(analytics != null)
                analytics.logEvent(appContext, "Chapter", "Menu", "Facebook");
            // The link content takes the FB share text and a store link in which this app's
            // package name appears twice.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(shareFB)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
            return true;


        } else if (itemId == R.id.note) {
            // Opens the note editor for this verse id, origin 3. It then sets notesChanged so that
            // onDestroy calls commitChanges.
            NoteStore.dfullyContr.openNote(appContext, Integer.parseInt(verseId), 3);
            notesChanged = true;
            return true;

        } else if (itemId == R.id.copy) {
            // Copies the generic share text with the app name as the clip label. The confirmation
            // appears only when the clipboard service exists.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareText);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
            }
            return true;


        } else if (itemId == R.id.copycom) {
            // An empty note copies nothing, but both paths report the item as handled.
            if(!note.equals("")){
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), note);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
                }
                return true;
            }
            return true;

        } else if (itemId == 7777) {
            // Item 7777 is added at run time by onCreateContextMenu. It copies the cross-reference
            // text exactly as the row displays it.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), xRef);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
            }
            return true;

        } else if (itemId == R.id.mark) {
            // Sets mark 0 for the verse and notifies the content URI so observers of it are told
            // of the change. It then calls the LoaderManager with id 112.
            verseRepository.setMark(verseId, 0);
            appHelper.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.rdavidsWherein)), "SHORT", 0);
            appContext.getContentResolver().notifyChange(contentUri, null);
            LoaderManager.getInstance(host).restartLoader(112, null, this);
            return true;

        } else if (itemId == R.id.share_as_img) {
            if(analytics != null)
                analytics.logEvent(appContext, "Chapter", "Menu", "Share with img");
            // Reads libro from the cursor positioned earlier in this method and parses it as an
            // int for the slug lookup. The verse number was already stripped of its colon.
            int bookId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

            String slug = verseRepository.getBookCode(bookId);

            appHelper.shareAsImage(appContext, "Verse", slug,  verseText, book, verse, Integer.parseInt(chapter), bookId, appHelper.getShareImageSettings(appContext));
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the action bar and the list are looked up below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.heart_hosts);
        host = this;

        // Use AppHelper for window styling
        appHelper.applyWindowTheme(appContext, getWindow());

        // Setup toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Each call on the action bar receives a fixed flag. A custom title view is inflated,
            // and titleView is assigned only when an action bar exists.
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.sdbxm_continu, null);
            titleView = customView.findViewById(R.id.kmowkjTemple);
            ab.setCustomView(customView);
            ab.setDisplayShowCustomEnabled(true);
        }

        // Resets a static shared with other screens before this list is shown.
        AppSettings.selectedChapter=0;
        if(analytics != null)
            analytics.logScreen(this, "Highlighted");

        // titleView is only assigned in the action bar branch above, so this relies on the action
        // bar being present.
        titleView.setText(getResources().getString(R.string.enegligeRemoved));

        // The default comes from a string resource parsed as an int, so that resource must be
        // numeric.
        fontSize		=	prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));
        // Stored in a static field that getView passes to formatVerseText for every row.
        AppSettings.textStyle			=	prefs.getString("hmephiboDiscipl", "DEFAULT");
        // Uses loader id 112, the id that the menu and click handlers pass later.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

        backgroundColor = getResources().getColor(R.color.qksaqwArimat);
        rootView = findViewById(android.R.id.content);

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
            initialVerse = extras.getInt("Ver");

        verseList = findViewById(R.id.osubstanBattl);
        verseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A layer in the list's background colour with a 100 by 100 pixel progress bar centred on
        // it. It covers the whole content view until onLoadFinished hides it.
        loadingOverlay = new RelativeLayout(this);
        loadingOverlay.setBackgroundColor(getResources().getColor(R.color.qksaqwArimat));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The same progress bar also becomes the list's empty view before it is added to the
        // overlay.
        verseList.setEmptyView(progressBar);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView(progressBar, params);
        
        rootView.addView(loadingOverlay);

        // List header with the screen title
        TextView headerView = new TextView(this);
        headerView.setText(getResources().getString(R.string.enegligeRemoved));
        headerView.setTextSize(34.0F);
        headerView.setTextColor(getResources().getColor(R.color.qcamelCarele));
        headerView.setPadding(appHelper.dpToPx(appContext, 15.0F), appHelper.dpToPx(appContext, 15.0F), 0, appHelper.dpToPx(appContext, 15.0F));
        headerView.setGravity(Gravity.START);
        // A view with no parent has no layout params, so the else branch normally supplies
        // AbsListView params.
        AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (headerParams != null) {
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerView.setLayoutParams(headerParams);
        verseList.addHeaderView(headerView, null, false);


        // Created with no cursor. The loader supplies one later. The flag registers a content
        // observer on each cursor the adapter is given.
        verseAdapter = new VerseCursorAdapter(this, R.layout.enemy_looked, null,
                columnNames, viewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills the three mapped views from the cursor. This override reads
                // them back, reformats them and styles the row.
                View view = super.getView(position, convertView, parent);
                currentHolder = (ViewHolder) view.getTag();
                // The column reads below assume that the cursor sits on this row's position after
                // super.getView.
                cursor = getCursor();

                TextView verseTextView = currentHolder.verseText;
                TextView verseNumberTextView = currentHolder.verseNumber;
                TextView chapterTextView = currentHolder.chapterText;
                TextView bookTitleTextView = currentHolder.bookText;
                TextView notesTextView = currentHolder.commentText;
                TextView xrefTextView = currentHolder.noteText;
                ImageView imageViewClip= currentHolder.menuButton;
                ImageView imageViewShare= currentHolder.shareButton;


                String chapterNumber = chapterTextView.getText().toString();
                String verseNumber = verseNumberTextView.getText().toString();
                String verseText = verseTextView.getText().toString();

                // Use AppHelper to parse verse
                verseText = appHelper.formatVerseText(verseText, AppSettings.textStyle);
                final String finalVerseText = verseText;

                // A mark of "0" means the row is unmarked. A bis of "1" makes the verse italic.
                String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));

                // Both values come from the numero and capitulo views. A value that is not numeric
                // throws NumberFormatException here.
                int chapter = Integer.parseInt(chapterNumber);
                int verse = Integer.parseInt(verseNumber);
                String book = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
                int bookId = Integer.parseInt(book);

                // The libro value bookId selects the title and the slug. The mapped bookNumber is
                // what the note and cross-reference lookups use.
                String bookNumber = String.valueOf(verseRepository.getBookNumber(bookId));
                book = verseRepository.getBookName(bookId);
                verseTextView.setText(Html.fromHtml(verseText));
                bookTitleTextView.setText(book);

                // super.getView refills this view from capitulo on each call, so "3" becomes "3:"
                // once and is never doubled.
                chapterTextView.setText(String.format("%s:", chapterNumber));

                if (!mark.equals("0")) {
                    // The row is tinted from the mark value's colour. The icon and label colours
                    // also change only when the modType pref is 2.
                    view.setBackgroundColor(appHelper.getColorByName(appContext, appHelper.getColorName(Integer.parseInt(mark))));
                    if(prefs.getInt("modType",1)==2 ){
                        imageViewShare.setColorFilter(appContext.getResources().getColor(R.color.pimpossiHebron));
                        imageViewClip.setColorFilter(appContext.getResources().getColor(R.color.fpouredArmy));
                        chapterTextView.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                        verseNumberTextView.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                        bookTitleTextView.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
                    }
                } else {
                    // Painting unmarked rows with exactly backgroundColor is what lets
                    // onCreateContextMenu tell marked rows from unmarked ones.
                    view.setBackgroundColor(backgroundColor);
                    imageViewShare.setColorFilter(appContext.getResources().getColor(R.color.vthrewePrivily));
                    imageViewClip.setColorFilter(appContext.getResources().getColor(R.color.qcamelCarele));
                    chapterTextView.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
                    verseNumberTextView.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
                    bookTitleTextView.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
                }

                // Set on every bind, so a recycled view never keeps italics from an earlier row.
                verseTextView.setTypeface(null, bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // A string resource equal to "1" turns the note lookups on. Otherwise the view is
                // hidden and cleared.
                if (getResources().getString(R.string.whealethFrom).equals("1")) {
                    String notes = verseRepository.getComment(Integer.parseInt(bookNumber), Integer.parseInt(chapterNumber), Integer.parseInt(verseNumber));
                    if (notes != null) {
                        notesTextView.setVisibility(View.VISIBLE);
                        notesTextView.setText(Html.fromHtml(notes));
                    } else {
                        notesTextView.setVisibility(View.GONE);
                        notesTextView.setText("");
                    }
                } else {
                    notesTextView.setVisibility(View.GONE);
                    notesTextView.setText("");
                }

                if (getResources().getString(R.string.sthatField).equals("1")) {
                    String crossReferences = verseRepository.getNote(Integer.parseInt(bookNumber), Integer.parseInt(chapterNumber), Integer.parseInt(verseNumber));
                    if (crossReferences != null) {
                        xrefTextView.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown, so "A|B" displays "A".
                        xrefTextView.setText(crossReferences.split("\\|")[0]);
                    } else {
                        xrefTextView.setVisibility(View.GONE);
                        xrefTextView.setText("");
                    }
                } else {
                    xrefTextView.setVisibility(View.GONE);
                }

                final String finalBook=book;
                // A tap on the row opens the verse in the reader with the title, the chapter,
                // libro, the verse, the slug, 0 and "Mark".
                view.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        appHelper.openVerse(appContext, finalBook, chapter, bookId, verse, verseRepository.getBookCode(bookId), 0, "Mark");
                    }
                });

                imageViewClip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });

                imageViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the formatted verse text captured above, not the text rendered on
                        // screen that the context menu uses.
                        String shareFB = appHelper.buildShareText(appContext, "FB", finalBook, chapterNumber, verseNumber, finalVerseText);
                        if(analytics != null)
                            analytics.logEvent(appContext, "Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(shareFB)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()+"&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"+getPackageName()))
                                .build();
                        ShareDialog shareDialog = new ShareDialog(SpokenDawni.this);
                        shareDialog.show(content);
                    }
                });

                return view;
            }
        };

        verseList.setAdapter(verseAdapter);
        // A long press on a row then builds the menu in onCreateContextMenu.
        registerForContextMenu(verseList);
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                itemView.setSelected(true);

                // Calls the LoaderManager with id 112, the id the menu branches also use.
                LoaderManager.getInstance(host).restartLoader(112, null, SpokenDawni.this);

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Titles and visibility are decided from the pressed row's rendered views and its
        // background colour.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bondme_drunke, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem cNote = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);



        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout row = (LinearLayout) info.targetView;
        ViewHolder viewHolder = (ViewHolder) row.getTag();
        
        TextView notesTxtView = viewHolder.commentText;
        TextView xRefTxtView = viewHolder.noteText;

        String verseId = String.valueOf(info.id);
        String notes = String.valueOf(notesTxtView.getText());
        String xref = String.valueOf(xRefTxtView.getText());



        // The listen item is always hidden on this screen.
        listen.setVisible(false);

        // The copy-note item is hidden when the notes flag is "0", when the row's note is empty,
        // or when the note equals that resource text.
        if(getResources().getString(R.string.whealethFrom).equals("0")){
            cNote.setVisible(false);
        }

        if(notes.equals(""))
            cNote.setVisible(false);
        else{
            if(notes.contentEquals(appContext.getResources().getText(R.string.dparableKindred))){
                cNote.setVisible(false);}
        }


        // With cross references enabled and present, the note item is retitled and item 7777 is
        // added at order 9. onContextItemSelected handles that item.
        if(getResources().getString(R.string.sthatField).equals("0")){
            note.setVisible(false);
        }
        else{

            if(!xref.equals("")){
                if(!xref.contentEquals(appContext.getResources().getText(R.string.athithVictu)))
                {
                    note.setTitle(getResources().getText(R.string.zputtesMakers));
                    menu.add(0, 7777, 9, appContext.getResources().getText(R.string.gapostZebulu));
                }
            }
        }



        // Hidden whenever WhatsApp is not installed.
        whats.setVisible(appHelper.isWhatsAppInstalled(appContext));


        // Only bookmarked verses get the alternate title. The others keep the title from the menu
        // resource.
        if(verseRepository.isFavorite(verseId))
            fav.setTitle(getResources().getText(R.string.qtalkeJustic));

        // The background is the ColorDrawable that getView set. An exact match with
        // backgroundColor selects the unmarked title.
        ColorDrawable viewColor = (ColorDrawable) row.getBackground();
        if(viewColor.getColor()==backgroundColor)
            mark.setTitle(getResources().getText(R.string.uenterinGallo));

        else
            mark.setTitle(getResources().getText(R.string.wmdftrStrong));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group dividers are enabled, the store and video entries depend on their feature flags,
        // and the menu_high entry is always hidden.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.followe_known, menu);
        
        MenuItem menu_high = menu.findItem(R.id.menu_high);
        MenuItem menu_store =  menu.findItem(R.id.menu_store);
        MenuItem menu_videos =  menu.findItem(R.id.menu_video);

        if(!appHelper.isFeatureEnabled(appContext, "str"))
            menu_store.setVisible(false);
        if(!appHelper.isFeatureEnabled(appContext, "vid"))
            menu_videos.setVisible(false);
        
        menu_high.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {

        // Detaches the adapter's cursor, closes the shared cursor, then removes the adapter from
        // the list.
        super.onDestroy();

        if (verseAdapter != null) {
            verseAdapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if(verseList != null){
            verseList.setAdapter(null);
        }
        currentHolder = null;

        // Calls commitChanges only when the note menu item was used during this activity's life.
        if(notesChanged)
            NoteStore.dfullyContr.commitChanges();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        
        // Every navigation branch logs an analytics event when analytics is present and then
        // starts its activity.
        if (id == R.id.menu_fav) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Favorites");
            intent = new Intent(this, NumberLikewis.class);
            startActivity(intent);
            return true;
        } 
        else if (id == R.id.menu_notes) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Notes");
            intent = new Intent(this, AfflictJoseph.class);
            startActivity(intent);
            return true;
        } 
        else if (id == R.id.menu_home) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Home");
            intent = new Intent(this, OppresCounse.class);
            startActivity(intent);
            return true;
        } 
        else if (id == R.id.menu_ads) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Remove ads");
            // Opens the purchase screen only when both resource strings are non-empty. Otherwise
            // the item is consumed with no action.
            if(appContext.getResources().getString(R.string.hselfsaPharise).equals("") || appContext.getResources().getString(R.string.mforestsTransgr).equals(""))
                return true;
            
            intent = new Intent(this, GlorifiPreserv.class);
            startActivity(intent);
            return true;
        } 
        else if (id == R.id.menu_settings) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Settings");
            intent = new Intent(this, ConsuSorro.class);
            startActivity(intent);
            return true;
        } 
        else if (id == R.id.menu_feedback) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Feedback");
            // A message/rfc822 intent whose recipient and subject come from resources, with the
            // package name appended to the subject.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.rendureFruits) });
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.aplenteBecame) + ": " + getPackageName());
            i.setType("message/rfc822");
            startActivity(Intent.createChooser(i, getResources().getString(R.string.ceqgzZoe)));
            return true;
        } 
        else if (id == R.id.menu_store) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Store");
            appHelper.openFeature(appContext, "str");
            return true;
        }
        else if (id == R.id.menu_video) {
            if(analytics != null)
                analytics.logEvent(appContext, "High menu", "Click", "Video");
            appHelper.openFeature(appContext, "vid");
            return true;
        }
        else if (id == android.R.id.home) {
            // Toolbar navigation back button
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } 
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apply font scaling
        // Each step adds a tenth: a fontSize of 3 gives 1.3, and 12 gives 2.2.
        float fontScale = 1 + fontSize / 10f;
        appHelper.applyFontScale(this, getResources().getConfiguration(), fontScale);
        // Clears the ExtraData pref to an empty string each time the activity resumes.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
