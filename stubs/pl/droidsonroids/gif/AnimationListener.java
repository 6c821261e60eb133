// Stand-in for droidsonroids' gif AnimationListener: told each time the animation has played through.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted();
}
