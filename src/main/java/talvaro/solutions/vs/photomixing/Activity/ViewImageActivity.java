/*
 * Shows a swipeable full-screen pager over an image list that callers hand in through the static
 * setImages before starting the activity, opening at the index given in the "position" extra. The
 * position field tracks the page on screen: the page-change listener updates it and the counter,
 * and the share and save buttons both read the item at that index from the static list. Sharing
 * sends the file as a FileProvider content URI with read access granted. Saving copies the file
 * byte for byte into a folder under external storage and registers the copy with the media store.
 */
package talvaro.solutions.vs.photomixing.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.adapter.VideoPagerAdapter;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class ViewImageActivity extends AppCompatActivity {
    /**
     * Static so it survives the hand-off from the caller; it stays null until setImages runs,
     * which onCreate checks for.
     */
    public static List<MediaItem> images;
    RelativeLayout adLayout;
    CardView adRoot;
    ImageView backArrow;
    TextView counter;
    ViewPager imagePager;
    int position;
    ImageView saveImage;
    ImageView shareImage;

    /**
     * The list is kept by reference, so changes the caller makes to it later show up here.
     */
    public static void setImages(List<MediaItem> imagelist) {
        images = imagelist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process restarted by the system has lost the static list, so there is nothing to show.
        if (images == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_view_image);
        // Defaults to the first page when the extra is absent.
        this.position = getIntent().getIntExtra("position", 0);
        this.adRoot = findViewById(R.id.adsroot);
        this.adLayout = findViewById(R.id.adLayout);
        this.counter = findViewById(R.id.totTextView);
        this.backArrow = findViewById(R.id.backArrow);
        this.saveImage = findViewById(R.id.saveImage);
        this.shareImage = findViewById(R.id.shareImage);
        this.imagePager = findViewById(R.id.imageViewPager);
        // The adapter gets the same list, so pager index i and images.get(i) refer to the same
        // item.
        this.imagePager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), images));
        this.imagePager.setCurrentItem(this.position);
        // One-based counter: position 2 in a list of 5 reads "3/5".
        this.counter.setText((this.position + 1) + "/" + images.size());
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewImageActivity.this.finish();
            }
        });
        this.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile turns the path into a content URI under a fixed authority, which
                // has to match a provider declared for this app or the call throws; the
                // read-permission flag on the next line lets the receiving app open it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewImageActivity.this, "fashion.point.snv.maxplayer.provider", new File(ViewImageActivity.images.get(ViewImageActivity.this.position).getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey please check this application \nhttps://play.google.com/store/apps/details?id=" + ViewImageActivity.this.getPackageName());
                intent.setType("image/*");
                // Wrapping the intent in a chooser lets the user pick the target app each time.
                ViewImageActivity.this.startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        this.saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The destination sits under the root of shared external storage. If the
                    // folder cannot be created, opening the output stream throws, and the catch
                    // block reports the failure.
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    File myDir = new File(root + "/DCIM/WhatsappStatus");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    // The full millisecond time, so each save gets its own name.
                    long currentTimeMillis = System.currentTimeMillis();
                    String path = ViewImageActivity.images.get(ViewImageActivity.this.position).getPath();
                    // Keeps the source extension including the dot, so "/x/pic.jpg" gives ".jpg".
                    // A path with no dot makes lastIndexOf return -1, substring then throws, and
                    // the catch shows the failure toast.
                    String extension = path.substring(path.lastIndexOf("."));
                    File file = new File(myDir, "WhatsappImage_" + currentTimeMillis + extension);
                    FileInputStream fileInputStream = new FileInputStream(path);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    while (true) {
                        int len = fileInputStream.read(buf);
                        if (len <= 0) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    // The copy is registered with the media store by its file path and
                    // modification time so gallery apps can list it.
                    if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DATA, file.getPath());
                        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
                        ViewImageActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Toast.makeText(ViewImageActivity.this, "Saved :" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ViewImageActivity.this, "Save Failed,Please try again !", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ViewImageActivity.this, "Save Failed,Please try again !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, hence the outer-class qualifier. Keeping the
                // field current makes share and save act on the page that is visible.
                ViewImageActivity.this.position = position;
                ViewImageActivity.this.counter.setText((ViewImageActivity.this.position + 1) + "/" + ViewImageActivity.images.size());
            }
        });
    }
}
