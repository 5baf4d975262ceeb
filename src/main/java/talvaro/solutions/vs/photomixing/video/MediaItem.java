/*
 * Holds one video row as MediaLoader.loadVideos builds it, with size, date and duration already
 * turned into display strings instead of raw numbers. It implements Serializable, so a whole item
 * can be put into a Bundle or Intent extra.
 */
package talvaro.solutions.vs.photomixing.video;

import java.io.Serializable;

public class MediaItem implements Serializable {

    private String id;
    private String size;
    private String date;
    public String path;
    public String displayName;
    /**
     * Stays null when loadVideos cannot read the file's duration, because that failure is caught
     * and the item is still kept.
     */
    private String duration;
    public int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
