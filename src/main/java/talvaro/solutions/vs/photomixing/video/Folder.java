/*
 * Holds one video bucket as MediaLoader.loadBuckets fills it in: its id, its display name, the
 * path of its newest video, and its video count kept as a string.
 */
package talvaro.solutions.vs.photomixing.video;

public class Folder {

    public String bucketId;
    public String videoCount;
    public String displayName;
    public String path;
    /**
     * loadBuckets sets this to 1 for every folder it returns.
     */
    public int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
