/*
 * Supplies the fragments and tab titles for a ViewPager of saved media, with one tab for videos
 * and one for screenshots.
 */
package app.ads;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MediaPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets getCount, and its order has to match the fragment chosen in getItem.
     */
    public static final String[] titles={"My Videos","My Screenshots"};

    public MediaPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Tab 0 lists the recordings and tab 1 the screenshots.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new VideoListFragment();
        }
        // Any position other than 0 falls through to the screenshot list.
        return new ScreenshotListFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * TabLayout.setupWithViewPager takes each tab's text from here.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
