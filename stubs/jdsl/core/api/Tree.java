// Stand-in for the JDSL library's Tree, which no registry serves: only what IDtree calls.
package jdsl.core.api;

/**
 * An ordered tree: a root and, under every node, its children in insertion order.
 */
public interface Tree {
    public Position root();

    /**
     * Adds element as the last child of parent and returns its new position.
     */
    public Position insertLastChild(Position parent, Object element);

    public int numChildren(Position node);

    public PositionIterator children(Position node);

    /**
     * The other children of node's parent, node itself left out; none for the root.
     */
    public PositionIterator siblings(Position node);

    public boolean isRoot(Position node);
}
