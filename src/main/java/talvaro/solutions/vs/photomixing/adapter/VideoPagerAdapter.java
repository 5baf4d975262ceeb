/*
 * Feeds a pager one image fragment per media item, built from the item's path; the page count
 * equals the list size, so page n shows item n.
 */
package talvaro.solutions.vs.photomixing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import talvaro.solutions.vs.photomixing.fragment.ViewImageFragment;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private List<MediaItem> videos;

    public VideoPagerAdapter(FragmentManager fm, List<MediaItem> videos) {
        super(fm);
        this.videos = videos;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; the pager base class only asks for pages it has
        // not yet created.
        return new ViewImageFragment(videos.get(position).getPath());
    }

    @Override
    public int getCount() {
        return videos.size();
    }

}
