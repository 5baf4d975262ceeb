/*
 * Lists the player's playlist as cards with thumbnail, name and duration, and a tap jumps the
 * given ExoPlayer to that entry. onBindViewHolder hands each holder to bindItem, which stores the
 * position in the holder. The click listener reads that stored position as the player's item
 * index. The list's order must therefore match the player's queue order for a tap to reach the
 * matching video.
 */
package talvaro.solutions.vs.photomixing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

import talvaro.solutions.vs.photomixing.R;
import talvaro.solutions.vs.photomixing.video.MediaItem;

public class PlaylistAdapter extends RecyclerView.Adapter {

    public final SimpleExoPlayer player;
    private final Activity activity;
    private final List<MediaItem> playlists;

    public PlaylistAdapter(Activity activity, List<MediaItem> playlists, SimpleExoPlayer player) {

        this.activity = activity;
        this.playlists = playlists;
        this.player = player;

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlaylistViewHolder) holder, position);
    }

    public void bindItem(PlaylistViewHolder holder, int position) {

        holder.position = position;

        // Glide loads the thumbnail straight from the media file path.
        Glide.with(activity).load(playlists.get(position).getPath()).into(holder.thumbView);
        holder.nameView.setText(playlists.get(position).getDisplayName());
        holder.durationView.setText(playlists.get(position).getDuration());

    }

    public PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(activity).inflate(R.layout.playlist_card, parent, false));
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbView;
        final TextView nameView;
        final TextView durationView;
        /**
         * Set by bindItem; the click handler uses it as the player item index.
         */
        int position;

        PlaylistViewHolder(View v) {

            super(v);

            thumbView = v.findViewById(R.id.thumb);
            nameView = v.findViewById(R.id.name);
            durationView = v.findViewById(R.id.duration);

            // seekTo(index, 0L) starts the chosen item from its beginning; tapping row 2 jumps to
            // the third queue item at 0 ms.
            v.setOnClickListener(v1 -> player.seekTo(position, 0L));

        }

    }
}
