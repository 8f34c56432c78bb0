/*
 * Nine speeds run from fastest rewind through NORMAL to fastest forward; toString drops the
 * prefix, so FF_4X prints 4X and NORMAL stays whole.
 */
package hr.cs.aviion.seek;

/**
 * Speeds of rewind and fast forward.
 */
public enum SeekSpeed {
    RW_16X,
    RW_8X,
    RW_4X,
    RW_2X,
    NORMAL,
    FF_2X,
    FF_4X,
    FF_8X,
    FF_16X;

    @Override
    public String toString() {
        String normalString = this.name();
        return normalString.substring(normalString.indexOf("_") + 1, normalString.length());
    }
}
