/*
 * Hands out an object taken from a Slot, and calls the subclass's create() whenever the slot
 * yields null; recycle hands an object back to the slot.
 */
package app.pool;

import app.common.util.holder.Slot;

public abstract class AbstractRecycler
{
    private Slot slot;

    protected abstract Object create();

    public AbstractRecycler()
    {
        slot = new Slot();
    }

    public void recycle(Object obj)
    {
        slot.put(obj);
    }

    public Object obtain()
    {
        Object obj = slot.get();
        if (obj == null)
            obj = create();

        return obj;
    }
}
