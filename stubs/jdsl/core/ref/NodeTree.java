// Stand-in for the JDSL library's NodeTree, which no registry serves: only what IDtree calls.
package jdsl.core.ref;

import java.util.ArrayList;
import java.util.Iterator;

import jdsl.core.api.Position;
import jdsl.core.api.PositionIterator;
import jdsl.core.api.Tree;

/**
 * A tree of linked nodes; a new tree holds only its root, whose element is null.
 */
public class NodeTree implements Tree {

    private Node rootNode;

    public NodeTree() {
        rootNode = new Node(null, null);
    }

    public Position root() {
        return rootNode;
    }

    public Position insertLastChild(Position parent, Object element) {
        // In this stub, a position that is not one of its own nodes fails the cast with
        // ClassCastException, and a node from another tree is accepted, unlike JDSL's NodeTree,
        // which checks the position and throws InvalidAccessorException.
        Node child = new Node((Node) parent, element);
        ((Node) parent).children.add(child);
        return child;
    }

    public int numChildren(Position node) {
        return ((Node) node).children.size();
    }

    public PositionIterator children(Position node) {
        return new NodeIterator(new ArrayList(((Node) node).children));
    }

    public PositionIterator siblings(Position node) {
        ArrayList others = new ArrayList();
        Node parent = ((Node) node).parent;
        if (parent != null) {
            others.addAll(parent.children);
            others.remove(node);
        }
        return new NodeIterator(others);
    }

    public boolean isRoot(Position node) {
        return node == rootNode;
    }

    private static class Node implements Position {
        Node parent;
        Object element;
        ArrayList children;

        Node(Node parent, Object element) {
            this.parent = parent;
            this.element = element;
            children = new ArrayList(5);
        }

        public Object element() {
            return element;
        }
    }

    private static class NodeIterator implements PositionIterator {
        Iterator it;

        NodeIterator(ArrayList nodes) {
            it = nodes.iterator();
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        public Position nextPosition() {
            return (Position) it.next();
        }
    }
}
