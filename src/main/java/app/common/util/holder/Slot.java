/*
 * Passes one object from put to the next get: get returns it once, then null until another put.
 */
package app.common.util.holder;

/**
 * Holds at most one object; get() hands it out and leaves the slot empty.
 */
public class Slot
{
    private Object value;

    public void put(Object obj)
    {
        value = obj;
    }

    public Object get()
    {
        Object obj = value;
        value = null;
        return obj;
    }
}
