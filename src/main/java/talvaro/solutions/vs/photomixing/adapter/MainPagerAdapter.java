/*
 * Supplies two tabs to a pager: position 1 builds the image fragment and any other position the
 * video fragment, each handed the activity. The tab count and titles both come from one list, so
 * page index and title index line up.
 */
package talvaro.solutions.vs.photomixing.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

import talvaro.solutions.vs.photomixing.fragment.VideoFragment;
import talvaro.solutions.vs.photomixing.fragment.WtsupImageFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    Activity activity;
    /**
     * Index 0 titles the video page and index 1 the image page.
     */
    List<String> titles = Arrays.asList("Videos","Images");

    public MainPagerAdapter(FragmentManager fm, Activity activity) {

        super(fm);
        this.activity = activity;

    }

    @Override
    public Fragment getItem(int position) {

        if (position == 1) {
            return new WtsupImageFragment(activity);
        } else {
            return new VideoFragment(activity);
        }

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
