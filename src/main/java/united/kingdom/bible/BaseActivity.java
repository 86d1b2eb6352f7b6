package united.kingdom.bible;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;

import united.kingdom.bible.eveniconsid.VerseRepository;

/**
 * Parent of every screen: the helper, the "BiblePreferences" file, the analytics logger and the
 * verse repository.
 */
public class BaseActivity extends AppCompatActivity {
    protected AppHelper appHelper;
    protected Context appContext;
    protected SharedPreferences prefs;
    protected Analytics analytics;
    protected VerseRepository verseRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = this;
        appHelper = new AppHelper();
        prefs = getSharedPreferences(AppHelper.PREFS, MODE_PRIVATE);
        analytics = new Analytics();
        verseRepository = new VerseRepository(this);
        // The share dialogs of the verse lists need the SDK ready.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }
}
