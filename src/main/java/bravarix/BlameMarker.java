/*
 * Declares an empty package-private class that has no members.
 */
package bravarix;

class BlameMarker {}
