/*
 * A single-method contract for objects that can free what they hold.
 */
package app.listener;

public interface Releasable {

    void release();
}
