/*
 * Lets an implementor report whether it is currently enabled.
 */
package bravarix;

public interface Enabled {
   boolean isEnabled();
}
