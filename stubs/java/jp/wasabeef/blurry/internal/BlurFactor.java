// Stand-in for Blurry 3.x's BlurFactor (served Blurry 4.x keeps it package-private): the size, radius, sampling and tint of a blur.
package jp.wasabeef.blurry.internal;

import android.graphics.Color;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color = Color.TRANSPARENT;
}
