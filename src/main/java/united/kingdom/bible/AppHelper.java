/*
 * Gathers the helpers the screens share, most working through the private "BiblePreferences" file.
 * Dialogs shown through showDialog are kept in a per-instance list that releaseResources
 * dismisses. Saved verses are stored as eight-slot JSON string arrays: saveVerse writes them and
 * getSavedVerse reads them. initialize fills the "dailyVerse" slot once a day, as shouldInitialize
 * decides. Sharing builds either text or a PNG drawn on a verse background and hands it to a
 * chooser.
 */
package united.kingdom.bible;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import united.kingdom.bible.eveniconsid.VerseRepository;
import united.kingdom.bible.sprinkbeaut.GatherChrist;
import united.kingdom.bible.sprinkbeaut.GayikStoned;

/**
 * What the screens share: dialogs, links, saved verses, colours, messages and sharing.
 */
public class AppHelper {
    /**
     * The same file name is used by BaseActivity's prefs field, so both read and write the same
     * keys.
     */
    public static final String PREFS = "BiblePreferences";
    /**
     * The package name is appended to this to form the store page link, used by rateApp and
     * buildShareText.
     */
    public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    /** The highlight colours; a colour's code is its place in this list plus one. */
    public static final List<String> COLORS = Arrays.asList("gmotheriDevil", "lremovMushi", "bappeaDaugh",
            "wresidueRepenta", "sfeydsMrtid", "bbeseeWisely", "cthoseFeareth", "lpresencChariot",
            "asucceLodging", "yglorioArmorb");
    /** How many verse backgrounds (verse_bg_N) there are. */
    public static final int BACKGROUNDS = 3;
    /**
     * Stored under "ShorcutInstalled" once a pin request succeeds.
     */
    private static final int SHORTCUT_VERSION = 1;

