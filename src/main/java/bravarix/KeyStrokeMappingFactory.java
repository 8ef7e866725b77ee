/*
 * Factory that creates empty KeyStrokeMappingStore objects for ComponentRegistry.
 */
package bravarix;

final class KeyStrokeMappingFactory implements ComponentFactory {

    @Override
    public Persistable create() {
        return new KeyStrokeMappingStore();
    }
}
