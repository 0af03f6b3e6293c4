// Stand-in for the JDSL library's PositionIterator, which no registry serves: only what IDtree calls.
package jdsl.core.api;

/**
 * Walks over positions once, in the order the container gives them.
 */
public interface PositionIterator {
    public boolean hasNext();
    public Position nextPosition();
}
