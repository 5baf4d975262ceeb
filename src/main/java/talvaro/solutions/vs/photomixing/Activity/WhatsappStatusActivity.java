/*
 * Hosts a tabbed screen: a toolbar with an up arrow above a ViewPager whose pages come from
 * MainPagerAdapter, with the TabLayout mirroring those pages.
 */
package talvaro.solutions.vs.photomixing.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.MainPagerAdapter;

public class WhatsappStatusActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves like the back key; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsappvideolist);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Whatsapp status");
        // Guarded because getSupportActionBar can return null. The up arrow uses the app's own
        // back drawable.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.viewPager = findViewById(R.id.wtViewPager);
        this.tabLayout = findViewById(R.id.wtTabLayout);
        this.viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), this));
        // setupWithViewPager builds one tab per adapter page from the adapter's page titles, so
        // the adapter has to be set first.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
