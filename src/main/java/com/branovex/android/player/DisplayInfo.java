package com.branovex.android.player;

/**
 * Describes certain aspects of the currently selected display or presentation focused routes.
 */
public class DisplayInfo {

    /**
     * {@code true} if the selected route plays back remotely.
     */
    public final boolean remote;
    /**
     * {@code true} if every usable display is reported as secure and supports protected buffers.
     */
    public final boolean secure;
    /**
     * The number of usable displays.
     */
    public final int displayCount;
    /**
     * The number of discovered presentation displays.
     */
    public final int presentationDisplayCount;


    /**
     * Package-private, so only this package creates instances.
     */
    DisplayInfo(boolean remote, boolean secure, int displayCount, int presentationDisplayCount) {
        this.remote = remote;
        this.secure = secure;
        this.displayCount = displayCount;
        this.presentationDisplayCount = presentationDisplayCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DisplayInfo.class != o.getClass()) return false;

        DisplayInfo that = (DisplayInfo) o;

        if (remote != that.remote) return false;
        if (secure != that.secure) return false;
        if (displayCount != that.displayCount) return false;
        return presentationDisplayCount == that.presentationDisplayCount;

    }

    @Override
    public int hashCode() {
        int result = (remote ? 1 : 0);
        result = 31 * result + (secure ? 1 : 0);
        result = 31 * result + displayCount;
        result = 31 * result + presentationDisplayCount;
        return result;
    }

    @Override
    public String toString() {
        return "DisplayInfo{" +
                "remote=" + remote +
                ", secure=" + secure +
                ", numberOfTotalDisplays=" + displayCount +
                ", numberOfPresentationDisplays=" + presentationDisplayCount +
                '}';
    }
}
