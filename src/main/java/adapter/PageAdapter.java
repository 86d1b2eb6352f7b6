/*
 * Feeds the intro pager one new IntroPage per position, with the page type read from the list at
 * that position. The list size is the page count.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The intro pages, one IntroPage for each page type in order.
 */
public class PageAdapter extends FragmentPagerAdapter {
    private final List<Integer> pageTypes;

    public PageAdapter(FragmentManager fm, int behavior, List<Integer> pageTypes) {
        super(fm, behavior);
        // The list is stored as given, with no copy, so the pages follow any later change the
        // caller makes to it.
        this.pageTypes = pageTypes;
    }

    @Override
    public Fragment getItem(int position) {
        return IntroPage.newInstance(pageTypes.get(position));
    }

    @Override
    public int getCount() {
        return pageTypes.size();
    }
}
