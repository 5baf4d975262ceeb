/*
 * Builds the launcher screen. Its vertical list gets one row per bucket returned by
 * MediaLoader.loadBuckets, shown through FolderAdapter. A second button starts the status
 * activity.
 */
package talvaro.solutions.vs.photomixing.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.FolderAdapter;
import talvaro.solutions.vs.photomixing.video.MediaLoader;

/**
 * The launcher: one row per media-store folder holding videos, and the way to the WhatsApp status
 * screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The buckets are read once, on the main thread, while onCreate runs. Rows exist as soon
        // as setup finishes, and this code does not reload them later.
        recyclerView.setAdapter(new FolderAdapter(this, new MediaLoader(this).loadBuckets(), 1));
        findViewById(R.id.whatsapp).setOnClickListener(v -> startActivity(new Intent(this, WhatsappStatusActivity.class)));
    }
}
