// Stand-in for the JDSL library's Position, which no registry serves: only what IDtree calls.
package jdsl.core.api;

/**
 * A place in a container that holds one element.
 */
public interface Position {
    public Object element();
}
