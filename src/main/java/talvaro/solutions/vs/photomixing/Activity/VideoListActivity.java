/*
 * Shows the videos of one folder in a vertical list, loaded through MediaLoader in the sort order
 * stored in PlaybackPrefs. onCreate loads the list and copies it, then inserts a blank MediaItem
 * with selected value 2 at every seventh slot before handing both lists to VideoAdapter. The
 * options menu checks the item matching the stored order, and picking a different sort item runs
 * reloadSorted, which saves the order, reloads and builds a new adapter the same way. Text typed
 * in the toolbar search field is passed to the adapter's filter on every change and submit.
 */
package talvaro.solutions.vs.photomixing.Activity;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.VideoAdapter;
import talvaro.solutions.vs.photomixing.video.MediaItem;
import talvaro.solutions.vs.photomixing.video.MediaLoader;
import talvaro.solutions.vs.photomixing.prefs.PlaybackPrefs;

public class VideoListActivity extends AppCompatActivity {
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Read from the intent's "id" extra in onCreate; reloadSorted reuses it for every later load.
     */
    private String folderId;
    /**
     * Display list holding the loaded videos plus the inserted type-2 items; each resort replaces
     * it with a newly loaded list.
     */
    private List<MediaItem> videos;
    /**
     * Full display width from getRealMetrics, which includes system bars; passed unchanged to
     * every adapter built here.
     */
    private int screenWidth;
    private SearchView searchView;
    private MediaLoader loader;
    private PlaybackPrefs sortPrefs;

    /**
     * Saves the order before loading, so a later onCreateOptionsMenu, which reads getSortOrder,
     * checks the item for this order.
     */
    private void reloadSorted(int sortBy) {
        sortPrefs.setSortOrder(sortBy);
        videos = loader.loadVideos(folderId, sortBy);
        // Copied before the type-2 items go in, so the adapter's second list holds only loaded
        // videos.
        List<MediaItem> allVideos = new ArrayList<>(videos);
        // The same type-2 slots as onCreate puts in: 0, 7, 14, ... while the list reaches them.
        for (int i = 0; i < videos.size(); i += 7) {
            // The loop bound reads the growing size: with 13 videos the size goes 14, 15, 16 as
            // items go in at 0, 7 and 14, then i reaches 21 and stops.
            MediaItem temp = new MediaItem();
            temp.setSelected(2);
            videos.add(i, temp);
        }
        // A new adapter is built instead of notifying the old one, because videos now refers to a
        // different list.
        adapter = new VideoAdapter(VideoListActivity.this, videos, allVideos, screenWidth, true, "video");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        sortPrefs = PlaybackPrefs.getInstance(getApplicationContext());
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // The layout contains a swipe-to-refresh container, but the gesture is switched off.
        swipeRefreshLayout.setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        folderId = getIntent().getStringExtra("id");
        loader = new MediaLoader(getApplicationContext());
        videos = loader.loadVideos(folderId, sortPrefs.getSortOrder());
        // Taken before insertion, as in reloadSorted, so filtering can work from the plain loaded
        // videos.
        final List<MediaItem> allVideos = new ArrayList<>(videos);

        // i visits every index while j marks the next type-2 slot; an insert at i pushes the real
        // item to i+1, which is then passed over because i no longer equals j. An empty list gets
        // no type-2 item.
        int i = 0;
        int j = 0; // position of the next type-2 item, one every 7 slots
        while (i < videos.size()) {
            if (i == j) {
                MediaItem temp = new MediaItem();
                temp.setSelected(2);
                videos.add(i, temp);
                j += 7;
            }
            i++;
        }

        adapter = new VideoAdapter(VideoListActivity.this, videos, allVideos, screenWidth, true, "video");

        recyclerView = findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_toolbar, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        // search_src_text is the text field inside the AppCompat SearchView.
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(Color.WHITE);
        editText.setHint("Search here");
        editText.setHintTextColor(getResources().getColor(R.color.colorLightGray));

        try {
            // Sets TextView's private cursor drawable field through reflection to use item_cursor;
            // any failure is caught and printed, so the rest of the menu setup still runs.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, R.drawable.item_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setColorFilter(Color.WHITE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // IME_ACTION_NONE shows no action button on the keyboard for this field.
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Drops cached item views before each filter pass, on both change and submit.
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(newText);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(query);
                return false;
            }
        });
        MenuItem toCheckMenuItem = null;
        // Codes 0 to 7 match the values that onOptionsItemSelected passes to reloadSorted for the
        // same menu ids.
        switch (sortPrefs.getSortOrder()) {
            case 0:
                toCheckMenuItem = menu.findItem(R.id.dnf);
                break;
            case 1:
                toCheckMenuItem = menu.findItem(R.id.dof);
                break;
            case 2:
                toCheckMenuItem = menu.findItem(R.id.dulf);
                break;
            case 3:
                toCheckMenuItem = menu.findItem(R.id.dusf);
                break;
            case 4:
                toCheckMenuItem = menu.findItem(R.id.faz);
                break;
            case 5:
                toCheckMenuItem = menu.findItem(R.id.fza);
                break;
            case 6:
                toCheckMenuItem = menu.findItem(R.id.slf);
                break;
            case 7:
                toCheckMenuItem = menu.findItem(R.id.ssf);
                break;
        }
        toCheckMenuItem.setChecked(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.dnf:
                // Choosing the order that is already checked does nothing, so the list is reloaded
                // only when the order actually changes.
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(0);
                }
                break;
            case R.id.dof:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(1);
                }
                break;
            case R.id.dulf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(2);
                }
                break;
            case R.id.dusf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(3);
                }
                break;
            // Search only expands the action view, so it returns without reaching the superclass.
            case R.id.search:
                return true;
            case R.id.faz:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(4);
                }
                break;
            case R.id.fza:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(5);
                }
                break;
            case R.id.slf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(6);
                }
                break;
            case R.id.ssf:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    reloadSorted(7);
                }
                break;

        }
        // Sort items also end here after any reload; the up arrow is handled separately by
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(menuItem);
    }
}
