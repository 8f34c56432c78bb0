package hr.cs.aviion.tv.animation;

/**
 * Provides empty bodies for all four callbacks, so subclasses override only the ones they need.
 */
public abstract class AnimatorListenerAdapter2 implements f.e.a.a.a_2 {
    @Override
    public void a(f.e.a.a animation) {

    }

    @Override
    public void b(f.e.a.a animation) {

    }

    @Override
    public void c(f.e.a.a animation) {

    }

    @Override
    public void d(f.e.a.a animation) {

    }
}
