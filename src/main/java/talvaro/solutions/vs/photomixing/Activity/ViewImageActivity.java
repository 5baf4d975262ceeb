package talvaro.solutions.vs.photomixing.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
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

/**
 * Full-screen pager over the shared static image list. setImages must be called before this
 * activity starts, because onCreate reads the list's size at once.
 */
public class ViewImageActivity extends AppCompatActivity {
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
     * Stores the list in a static field, so every instance of this activity shows the same list
     * until it is replaced.
     */
    public static void setImages(List<MediaItem> imagelist) {
        images = imagelist;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A process restarted by the system has lost the static list, so there is nothing to show.
        if (images == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_view_image);
        // Index of the first page shown; 0 when the extra is absent. Share and save act on this
        // index, and onPageSelected keeps it in step with the visible page.
        this.position = getIntent().getIntExtra("position", 0);
        this.adRoot = (CardView) findViewById(R.id.adsroot);
        this.adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        this.counter = (TextView) findViewById(R.id.totTextView);
        this.backArrow = (ImageView) findViewById(R.id.backArrow);
        this.saveImage = (ImageView) findViewById(R.id.saveImage);
        this.shareImage = (ImageView) findViewById(R.id.shareImage);
        this.imagePager = (ViewPager) findViewById(R.id.imageViewPager);
        this.imagePager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), images));
        this.imagePager.setCurrentItem(this.position);
        // The counter is 1-based: position 0 of 5 images shows "1/5".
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
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(268435456);
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(ViewImageActivity.this, "fashion.point.snv.maxplayer.provider", new File(ViewImageActivity.images.get(ViewImageActivity.this.position).getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.TEXT", "Hey please check this application \nhttps://play.google.com/store/apps/details?id=" + ViewImageActivity.this.getPackageName());
                intent.setType("image/*");
                ViewImageActivity.this.startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        this.saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String sb = String.valueOf(Environment.getExternalStorageDirectory());
                    File file = new File(sb + "/DCIM/WhatsappStatus");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The full millisecond time, so each save gets its own name.
                    long currentTimeMillis = System.currentTimeMillis();
                    String path = ViewImageActivity.images.get(ViewImageActivity.this.position).getPath();
                    String path2 = ViewImageActivity.images.get(ViewImageActivity.this.position).getPath();
                    // Keeps the extension with its dot, for example ".jpg" from "dir/a.jpg". A
                    // path without a dot gives -1, and substring then throws into the catch below.
                    String substring = path.substring(path2.lastIndexOf("."));
                    File file2 = new File(file, "WhatsappImage_" + currentTimeMillis + substring);
                    FileInputStream fileInputStream = new FileInputStream(ViewImageActivity.images.get(ViewImageActivity.this.position).getPath());
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    // Copies in 1 KB chunks until read reports end of stream.
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    Toast makeText;
                    if (file2.exists()) {
                        // Registers the copy in MediaStore by its file path and modification time.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", file2.getPath());
                        contentValues.put("datetaken", Long.valueOf(file2.lastModified()));
                        ViewImageActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        makeText = Toast.makeText(ViewImageActivity.this, "Saved :" + file2.getAbsolutePath(), 0);
                    } else {
                        makeText = Toast.makeText(ViewImageActivity.this, "Save Failed,Please try again !", 0);
                    }
                    makeText.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ViewImageActivity.this, "Save Failed,Please try again !", 0).show();
                }
            }
        });
        this.imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Without this, share and save would still use the page the activity opened on.
                ViewImageActivity.this.position = i;
                ViewImageActivity.this.counter.setText((ViewImageActivity.this.position + 1) + "/" + ViewImageActivity.images.size());
            }
        });
    }
}
