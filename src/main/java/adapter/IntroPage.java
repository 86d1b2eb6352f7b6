/*
 * Builds one page of the first-run intro from a page type kept in the fragment arguments. The type
 * picks the title and text out of two string arrays and decides what the button does. For location
 * and phone state the button asks for the permission through EasyPermissions, with the page text
 * as rationale and the type as request code. For overlay it opens the system overlay setting, and
 * for any other type it opens this app's details screen.
 */
package adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

import united.kingdom.bible.R;

/**
 * One intro page: 0 welcome, 1 location, 2 phone state, 3 drawing over other apps, 4 a Chinese
 * maker's autostart, 5 Xiaomi's autostart, 6 ready. Pages 1 to 5 have a button that asks for
 * their permission or opens their setting.
 */
public class IntroPage extends Fragment {
    public static final int WELCOME = 0, LOCATION = 1, STATE = 2, OVERLAY = 3, CHINESE = 4, XIAOMI = 5, READY = 6;

    /**
     * The type goes into the arguments rather than a field, so it survives the system recreating
     * the fragment.
     */
    public static IntroPage newInstance(int type) {
        IntroPage page = new IntroPage();
        Bundle args = new Bundle();
        args.putInt("type", type);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int type = requireArguments().getInt("type");
        View view = inflater.inflate(R.layout.intro_page, container, false);
        // The type indexes both string arrays directly, so a type past the end of either array
        // throws.
        final String text = getResources().getStringArray(R.array.intro_texts)[type];
        ((TextView) view.findViewById(R.id.intro_title)).setText(getResources().getStringArray(R.array.intro_titles)[type]);
        ((TextView) view.findViewById(R.id.intro_text)).setText(text);
        View allow = view.findViewById(R.id.intro_allow);
        // Only the welcome and ready pages hide the button.
        allow.setVisibility(type == WELCOME || type == READY ? View.GONE : View.VISIBLE);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A package: Uri names this app, so the settings screens open on its own entry.
                Uri app = Uri.parse("package:" + requireContext().getPackageName());
                if (type == LOCATION) {
                    // Results come back to this fragment with the type as request code: 1 for
                    // location, 2 for phone state.
                    EasyPermissions.requestPermissions(IntroPage.this, text, type,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                } else if (type == STATE) {
                    EasyPermissions.requestPermissions(IntroPage.this, text, type,
                            Manifest.permission.READ_PHONE_STATE);
                } else if (type == OVERLAY) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app));
                } else {
                    // CHINESE, XIAOMI and any other type with a visible button end here, on the
                    // app details screen.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
                }
            }
        });
        return view;
    }
}
