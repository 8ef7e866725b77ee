/*
 * Told when a card slide starts and when it ends.
 */
package bravarix;

public interface WipeListener {

    void onStart();

    void onEnd();
}