    /**
     * Each instance tracks only the dialogs it showed itself.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Window, views and text

    public void applyWindowTheme(Context ctx, Window window) {
        // The status bar colour setter exists from Lollipop (API 21), so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(ctx, R.color.fpouredArmy));
        }
    }

    /**
     * Changes the activity's resources in place; a scale of 1.3 makes scaled text 30% larger.
     */
    public void applyFontScale(Activity activity, Configuration configuration, float scale) {
        configuration.fontScale = scale;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    public void applySetting(String style) {
        // A null style is stored as "DEFAULT", which formatVerseText returns unchanged.
        AppSettings.textStyle = style == null ? "DEFAULT" : style;
    }

    /** "DEFAULT" leaves the text as it is; another style is the HTML tag that wraps it. */
    public String formatVerseText(String text, String style) {
        if (style == null || style.equals("DEFAULT")) {
            return text;
        }
        // Style "b" with text "In the beginning" gives "<b>In the beginning</b>"; the style is not
        // checked against any tag list.
        return "<" + style + ">" + text + "</" + style + ">";
    }

    public int dpToPx(Context ctx, float dp) {
        // 16 dp at density 2.75 gives 44 px; rounding gives the nearest whole pixel.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public void animateView(View view, int duration) {
        // Fades in from fully transparent to opaque over the given milliseconds.
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        view.startAnimation(fade);
    }

    public void animateBackgroundColor(Context ctx, View view, int from, int to, int duration, int delay) {
        // A null view is skipped, so callers may pass a row that could not be found.
        if (view == null) {
            return;
        }
        // ofArgb blends each colour channel and calls setBackgroundColor on every frame.
        ObjectAnimator animator = ObjectAnimator.ofArgb(view, "backgroundColor", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /** The row at a list position, also when it is scrolled out of sight. */
    public View getViewByPosition(int position, ListView list) {
        int first = list.getFirstVisiblePosition();
        // For example, first 10 with 5 children gives last 14; position 12 is then child 2.
        int last = first + list.getChildCount() - 1;
        if (position < first || position > last) {
            // Outside the visible range the adapter builds a new, detached row, so changing it
            // does not change anything on screen.
            return list.getAdapter().getView(position, null, list);
        }
        return list.getChildAt(position - first);
    }

    public void showMessage(Context ctx, View root, String text, String length, int kind) {
        // Any length other than "LONG" gives a short snackbar.
        Snackbar.make(root, text, length.equals("LONG") ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    // Highlight colours

    public int getColorCode(String name) {
        // "lremovMushi" gives 2; a name not in the list gives 0, because indexOf returns -1.
        return COLORS.indexOf(name) + 1;
    }

    public String getColorName(int code) {
        // Codes outside 1 to the list size fall back to the first colour, so code 0 gives
        // "gmotheriDevil".
        return code >= 1 && code <= COLORS.size() ? COLORS.get(code - 1) : COLORS.get(0);
    }

    public int getColorByName(Context ctx, String name) {
        // A name with no colour resource yields id 0, and ContextCompat.getColor then throws
        // Resources.NotFoundException.
        int id = ctx.getResources().getIdentifier(name, "color", ctx.getPackageName());
        return ContextCompat.getColor(ctx, id);
    }

    // App state

    public void setAppActive(Context ctx, boolean active) {
        prefs(ctx).edit().putBoolean("appActive", active).apply();
    }

    public boolean shouldFinish(Context ctx) {
        // The default is true, so shouldFinish returns false until appActive is set false.
        return !prefs(ctx).getBoolean("appActive", true);
    }

    public boolean isNewUser(Context ctx) {
        // The default is true, so a user counts as new until setNewUser(false) is called.
        return prefs(ctx).getBoolean("newUser", true);
    }

    public void setNewUser(Context ctx, boolean newUser) {
        prefs(ctx).edit().putBoolean("newUser", newUser).apply();
    }

    public String getDefaultVerseTime() {
        return "08:00";
    }

    public String findSelectedChapter(Context ctx, String bookName) {
        // Returns null when nothing is stored under "last" plus the book name.
        return prefs(ctx).getString("last" + bookName, null);
    }

    /** Dismisses the dialogs this helper showed; true keeps them open. */
    public void releaseResources(boolean keep, Activity activity) {
        // With keep true the tracked dialogs stay open and stay in the list.
        if (keep) {
            return;
        }
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        // Clearing the list stops a later call from dismissing the same dialogs again.
        dialogs.clear();
    }

    // Saved verses: 0 chapter count, 1 verse text, 2 book id, 3 book name, 4 verse number,
    // 5 chapter, 6 unused, 7 background

    public ArrayList<String> getSavedVerse(Context ctx, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array, so the result is an empty list.
            JSONArray array = new JSONArray(prefs(ctx).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On a parse error the list holds whatever slots were read before it, which may be
            // none.
            Log.w("AppHelper", "unreadable " + key, e);
        }
        return list;
    }

    public void saveVerse(Context ctx, String key, int chapterCount, String text, int bookId, String bookName,
                          int verse, int chapter, int background) {
        // Every slot is stored as a string in the order of the slot comment above, with slot 6
        // empty; readers must parse the numbers back.
        JSONArray array = new JSONArray(Arrays.asList(String.valueOf(chapterCount), text, String.valueOf(bookId),
                bookName, String.valueOf(verse), String.valueOf(chapter), "", String.valueOf(background)));
        prefs(ctx).edit().putString(key, array.toString()).apply();
    }

    /** Today as yyyy-MM-dd, the form of the daily verse's day and of a note's date. */
    public static String today() {
        // Locale.US keeps the digits and form fixed whatever the device locale; a new formatter is
        // made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** True when no daily verse was picked today. */
    public boolean shouldInitialize(Context ctx) {
        // With no date saved this returns true, so the first run picks a verse.
        return !today().equals(prefs(ctx).getString("dailyDate", ""));
    }

    /** Picks today's verse at random and saves it as "dailyVerse". */
    public void initialize(Context ctx) {
        VerseRepository repository = new VerseRepository(ctx);
        ContentValues verse = repository.randomVerse();
        // With no verse, nothing is saved and dailyDate is left alone, so shouldInitialize stays
        // true and the next call tries again.
        if (verse == null) {
            return;
        }
        int book = verse.getAsInteger("libro");
        // The background index is random from 0 to BACKGROUNDS - 1, which is 0 to 2.
        saveVerse(ctx, "dailyVerse", repository.getChapterCount(book), verse.getAsString("texto"), book,
                repository.getBookName(book), verse.getAsInteger("numero"), verse.getAsInteger("capitulo"),
                new Random().nextInt(BACKGROUNDS));
        // The date is written after the verse, so a failure before this line leaves the pick to be
        // retried.
        prefs(ctx).edit().putString("dailyDate", today()).apply();
    }

    // Screens

    public void openScreen(Context ctx, String source) {
        Intent intent = new Intent(ctx, OppresCounse.class);
        intent.putExtra("gqwfProvok", source);
        ctx.startActivity(intent);
    }

    public void showDailyVerse(Context ctx, String origin, int chapterCount, String text, String bookName,
                               String verse, int chapter, int bookId, int background) {
        Intent intent = new Intent(ctx, GayikStoned.class);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("v_text", text);
        intent.putExtra("b_name", bookName);
        // The verse number arrives as a string and is parsed; text that is not a number throws
        // NumberFormatException.
        intent.putExtra("v_number", Integer.parseInt(verse));
        intent.putExtra("c_number", chapter);
        intent.putExtra("b_id", bookId);
        intent.putExtra("imgBg", background);
        intent.putExtra("gqwfProvok", origin);
        ctx.startActivity(intent);
    }

    public void openVerse(Context ctx, String bookName, int chapter, int bookId, int verse, String bookCode,
                          int daily, String origin) {
        Intent intent = new Intent(ctx, GatherChrist.class);
        // With SINGLE_TOP, a GatherChrist already on top receives the extras through onNewIntent
        // instead of a new copy starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        intent.putExtra("gqwfProvok", origin);
        ctx.startActivity(intent);
    }

    // Links

    private void openLink(Context ctx, String link) {
        // Opens the link in whatever app handles it; ActivityNotFoundException is thrown when none
        // does.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public void rateApp(Context ctx) {
        openLink(ctx, STORE_LINK + ctx.getPackageName());
    }

    private static String featureLink(Context ctx, String feature) {
        // Only "str" selects feature_str; any other feature name selects feature_vid.
        return ctx.getString(feature.equals("str") ? R.string.feature_str : R.string.feature_vid);
    }

    public boolean isFeatureEnabled(Context ctx, String feature) {
        // An empty link string turns the feature off, and openFeature then does nothing.
        return !featureLink(ctx, feature).isEmpty();
    }

    public void openFeature(Context ctx, String feature) {
        if (isFeatureEnabled(ctx, feature)) {
            openLink(ctx, featureLink(ctx, feature));
        }
    }

    public boolean isWhatsAppInstalled(Context ctx) {
        try {
            // getPackageInfo throws NameNotFoundException when the named package is not installed,
            // which gives false.
            ctx.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Dialogs

    private Dialog showDialog(Context ctx, int title, int message, final Runnable onYes) {
        // Yes runs onYes and No only closes; every dialog is added to the list that
        // releaseResources dismisses.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
        dialogs.add(dialog);
        return dialog;
    }

    /** The rate prompt of home ("tool") or of the chapters ("dial"); yes stops that prompt. */
    public Dialog showRateDialog(final Context ctx, final String kind) {
        return showDialog(ctx, R.string.rate_title, R.string.rate_message, new Runnable() {
            @Override
            public void run() {
                // "tool" stores rateMeTool and any other kind stores rateMeCall, each set to 1.
                prefs(ctx).edit().putInt(kind.equals("tool") ? "rateMeTool" : "rateMeCall", 1).apply();
                rateApp(ctx);
            }
        });
    }

    public boolean canShowPromo(Context ctx) {
        // The promo dialog is offered only when its link string is not empty.
        return !ctx.getString(R.string.vsinaiBehol).isEmpty();
    }

    public Dialog showPromoDialog(final Context ctx, Activity activity) {
        // The dialog uses the activity as its window context, while prefs and the link use ctx.
        return showDialog(activity, R.string.promo_title, R.string.promo_message, new Runnable() {
            @Override
            public void run() {
                prefs(ctx).edit().putInt("rateMeNow", 1).apply();
                openLink(ctx, ctx.getString(R.string.vsinaiBehol));
            }
        });
    }

    public int getShortcutVersion(Context ctx) {
        return SHORTCUT_VERSION;
    }

    public boolean canShowShortcutPrompt(Context ctx) {
        // True when the launcher can pin shortcuts; showShortcutPrompt depends on this.
        return ShortcutManagerCompat.isRequestPinShortcutSupported(ctx);
    }

    public void showShortcutPrompt(final Context ctx) {
        showDialog(ctx, R.string.app_name, R.string.shortcut_message, new Runnable() {
            @Override
            public void run() {
                // The shortcut starts the app's own launcher activity.
                Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(ctx, "home")
                        .setShortLabel(ctx.getString(R.string.app_name))
                        .setIcon(IconCompat.createWithResource(ctx, R.drawable.earth_egypt))
                        .setIntent(launch)
                        .build();
                // The version is stored only when the pin request is accepted, so a refused
                // request can be offered again.
                if (ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, null)) {
                    prefs(ctx).edit().putInt("ShorcutInstalled", getShortcutVersion(ctx)).apply();
                }
            }
        });
    }

    // Sharing

    /** The verse with its reference; WhatsApp and other apps also get the store link. */
    public String buildShareText(Context ctx, String channel, String book, String chapter, String verse, String text) {
        // Text "Jesus wept." with John, 11 and 35 gives "Jesus wept.\nJohn 11:35"; channels "WA"
        // and "Other" also get a third line with the store link.
        String share = text + "\n" + book + " " + chapter + ":" + verse;
        if (channel.equals("WA") || channel.equals("Other")) {
            share += "\n" + STORE_LINK + ctx.getPackageName();
        }
        return share;
    }

    public int getShareImageSettings(Context ctx) {
        // Returns 0 when no background was chosen.
        return prefs(ctx).getInt("shareImageBg", 0);
    }

    public int getBackground(Context ctx, int index) {
        // floorMod keeps the index in 0 to 2, so 4 gives verse_bg_1 and -1 gives verse_bg_2.
        return ctx.getResources().getIdentifier("verse_bg_" + Math.floorMod(index, BACKGROUNDS), "drawable",
                ctx.getPackageName());
    }

    /** Draws the verse and its reference on a background into a PNG and offers it to share. */
    public void shareAsImage(Context ctx, String kind, String bookCode, String text, String bookName,
                             String verse, int chapter, int bookId, int background) {
        int width = 1080;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        String body = text + "\n\n" + bookName + " " + chapter + ":" + verse;
        // Text wraps at 920 px, which leaves an 80 px margin on each side of the 1080 px width.
        StaticLayout layout = new StaticLayout(body, paint, width - 160, Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
        // The bitmap is the text height plus 80 px above and below; a 400 px layout gives a 1080 x
        // 560 image.
        int height = layout.getHeight() + 160;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bg = ContextCompat.getDrawable(ctx, getBackground(ctx, background));
        // The background is stretched over the whole bitmap, whatever its own size.
        bg.setBounds(0, 0, width, height);
        bg.draw(canvas);
        // Moves the origin so the text starts inside the 80 px margins.
        canvas.translate(80, 80);
        layout.draw(canvas);
        // The name is built from book code, chapter and verse, so sharing the same verse again
        // overwrites the cached file.
        File file = new File(ctx.getCacheDir(), bookCode + "_" + chapter + "_" + verse + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("AppHelper", "cannot write " + file, e);
            // If the write fails, nothing is shared.
            return;
        }
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority must be declared for this call to work.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, kind);
        // The receiving app gets read access to the content Uri only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.share_image)));
    }
}
