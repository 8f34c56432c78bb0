/*
 * Declares a single method, setScrollEnabled, taking one boolean flag.
 */
package hr.cs.aviion.core.tv.common;

public interface ScrollLockable
{
    void setScrollEnabled(boolean gainFocus);
}
