package app.pool;

import java.util.HashMap;

/**
 * 对象池登记器
 */
public class RecyclerRegistry
{
    private HashMap pools;

    public RecyclerRegistry()
    {
        pools = new HashMap();
    }

    /**
     * 为类型登记对象池，已登记时不替换
     * @param clazz 类型
     * @param pool 对象池
     * @return 已登记的对象池，没有则为 null
     */
    public ObjectPool register(Class clazz, ObjectPool pool)
    {
        ObjectPool old = (ObjectPool)pools.get(clazz);
        // A pool stored as null reads back as null, so a later call replaces it.
        if (old == null)
            pools.put(clazz, pool);

        return old;
    }
}
