package hr.cs.aviion.resources;

/**
 * Animation resource ids: the platform's fades.
 */
public final class AnimRes {
    public static final int fadein = android.R.anim.fade_in;
    public static final int fadeout = android.R.anim.fade_out;
}
