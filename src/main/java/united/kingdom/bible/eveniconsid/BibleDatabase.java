/*
 * Builds bible.db the first time SQLiteOpenHelper finds no database, running the bible.sql asset
 * as SQL one non-blank line at a time. Later opens skip onCreate, so the asset is read once per
 * install.
 */
package united.kingdom.bible.eveniconsid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The Bible database, made on first open from the statements of assets/bible.sql (one a line).
 */
public class BibleDatabase extends SQLiteOpenHelper {

    public BibleDatabase(Context context) {
        // Version 1 is the number the helper compares with the stored version to decide whether a
        // create or upgrade pass runs.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    private final Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("bible.sql"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    // Each line goes to execSQL on its own, so a statement in the asset must not
                    // span lines.
                    db.execSQL(line);
                }
            }
        } catch (IOException e) {
            // Wrapped because onCreate declares no checked exception; the open that started
            // creation fails with it.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
