/*
 * A settings activity that fills its content area with one PreferenceFragmentCompat inflated from
 * R.xml.pref.
 */
package united.kingdom.bible.eveniconsid;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.R;

/**
 * Settings: the preferences of R.xml.pref, with the permission states home stored.
 */
public class ConsuSorro extends BaseActivity {

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is passed through so a nested preference screen can open at its own root.
            setPreferencesFromResource(R.xml.pref, rootKey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and a new one would replace it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
