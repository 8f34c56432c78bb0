/*
 * When run, removes the listener's overlay view from its layout; this is the delayed final step of
 * the image move.
 */
package hr.cs.aviion.tv.animation;

class RemoveOverlayRunnable implements Runnable {
    final OverlayAnimationListener outer;

    RemoveOverlayRunnable(OverlayAnimationListener owner) {
        outer = owner;
    }

    @Override
    public void run() {
        OverlayAnimationListener listener = outer;
        listener.layout.removeView(listener.overlay);
    }
}
