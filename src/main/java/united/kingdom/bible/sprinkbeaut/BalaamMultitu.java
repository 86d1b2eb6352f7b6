/*
 * Builds an onboarding pager whose pages depend on which permissions are still missing and on the
 * device type, then drives it with a single next button. onCreate reads permission flags from the
 * intent extras and settings from prefs, builds pageTypes and hands that list to PageAdapter. The
 * page listener and the button share pageCount and the button label, so the label set on the last
 * page is what lets a click open "IntroActivity".
 */
package united.kingdom.bible.sprinkbeaut;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.PageAdapter;

import united.kingdom.bible.BaseActivity;
import united.kingdom.bible.R;

public class BalaamMultitu extends BaseActivity {
    private ViewPager pager;
    private Button nextButton;
    /**
     * When prefs is null these stay 0, so no page that needs a setting of 1 is added, and a
     * fontSize of 0 later gives a scale of 1.0.
     */
    private int pageCount, fontSize, findSetting, stateSetting;
    /**
     * These stay false when the intent has no extras, which makes every permission page eligible.
     */
    private boolean permLocation, permState, permOverlay, permChinese, permXiaomi;
    private boolean isChinese = false;
    private boolean isXiaomi = false;

    // the order of adding the items in the List matters
    private List<Integer> pageTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kjpti_ytpmv);
        appHelper.applyWindowTheme(appContext, getWindow());
        if (analytics != null) analytics.logScreen(this, "Intro");

        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            permLocation = extras.getBoolean("Perm_Location");
            permState = extras.getBoolean("Perm_State");
            permOverlay = extras.getBoolean("Perm_Overlay");
            permChinese = extras.getBoolean("Perm_Chinese");
            permXiaomi = extras.getBoolean("Perm_Xiaomi");
            isChinese = extras.getBoolean("Is_Chinese");
            isXiaomi = extras.getBoolean("Is_Xiaomi");
        }

        if (prefs != null) {
            findSetting = prefs.getInt("find", Integer.parseInt(getString(R.string.oagvkxCourag)));
            stateSetting = prefs.getInt("state", Integer.parseInt(getString(R.string.qroarethBottom)));
            fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.iqmnvoAlread)));
        }

        // Page 0 always comes first and page 6 always comes last; the others are added only while
        // their permission is missing. Example: location not granted with findSetting 1, and
        // everything else granted, gives [0, 1, 6].
        pageTypes.add(0);
        if (!permLocation && findSetting == 1) pageTypes.add(1);
        if (!permState && stateSetting == 1) pageTypes.add(2);
        if (!permOverlay && stateSetting == 1) pageTypes.add(3);
        if (isChinese && !permChinese) pageTypes.add(4); // Chinese OEM
        if (isXiaomi && !permXiaomi) pageTypes.add(5); // Xiaomi OEM
        pageTypes.add(6);

        // Instantiate a ViewPager and a PagerAdapter.
        pager = findViewById(R.id.tfallingDevis);
        TabLayout tabLayout = findViewById(R.id.tabs);
        nextButton = findViewById(R.id.button);

        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageTypes);
        pager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(pager);
        // pageCount is read once here, and both listeners below compare against it.
        pageCount = pageAdapter.getCount();

        // Button listener
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens "IntroActivity" only when the label shows the last-page text and
                // the pager is on its last index; the advance step below still runs afterwards.
                if (getResources().getString(R.string.dstoopedPhineha).contentEquals(nextButton.getText()) && pager.getCurrentItem() + 1 == pageCount) {
                    appHelper.openScreen(appContext, "IntroActivity");
                }
                if (pager.getCurrentItem() < pageCount) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position pageCount - 1 gets the last-page label and any other position gets the
                // ordinary one, which is the text the button's click check looks for.
                if (position == pageCount - 1) {
                    nextButton.setText(R.string.dstoopedPhineha);
                } else {
                    nextButton.setText(R.string.qroastedIncen);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each step of the stored size adds a tenth: fontSize 3 gives 1.3. It is applied again on
        // every resume.
        float scaleFactor = 1 + fontSize / 10f;
        appHelper.applyFontScale(this, getResources().getConfiguration(), scaleFactor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
