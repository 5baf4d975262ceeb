/*
 * Shows a list of media items as image cells, treating any item whose selected flag is 1 as an
 * image and every other item as an empty placeholder row. items is the displayed list with
 * placeholders mixed in, while originals holds only the real images. A tap hands originals to
 * ViewImageActivity and opens it at the tapped item's index in that list.
 */
package talvaro.solutions.vs.photomixing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import talvaro.solutions.vs.photomixing.Activity.ViewImageActivity;
import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class WtsupImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Displayed list, read by position in every callback; its indices count placeholders, so they
     * differ from the indices in originals.
     */
    List<MediaItem> items;
    List<MediaItem> originals;
    Activity activity;

    public WtsupImageAdapter(Activity activity, List<MediaItem> items, List<MediaItem> originals) {
        this.activity = activity;
        this.items = items;
        this.originals = originals;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for images and 2 for anything else, so an item with selected 2 or 0 both get
        // type 2.
        if(items.get(position).getSelected() != 1)
            return 2;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Both view types inflate the same layout.
        return new ImageViewHolder(inflater.inflate(R.layout.item_wtsupimage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only image rows (type 1) are bound; other rows are placeholders
        if(holder.getItemViewType() == 1){
            final ImageView image = holder.itemView.findViewById(R.id.wtsupImage);
            Glide.with(activity).load(items.get(position).getPath()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full image list goes to the viewer through a static setter rather than
                    // the intent, and is set before the activity starts.
                    ViewImageActivity.setImages(originals);
                    // position is the one captured at bind time; indexOf maps it into the
                    // placeholder-free list, e.g. with a placeholder at display index 6, display
                    // index 7 becomes index 6, and an item not found gives -1.
                    activity.startActivity(new Intent(activity, ViewImageActivity.class).putExtra("position",originals.indexOf(items.get(position))));
                }
            });
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
