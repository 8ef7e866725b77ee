/*
 * Empty type whose only use here is to select package-level constructors, passed as null.
 */
package bravarix;

class ConstructorMarker {}
