/*
 * Routes the launch once and closes itself. On a first run, as judged by the stored numRun count,
 * it opens the intro with the current permission state and the device-maker flags as extras;
 * otherwise it opens the home screen with "Splash" as source. The intro can use these extras to
 * decide which pages it needs.
 */
package united.kingdom.bible;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import united.kingdom.bible.sprinkbeaut.BalaamMultitu;

/**
 * The launcher: a first run goes to the intro with the permission state, later runs go home.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app active, so shouldFinish returns false for the screens that follow.
        appHelper.setAppActive(this, true);
        Intent intent;
        // numRun defaults to 0, so a device that never stored it counts as a first run.
        if (prefs.getInt("numRun", 0) == 0) {
            // Locale.ROOT keeps the lowercasing the same on every device locale, so the name
            // matches work everywhere.
            String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            boolean xiaomi = maker.contains("xiaomi");
            intent = new Intent(this, BalaamMultitu.class);
            intent.putExtra("Perm_Location", EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION));
            intent.putExtra("Perm_State", EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE));
            // Before Android M no overlay permission exists to grant, so it counts as held.
            intent.putExtra("Perm_Overlay", Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));
            intent.putExtra("Is_Xiaomi", xiaomi);
            // Xiaomi devices get only the Xiaomi flag, because the Chinese flag excludes them.
            intent.putExtra("Is_Chinese", !xiaomi && maker.matches(".*(huawei|honor|oppo|vivo|oneplus|meizu|realme|lenovo|zte).*"));
            // These two are always sent as false, since no check for them is made here.
            intent.putExtra("Perm_Xiaomi", false);
            intent.putExtra("Perm_Chinese", false);
        } else {
            intent = new Intent(this, OppresCounse.class);
            intent.putExtra("gqwfProvok", "Splash");
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
