/*
 * Factory that creates blank KeyStrokeEntry objects for ComponentRegistry.
 */
package bravarix;

final class KeyStrokeEntryFactory implements ComponentFactory {

    @Override
    public Persistable create() {
        return new KeyStrokeEntry();
    }
}
