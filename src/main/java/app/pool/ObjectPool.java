/*
 * Keeps released objects on an ArrayList that acts as a stack, and calls create() only when that
 * list is empty.
 */
package app.pool;

import java.util.ArrayList;

public abstract class ObjectPool
{
    private ArrayList pool;

    protected abstract Object create();

    public ObjectPool()
    {
        pool = new ArrayList();
    }

    public void release(Object object)
    {
        pool.add(object);
    }

    public Object acquire()
    {
        int size = pool.size();
        // Removing the last index means no elements shift; after three releases, acquire returns
        // the third object released.
        return (size != 0) ? pool.remove(size - 1) : create();
    }
}
