/*
 * Shows a list of verses that carry notes, loaded by a CursorLoader from the contract's notes URI
 * under a title header that cannot be selected, and lets the user favourite, mark, copy, share or
 * annotate each verse. onCreate builds the list and an adapter whose getView paints each row from
 * the cursor and from repository lookups. onLoadFinished swaps each new cursor in, and actions
 * that change data restart loader 112 so the rows repaint. Marking takes two steps: saveVerseColor
 * stores the chosen verse in shared preferences and shows a bottom sheet, and ebarjonNathan, given
 * the clicked view, reads those same keys back. onNewIntent, onPause and onDestroy share the
 * handler and pendingRunnable for a delayed message.
 */
package united.kingdom.bible.sprinkbeaut;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import java.lang.ref.WeakReference;

import adapters.VerseCursorAdapter;
import notes.NoteStore;

import united.kingdom.bible.AppSettings;
import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.OppresCounse;
import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.BibleContract;
import united.kingdom.bible.eveniconsid.ConsuSorro;

public class AfflictJoseph extends BaseActivity implements
    LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Acts on the verse that saveVerseColor last stored in shared preferences, not on a row passed
   * in. The open bottom sheet is closed first, then at most one branch runs by view id. Every path
   * ends by selecting the view and restarting loader 112 so the list repaints with the new mark,
   * favourite or note.
   */
  public void ebarjonNathan(View view) {
    if (bottomSheet != null) {
      bottomSheet.dismiss();
      bottomSheet.cancel();
      bottomSheet = null;
    }

    // Keys and defaults mirror those written in saveVerseColor, and "gamongPriestsber" holds the
    // verse number. If nothing was stored, the verse id falls back to "1", the position to 0 and
    // the prior colour to the unmarked background.
    String ver_id_color = prefs.getString("ver_id_color", "1");
    String ver_number = prefs.getString("gamongPriestsber", "1");
    String ver_text = prefs.getString("ver_text", "");
    String ver_nombre_libro = prefs.getString("ver_nombre_libro", "");
    int ver_position_color = prefs.getInt("ver_position_color", 0);
    int ver_prior_color = prefs.getInt("ver_prior_color", COLOR_HIGHLIGHT);

    final int capitulo = prefs.getInt("ver_capitulo", 0);
    final int book_id = prefs.getInt("ver_id_libro", 0);

    // The stored position came from the context menu info, so it counts the header row as 0.
    View row = appHelper.getViewByPosition(ver_position_color, lvVerses);

    //Content for share and copy
    String shareText = appHelper.buildShareText(appContext, "Other", ver_nombre_libro, String.valueOf(capitulo), ver_number, ver_text);

    // Every colour branch below follows one pattern: it asks setMark to apply the colour code.
    // On false it animates from that colour back to the prior one. On true it animates from the
    // prior colour to the new one and shows the marked message.
    int id = view.getId();
    if (id == R.id.gray) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("gmotheriDevil"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"gmotheriDevil"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"gmotheriDevil"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.blue) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("lremovMushi"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"lremovMushi"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"lremovMushi"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.pink) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("bappeaDaugh"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"bappeaDaugh"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"bappeaDaugh"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.skyblue) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("wresidueRepenta"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"wresidueRepenta"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"wresidueRepenta"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.marineblue) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("sfeydsMrtid"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"sfeydsMrtid"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"sfeydsMrtid"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.yellow) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("bbeseeWisely"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"bbeseeWisely"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"bbeseeWisely"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.orange) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("cthoseFeareth"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"cthoseFeareth"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"cthoseFeareth"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.violet) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("lpresencChariot"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"lpresencChariot"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"lpresencChariot"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.green) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("asucceLodging"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"asucceLodging"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"asucceLodging"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.brown) {
        if(!verseRepository.setMark(ver_id_color, appHelper.getColorCode("yglorioArmorb"))){
          appHelper.animateBackgroundColor(appContext, row, appHelper.getColorByName(appContext,"yglorioArmorb"), ver_prior_color, 300, 0);
        }
        else{
          appHelper.animateBackgroundColor(appContext, row, ver_prior_color, appHelper.getColorByName(appContext,"yglorioArmorb"), 300, 0);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.mderisioTqyop)), "SHORT", 3);
        }

    } else if (id == R.id.lviolencAhimaa) {
        // Copy here puts only the bare verse text on the clipboard, while the context menu's copy
        // uses the formatted share text.
        if (analytics != null)
          analytics.logEvent(appContext, "Chapter", "Menu", "Copy");

        // If the clipboard service is unavailable, nothing is copied and no message is shown.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
          ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), ver_text);
          clipboard.setPrimaryClip(clip);
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
        }

    } else if (id == R.id.fappleCerta) {
        if (analytics != null)
          analytics.logEvent(appContext, "Chapter", "Menu", "Share");

        // A plain-text send wrapped in a chooser so the user picks the target app; the body is the
        // "Other" share text built above.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kbegunDaily));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.asoulsAltar)));

    } else if (id == R.id.vtherebBottle) {
        if (analytics != null)
          analytics.logEvent(appContext, "Chapter", "Menu", "Share as img");

        // book_id comes from "ver_id_libro", which the mark path fills from the cursor's "libro"
        // column.
        appHelper.shareAsImage(appContext, "Verse", verseRepository.getBookCode(book_id), ver_text, ver_nombre_libro, ver_number, capitulo, book_id, appHelper.getShareImageSettings(appContext));

    } else if (id == R.id.ocompellSparro) {
        if (analytics != null)
          analytics.logEvent(appContext, "Chapter", "Bottom menu", "Notes");

        // ver_id_color must hold a decimal integer or parseInt throws NumberFormatException. The
        // flag makes onDestroy commit the note store.
        NoteStore.dfullyContr.openNote(appContext, Integer.parseInt(ver_id_color), 2);
        notesChanged = true;

    } else if (id == R.id.ejerichoRomg) {
        if (analytics != null)
          analytics.logEvent(appContext, "Chapter", "Bottom menu", "Favorites");

        // toggleFavorite's result picks the message; it is the same pair of texts used by the
        // context menu's fav item.
        if (verseRepository.toggleFavorite(ver_id_color)) {
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.aeatinKnew)), "SHORT", 1);
        } else {
          appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.xdiseasDweller)), "SHORT", 1);
        }
    }

    // Runs for every id, including ids that match no branch, so copy and share also trigger a
    // reload.
    view.setSelected(true);
    LoaderManager.getInstance(activity).restartLoader(112, null, AfflictJoseph.this);
  }

  /**
   * Cursor column names matched index for index with toViews: column i is bound to view i, so both
   * arrays must keep the same length and order.
   */
  String[] fromColumns = {
      "texto", "numero", "capitulo", "notas", "date"
  };

  /**
   * Targets in the same order as fromColumns; for example "capitulo" at index 2 goes to
   * ydanielHusband.
   */
  int[] toViews = {R.id.fcompaEshtaol, R.id.gamongPriests, R.id.ydanielHusband, R.id.gpreceptCleanse, R.id.mirfzvGiveth};

  private ListView lvVerses;
  /**
   * Reused across loads: onLoadFinished swaps each cursor in, and onDestroy and onLoaderReset swap
   * null back.
   */
  private VerseCursorAdapter cursorAdapter;

  /**
   * Holder of the row last bound in getView; cleared in onDestroy.
   */
  private VerseCursorAdapter.ViewHolder holder;

  private ViewGroup rootLayout;

  /**
   * One-shot scroll target from the "Ver" extra. onLoadFinished applies it once and resets it to
   * 0, so 0 means no scroll.
   */
  private int scrollPos;

  private AppCompatActivity activity;

  /**
   * Shared by getView, onContextItemSelected and onDestroy; the first two reassign it from the
   * adapter's current cursor each time they run, and onDestroy closes it.
   */
  private Cursor cursor;

  /**
   * Colour sheet built in saveVerseColor; ebarjonNathan, onPause and onDestroy dismiss it and set
   * it to null.
   */
  private BottomSheetDialog bottomSheet;

  /**
   * Set once a note editor is opened from this screen; onDestroy then calls commitChanges on the
   * note store.
   */
  private boolean notesChanged;

  private TextView headerTextTop;
  /**
   * Stored font step, read once in onCreate and turned into a scale in onResume.
   */
  private int prefs_font;

  /**
   * Last message runnable posted in onNewIntent, kept so onPause and onDestroy can remove it
   * before it fires.
   */
  private Runnable pendingRunnable;
  /**
   * Used to post the delayed message from onNewIntent.
   */
  private final MainHandler handler = new MainHandler(AfflictJoseph.this);

  /**
   * The no-argument super call binds this Handler to the looper of the thread that creates it; it
   * keeps the activity only as a weak reference and adds no message handling of its own.
   */
  private static class MainHandler extends Handler {
    private final WeakReference<AfflictJoseph> activityRef;
    public MainHandler(AfflictJoseph activity) {
      super();
      activityRef = new WeakReference<>(activity);
    }
  }

  /**
   * Builds the long-press menu for one verse row and adjusts the items from the row's holder and
   * current state. menuInfo is cast to AdapterContextMenuInfo because the menu is registered on
   * the list view; targetView is the row, and its tag is the adapter's ViewHolder.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.bondme_drunke, menu);

    //Manage menu for share and copy
    MenuItem tv_fav = menu.findItem(R.id.fav);
    MenuItem tv_mark = menu.findItem(R.id.mark);
    MenuItem tv_whats = menu.findItem(R.id.whats);
    MenuItem tv_note = menu.findItem(R.id.note);
    MenuItem tv_comment = menu.findItem(R.id.copycom);
    MenuItem tv_listen = menu.findItem(R.id.listen);

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    LinearLayout row = (LinearLayout) info.targetView;
    VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) row.getTag();

    TextView tvComment = viewHolder.commentText;  // Comment
    TextView tvNote = viewHolder.noteText;

    String id = String.valueOf(info.id);
    String comment = String.valueOf(tvComment.getText());
    String note = String.valueOf(tvNote.getText());

    // The listen item is hidden in every case on this screen.
    tv_listen.setVisible(false);

    // A resource flag of "0" turns comment copying off; the next check also hides it when this row
    // has no comment or only the dparableKindred text.
    if (getResources().getString(R.string.whealethFrom).equals("0")) {
      tv_comment.setVisible(false);
    }

    // contentEquals compares against the resource's CharSequence, which may be styled text rather
    // than a String.
    if ((comment.equals("")) || (comment.contentEquals(appContext.getResources().getText(R.string.dparableKindred)))) {
      tv_comment.setVisible(false);
    }

    if (getResources().getString(R.string.sthatField).equals("0")) {
      tv_note.setVisible(false);
    } else {
      // When notes are enabled and the row has one, the note item is retitled and an extra item
      // with id 7777 at order 9 is added; onContextItemSelected copies the note for that id.
      if (!note.equals("")) {
        tv_note.setTitle(getResources().getText(R.string.zputtesMakers));
        menu.add(0, 7777, 9, appContext.getResources().getText(R.string.gapostZebulu));
      }
    }

    if (appHelper.isWhatsAppInstalled(appContext)) {
      tv_whats.setVisible(true);
    } else {
      tv_whats.setVisible(false);
    }

    // info.id is the adapter's row id for this cursor row, passed to the repository as a string.
    if (verseRepository.isFavorite(id)) {
      tv_fav.setTitle(getResources().getText(R.string.qtalkeJustic));
    }

    // The cast works because getView gives every row a background through setBackgroundColor,
    // which yields a ColorDrawable. An unmarked row has exactly COLOR_HIGHLIGHT, so this check
    // picks the mark item's title by whether the verse is currently marked.
    ColorDrawable draw = (ColorDrawable) row.getBackground();
    if (draw.getColor() == COLOR_HIGHLIGHT) {
      tv_mark.setTitle(getResources().getText(R.string.uenterinGallo));
    } else {
      tv_mark.setTitle(getResources().getText(R.string.wmdftrStrong));
    }
  }

  /**
   * Runs the chosen context-menu action for the row in info. The header takes position 0, so the
   * cursor moves to position - 1 to reach the data row. Text values are read from the row's views;
   * only "mark" and "libro" come from the cursor.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    // Get selected position
    int position = info.position;
    cursor = cursorAdapter.getCursor();
    cursor.moveToPosition(position - 1);

    // If there is a query available
    if (cursor.getCount() != 0) {
      // Get selected item info
      if (cursor != null) {
        LinearLayout row = (LinearLayout) info.targetView;
        VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) row.getTag();

        TextView tv_verse = viewHolder.verseNumber;  // Verse number
        TextView tv_texto = viewHolder.verseText;  // TextView verse text
        TextView tvComment = viewHolder.commentText; // TextView verse comment
        TextView tv_note = viewHolder.noteText;   //TextView Note
        TextView tvNumber = viewHolder.chapterText;  // TextView capitulo
        TextView tvBook = viewHolder.bookText;    // TextView book

        String verse_id = String.valueOf(info.id);
        String number_verse = String.valueOf(tv_verse.getText());
        // After getView the chapter view shows, for example, "12:", so the colon is stripped to
        // get "12" back for the share text and parseInt.
        String capitulo_verse = String.valueOf(tvNumber.getText()).replace(":", "");
        String ver_text = String.valueOf(tv_texto.getText());
        String libro_verse = String.valueOf(tvBook.getText());
        String ver_comment = String.valueOf(tvComment.getText());
        String ver_notes = String.valueOf(tv_note.getText());

        //Content for share and copy
        String shareText = appHelper.buildShareText(appContext, "FB", libro_verse, capitulo_verse, number_verse, ver_text);
        // Three variants of the share text, for the Facebook, generic and WhatsApp targets.
        String shareOther = appHelper.buildShareText(appContext, "Other", libro_verse, capitulo_verse, number_verse, ver_text);
        String shareWA = appHelper.buildShareText(appContext, "WA", libro_verse, capitulo_verse, number_verse, ver_text);

        int itemId = item.getItemId();
        if (itemId == R.id.fav) {
            if (verseRepository.toggleFavorite(verse_id)) {
              appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.aeatinKnew)), "SHORT", 1);
            } else {
              appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.xdiseasDweller)), "SHORT", 1);
            }

            // Reload so the row reflects the favourite change.
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;

        } else if (itemId == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kbegunDaily));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareOther);
            sendIntent.setType("text/plain");

            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.asoulsAltar)));
            return true;

        } else if (itemId == R.id.whats) {
            // Checked again even though onCreateContextMenu hides the item without WhatsApp. If
            // the app is missing or the activity is not found, the item is still consumed without
            // a message.
            if (appHelper.isWhatsAppInstalled(appContext)) {
              try {
                if (analytics != null)
                  analytics.logEvent(appContext, "Chapter", "Menu", "Whatsapp");

                Intent wappIntent = new Intent();
                wappIntent.setAction(Intent.ACTION_SEND);
                wappIntent.setPackage("com.whatsapp");
                wappIntent.putExtra(Intent.EXTRA_TEXT, shareWA);
                wappIntent.setType("text/plain");

                startActivity(wappIntent);
              } catch (android.content.ActivityNotFoundException ignored) {
              }
            }
            return true;

        } else if (itemId == R.id.face) {
            if (analytics != null)
              analytics.logEvent(appContext, "Chapter", "Menu", "Facebook");

            // Facebook link share: the quote carries the verse, and the link points to this app's
            // store page. The referrer parameters are URL-encoded as one value so their own & and
            // = stay inside it.
            final ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareText)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=" + Uri.encode("utm_source=app&utm_medium=fb&utm_term=" + this.getPackageName()))).build();

            new ShareDialog(AfflictJoseph.this).show(content);
            return true;

        } else if (itemId == R.id.note) {
            // verse_id is the row id as text, and parseInt turns it back into the int the note
            // store takes. notesChanged makes onDestroy commit.
            NoteStore.dfullyContr.openNote(appContext, Integer.parseInt(verse_id), 2);
            notesChanged = true;
            return true;

        } else if (itemId == R.id.copy) {
            // Copies the formatted share text, with book and reference, not only the verse text.
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
              ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), shareOther);
              clipboard.setPrimaryClip(clip);
              appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
            }
            return true;

        } else if (itemId == R.id.copycom) {
            // An empty comment copies nothing, but the item is still reported as handled.
            if (!ver_comment.equals("")) {
              ClipboardManager cclipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
              if (cclipboard != null) {
                ClipData cclip = ClipData.newPlainText(getResources().getText(R.string.app_name), ver_comment);
                cclipboard.setPrimaryClip(cclip);
                appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
              }
            }
            return true;

        } else if (itemId == 7777) {
            // Copy note, item added in onCreateContextMenu
            ClipboardManager clip2 = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip2 != null) {
              ClipData clipData = ClipData.newPlainText(getResources().getText(R.string.app_name), ver_notes);
              clip2.setPrimaryClip(clipData);
              appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.dparableKindred)), "SHORT", 0);
            }
            return true;

        } else if (itemId == R.id.mark) {
            // Same ColorDrawable read as in onCreateContextMenu; the prior colour lets the colour
            // sheet animate from it later.
            ColorDrawable draw = (ColorDrawable) row.getBackground();
            int prior_color = draw.getColor();
            String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
            int book_id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

            // A "mark" of "0" means unmarked, so the colour sheet opens through saveVerseColor.
            // Any other value clears the mark to 0 at once and animates the row back to the
            // unmarked background.
            if (mark.equals("0")) {
              saveVerseColor(verse_id, position, prior_color, number_verse, ver_text, libro_verse, Integer.parseInt(capitulo_verse), book_id);
            } else {
              verseRepository.setMark(verse_id, 0);
              appHelper.animateBackgroundColor(appContext, row, prior_color, COLOR_HIGHLIGHT, 300, 0);
              appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.rdavidsWherein)), "SHORT", 3);
            }
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;

        } else if (itemId == R.id.share_as_img) {
            if (analytics != null)
              analytics.logEvent(appContext, "Chapter", "Menu", "Share with img");

            // The "libro" column, parsed to int, feeds both the book code lookup and shareAsImage.
            int book = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
            appHelper.shareAsImage(appContext, "Verse", verseRepository.getBookCode(book), ver_text, libro_verse, number_verse, Integer.parseInt(capitulo_verse), book, appHelper.getShareImageSettings(appContext));
            return true;
        }
      }
    }

    // Reached when the cursor is empty or the id matched no branch; the item is then passed to the
    // superclass.
    return super.onContextItemSelected(item);
  }

  /**
   * Builds the screen: a custom action-bar title, a loading overlay, a title header, the cursor
   * adapter and its listeners, and starts loader 112.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kvueh_ethanim);
    activity = AfflictJoseph.this;

    appHelper.applyWindowTheme(appContext, getWindow());

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      View cv = LayoutInflater.from(this).inflate(R.layout.sdbxm_continu, null);
      headerTextTop = cv.findViewById(R.id.kmowkjTemple);
      actionBar.setCustomView(cv);
      actionBar.setDisplayShowCustomEnabled(true);
    }

    // Settings shared through AppSettings. screenMode is set to 0 here, and the text style read
    // below is used by getView's formatVerseText.
    AppSettings.screenMode=0;

    if (analytics != null)
      analytics.logScreen(AfflictJoseph.this, "Notes");

    headerTextTop.setText(getResources().getString(R.string.zabundanApostl));

    // The default font step comes from a string resource parsed to int.
    prefs_font=prefs.getInt("fontSize",Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));
    AppSettings.textStyle = prefs.getString("hmephiboDiscipl", "DEFAULT");

    // Start loading notes data
    LoaderManager.getInstance(this).initLoader(112, null, AfflictJoseph.this).forceLoad();

    // The unmarked row background. The loading overlay uses the same colour, and
    // onCreateContextMenu compares rows against it.
    COLOR_HIGHLIGHT=getResources().getColor(R.color.qksaqwArimat);

    rootLayout = findViewById(android.R.id.content);

    // "Ver" picks the list position to scroll to after the first load; a missing key gives 0,
    // which means no scroll.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
      scrollPos=extras.getInt("Ver");

    lvVerses = findViewById(R.id.osubstanBattl);
    lvVerses.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    // Initialize loading progressBar layout
    loadingLayout = new RelativeLayout(this);
    // The overlay covers the content root until onLoadFinished hides it.
    loadingLayout.setBackgroundColor(getResources().getColor(R.color.qksaqwArimat));
    ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    progressBar.setIndeterminate(true);
    // The progress bar also serves as the list's empty view, shown while the adapter has no rows.
    lvVerses.setEmptyView(progressBar);
    RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(100, 100);
    progressBarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingLayout.addView(progressBar, progressBarLayout);
    rootLayout.addView(loadingLayout);

    // Title header; it is added below as not selectable, and that shifts every adapter position by
    // one.
    TextView text = new TextView(this);
    text.setText(getResources().getString(R.string.zabundanApostl));
    text.setTextSize(34);
    text.setTextColor(getResources().getColor(R.color.qcamelCarele));
    text.setPadding(appHelper.dpToPx(appContext, 15), appHelper.dpToPx(appContext, 15), 0, appHelper.dpToPx(appContext, 15));
    text.setGravity(Gravity.START);
    // A newly built TextView has no layout params, so the else branch normally supplies them; a
    // list header needs AbsListView.LayoutParams.
    AbsListView.LayoutParams txtParams = (AbsListView.LayoutParams) text.getLayoutParams();
    if (txtParams != null) {
      txtParams.width = AbsListView.LayoutParams.MATCH_PARENT;
      txtParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
    } else {
      txtParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }
    text.setLayoutParams(txtParams);

    // With isSelectable false the header cannot be clicked. Positions in the context menu info and
    // in setSelection still count it as 0.
    lvVerses.addHeaderView(text, null, false);

    // getView is overridden so every bind, including a recycled view, repaints the row from the
    // cursor and the repository.
    cursorAdapter = new VerseCursorAdapter(this, R.layout.again_eighte, null, fromColumns, toViews, 2, 2) {
      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
        // The column reads below take the cursor as sitting on this row after super.getView.
        cursor  = getCursor();
        View view = super.getView(position, convertView, parent);

        holder = (ViewHolder) view.getTag();

        TextView verseText = holder.verseText;
        TextView verseNumber = holder.verseNumber;
        TextView chapterNumber = holder.chapterText;
        TextView bookTitle = holder.bookText;
        TextView commentText = holder.commentText;
        TextView noteText = holder.noteText;

        ImageView menuButton = holder.menuButton;
        ImageView shareButton = holder.shareButton;

        // Chapter and verse are read as super.getView bound them, before the chapter view is
        // rewritten with a trailing colon; parseInt requires plain digits.
        final String chapterStr = chapterNumber.getText().toString();
        final String verseStr = verseNumber.getText().toString();
        final String verseTextStr = appHelper.formatVerseText(verseText.getText().toString(), AppSettings.textStyle);

        final String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
        final String ver_bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));

        final int chapter = Integer.parseInt(chapterStr);
        final int verseNm = Integer.parseInt(verseStr);
        final int book = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));

        // The cursor's "libro" value maps to a book number for the comment and note lookups and to
        // a name for the title.
        final int book_id = verseRepository.getBookNumber(book);
        final String libro_verse = verseRepository.getBookName(book);

        verseText.setText(Html.fromHtml(verseTextStr));

        bookTitle.setText(libro_verse);
        chapterNumber.setText(String.format("%s:", chapterStr));

        // A mark other than "0" is a colour code: getColorName maps it to a name, and
        // getColorByName maps that to the colour painted on the row. With modType 2, the buttons
        // and labels get other tints over the mark.
        if (!mark.equals("0")) {
          final int pickColor = appHelper.getColorByName(appContext,appHelper.getColorName(Integer.parseInt(mark)));
          view.setBackgroundColor(pickColor);

          if (prefs.getInt("modType", 1) == 2) {
            shareButton.setColorFilter(appContext.getResources().getColor(R.color.pimpossiHebron));
            menuButton.setColorFilter(appContext.getResources().getColor(R.color.fpouredArmy));
            chapterNumber.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
            verseNumber.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
            bookTitle.setTextColor(appContext.getResources().getColor(R.color.fpouredArmy));
          }
        }
        else {
          // Unmarked rows reset the background and every tint, so a recycled view drops a previous
          // row's mark colour.
          view.setBackgroundColor(COLOR_HIGHLIGHT);
          shareButton.setColorFilter(appContext.getResources().getColor(R.color.vthrewePrivily));
          menuButton.setColorFilter(appContext.getResources().getColor(R.color.qcamelCarele));
          chapterNumber.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
          verseNumber.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
          bookTitle.setTextColor(appContext.getResources().getColor(R.color.pimpossiHebron));
        }

        // A "bis" of "1" sets italic; any other value resets to normal.
        verseText.setTypeface(null, ver_bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

        //Manage comments
        if (getResources().getString(R.string.whealethFrom).equals("1")) { // Comments enabled

          // A null comment means none exists. The text is then cleared as well as hidden, so a
          // recycled row does not keep an old comment.
          final String comment = verseRepository.getComment(book_id, chapter, verseNm);

          //Comment exists
          if (comment != null) {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(Html.fromHtml(comment));
          } else {
            commentText.setVisibility(View.GONE);
            commentText.setText("");
          }
        } else {
          commentText.setVisibility(View.GONE);
          commentText.setText("");
        }

        //Manage notes
        if (getResources().getString(R.string.sthatField).equals("1")) { // Notes enabled

          final String note = verseRepository.getNote(book_id, chapter, verseNm);
          //Note exists
          if (note != null) {
            noteText.setVisibility(View.VISIBLE);
            // Only the part before the first "|" is shown: a note "Pray daily|12" displays as
            // "Pray daily" in quotes, and a note without "|" shows whole.
            String[] parts = note.split("\\|");
            noteText.setText(String.format("\"%s\"", parts[0]));
          } else {
            noteText.setVisibility(View.GONE);
          }
        } else {
          noteText.setVisibility(View.GONE);
        }

        //Manage dialog for verse
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens the verse at this book, chapter and verse, passing the book code and the
            // literal "Note".
            appHelper.openVerse(appContext, libro_verse, chapter, book, verseNm, verseRepository.getBookCode(book), 0, "Note");
          }
        });

        //Menu click
        menuButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The request passes from the button up to the list registered for context menus,
            // which gives onCreateContextMenu this row's info.
            openContextMenu(view);
          }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Uses the HTML-formatted verse text and the same Facebook share as the context menu.
            String shareText = appHelper.buildShareText(appContext, "FB", libro_verse, chapterStr, verseStr, verseTextStr);

            analytics.logEvent(appContext, "Verse", "Menu", "Facebook");

            final ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareText)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=" + Uri.encode("utm_source=app&utm_medium=fb&utm_term=" + getPackageName()))).build();

            new ShareDialog(AfflictJoseph.this).show(content);
          }
        });

        return view;
      }
    };

    // Register Listeners
    registerForContextMenu(lvVerses);

    // Bind to our new adapter
    lvVerses.setAdapter(cursorAdapter);

    lvVerses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Marks the clicked row as selected in the list's single-choice mode.
        view.setSelected(true);
      }
    });
  }

  /**
   * Set in onCreate from a colour resource; ebarjonNathan, getView and both menu handlers paint
   * with it or compare against it.
   */
  private int COLOR_HIGHLIGHT;

  private RelativeLayout loadingLayout;

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Shows store and video only when those features are enabled; the notes item is hidden on this
    // screen.
    MenuCompat.setGroupDividerEnabled(menu, true);

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.followe_known, menu);

    MenuItem nitem = menu.findItem(R.id.menu_notes);
    MenuItem sitem = menu.findItem(R.id.menu_store);
    MenuItem vitem = menu.findItem(R.id.menu_video);

    if (!appHelper.isFeatureEnabled(appContext, "str")) {
      sitem.setVisible(false);
    }

    if (!appHelper.isFeatureEnabled(appContext, "vid")) {
      vitem.setVisible(false);
    }

    nitem.setVisible(false);

    return true;
  }

  /**
   * Most branches fill intent and reach one startActivity at the end. Store, video, home, an ads
   * click without prices and unknown items return early.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    Intent intent;
    int itemId = item.getItemId();

    if (itemId == R.id.menu_ads) {
      if (analytics != null){
        analytics.logEvent(appContext, "Note menu", "Click", "Remove ads");
      }

      String priceL = appContext.getResources().getString(R.string.hselfsaPharise);
      String priceH = appContext.getResources().getString(R.string.mforestsTransgr);

      // Both price strings must be non-empty to open the purchase screen; otherwise the click is
      // consumed with no action.
      if (!priceL.equals("") && !priceH.equals("")) {
        intent = new Intent(AfflictJoseph.this, GlorifiPreserv.class);
      } else {
        return true;
      }
    } else if (itemId == R.id.menu_home) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Home");

      intent = new Intent(AfflictJoseph.this, OppresCounse.class);
    } else if (itemId == R.id.menu_store) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Store");

      appHelper.openFeature(appContext, "str");
      return true;
    } else if (itemId == R.id.menu_video) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Video");

      appHelper.openFeature(appContext, "vid");
      return true;
    } else if (itemId == R.id.menu_high) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Marked");

      intent = new Intent(AfflictJoseph.this, SpokenDawni.class);
    } else if (itemId == R.id.menu_fav) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Favorites");

      intent = new Intent(AfflictJoseph.this, NumberLikewis.class);
    } else if (itemId == R.id.menu_feedback) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Feedback");

      // Email intent with the address and subject from resources and the package name added to the
      // subject; message/rfc822 narrows the chooser to mail apps.
      Intent emailIntent = new Intent(Intent.ACTION_SEND);
      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.rendureFruits)});
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.aplenteBecame) + ": " + getPackageName());
      emailIntent.setType("message/rfc822");
      intent = Intent.createChooser(emailIntent, getResources().getString(R.string.ceqgzZoe));
    } else if (itemId == R.id.menu_settings) {
      if (analytics != null)
        analytics.logEvent(appContext, "Note menu", "Click", "Settings");

      intent = new Intent(AfflictJoseph.this, ConsuSorro.class);
    } else if (itemId == android.R.id.home) {
      // Goes back, then also hands the home id to the superclass.
      onBackPressed();
      return super.onOptionsItemSelected(item);
    } else {
      return super.onOptionsItemSelected(item);
    }

    startActivity(intent);
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onPause() {
    // Removes the pending delayed message and closes any bottom sheet so that neither stays after
    // the screen is left.
    super.onPause();

    if (handler != null && pendingRunnable != null) {
      handler.removeCallbacks(pendingRunnable);
    }

    if (bottomSheet != null) {
      bottomSheet.dismiss();
      bottomSheet.cancel();
      bottomSheet = null;
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Each step of the stored size adds a tenth: 2 gives 1.2 and 15 gives 2.5.
    float fontScale=1+prefs_font/10f;

    appHelper.applyFontScale(AfflictJoseph.this, getResources().getConfiguration(), fontScale);
    // "ExtraData" is reset to empty each time the screen resumes.
    prefs.edit().putString("ExtraData", "").apply();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // The adapter is detached from its cursor, the shared cursor field is closed and the list
    // adapter is cleared; then pending note edits are committed if a note was opened here.
    super.onDestroy();

    if (handler != null && pendingRunnable != null) {
      handler.removeCallbacks(pendingRunnable);
    }

    if (cursorAdapter != null) {
      cursorAdapter.swapCursor(null);
    }

    if (cursor != null) {
      cursor.close();
    }

    if (lvVerses != null)
      lvVerses.setAdapter(null);

    holder = null;

    if (notesChanged) {
      NoteStore.dfullyContr.commitChanges();
    }

    if (bottomSheet != null) {
      bottomSheet.dismiss();
      bottomSheet.cancel();
      bottomSheet = null;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // A non-zero "gqwfProvok" extra reloads the list and, 300 ms later, shows a long message: 1
    // picks lbfcvzIpzde, and any other non-zero value picks uforgivJesse. The runnable is kept in
    // pendingRunnable so onPause and onDestroy can remove it.
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this intent rather than the one that launched
    // the activity.
    setIntent(intent);
    Bundle extras = intent.getExtras();
    if (extras != null) {
      int res = extras.getInt("gqwfProvok");
      if (res != 0) {
        LoaderManager.getInstance(activity).restartLoader(112, null, AfflictJoseph.this);
        final int message = res==1 ? R.string.lbfcvzIpzde : R.string.uforgivJesse;
        handler.postDelayed(AfflictJoseph.this.pendingRunnable = new Runnable() {
          @Override
          public void run() {
            appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(message)), "LONG", 0);
          }
        }, 300);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if(cursorAdapter != null) {
      // swapCursor returns the cursor the adapter held; it is closed here because the adapter no
      // longer uses it.
      Cursor c = cursorAdapter.swapCursor(null);
      if(c != null) {
        c.close();
      }
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Loader 112 queries the whole notes URI with no projection, selection or sort order, so rows
    // and order are as the provider returns them.
    Uri uri = BibleContract.getInstance().notesUri;
    return new CursorLoader(appContext, uri, null, null, null, null);
  }


  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // Hides the loading overlay on every finished load, including one with a null cursor.
    loadingLayout.setVisibility(View.INVISIBLE);

    if (cursor != null && !cursor.isClosed()) {
      // swapCursor leaves the previous cursor open; the CursorLoader closes the cursors it
      // delivered.
      cursorAdapter.swapCursor(cursor);

      // Posted so setSelection runs after the list has been laid out, once the rows have loaded.
      // The position counts the header as 0. Later loads keep the place.
      if (scrollPos != 0) {
        lvVerses.post(new Runnable() {
          @Override
          public void run() {
            lvVerses.setSelection(scrollPos);
            scrollPos = 0;
          }
        });
      }

      // An empty result shows a long message over the empty list.
      if (cursor.getCount() == 0) {
        appHelper.showMessage(appContext, rootLayout, String.valueOf(getResources().getText(R.string.nweepingFreewi)), "LONG", 0);
      }
    }
  }

  /**
   * First step of marking: stores the verse in shared preferences under the keys ebarjonNathan
   * reads, then shows the colour sheet. The work runs on the UI thread because it creates and
   * shows a dialog.
   */
  public void saveVerseColor(final String verseID , final int position, final int prior_color, final String verse, final String ver_text, final String ver_book, final int ver_book_capitulo, final int ver_book_id) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //Change in aux memory
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ver_id_color", verseID);
        editor.putInt("ver_position_color", position);
        editor.putInt("ver_prior_color", prior_color);
        editor.putInt("ver_capitulo", ver_book_capitulo);
        editor.putInt("ver_id_libro", ver_book_id);
        editor.putString("gamongPriestsber", verse);
        editor.putString("ver_text", ver_text);
        editor.putString("ver_nombre_libro", ver_book);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // ebarjonNathan's later reads see these values.
        editor.apply();

        //View bottom menu
        int layout_bot_menu = R.layout.before_synago;

        // Lollipop and later use the alternate sheet layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          layout_bot_menu = R.layout.ashame_holin;
        }

        final View view = getLayoutInflater().inflate(layout_bot_menu, null);

        bottomSheet = new BottomSheetDialog(AfflictJoseph.this);
        bottomSheet.setContentView(view);

        // The sheet is not shown while the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
          bottomSheet.show();
        }
      }
    });
  }
}
