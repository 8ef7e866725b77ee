package bravarix;

/** Source of the proxy and authentication behaviour of connections, carried by a ConnectionContext. */
public interface ConnectionAgent {
}
