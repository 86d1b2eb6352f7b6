package notes;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import united.kingdom.bible.AppHelper;
import united.kingdom.bible.R;
import united.kingdom.bible.eveniconsid.VerseRepository;

/**
 * The note editor. It opens on the asking screen for one verse and hands the result back to that
 * screen as an Intent to its own class: int extra gqwfProvok, 1 saved, 2 deleted.
 */
public enum NoteStore {
    dfullyContr;

    public static final int SAVED = 1;
    public static final int DELETED = 2;

    private AlertDialog editor;

    /** origin says which screen asked: 1 Favourites, 2 Notes, 3 Highlighted. */
    public void openNote(final Context ctx, final int verseId, int origin) {
        final VerseRepository repository = new VerseRepository(ctx);
        ContentValues verse = repository.getVerse(verseId);
        final EditText input = new EditText(ctx);
        input.setText(verse.getAsString("notas"));
        String title = repository.getBookName(verse.getAsInteger("libro")) + " "
                + verse.getAsString("capitulo") + ":" + verse.getAsString("numero");
        editor = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        repository.saveNote(verseId, input.getText().toString(), AppHelper.today());
                        handBack(ctx, SAVED);
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        repository.deleteNote(verseId);
                        handBack(ctx, DELETED);
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .show();
    }

    private void handBack(Context ctx, int result) {
        editor = null;
        Intent intent = new Intent(ctx, ctx.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("gqwfProvok", result);
        ctx.startActivity(intent);
    }

    /** Closes an editor that its screen left open. */
    public void commitChanges() {
        if (editor != null) {
            editor.dismiss();
            editor = null;
        }
    }
}
