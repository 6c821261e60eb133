/*
 * Keeps process-wide caches: one DaoManager per user name, and one object per class name made with
 * its no-arg constructor. Each entry is created lazily while the map's lock is held, so concurrent
 * callers with the same key get the same object. releaseAll closes every DaoManager's database and
 * empties both caches, and later calls create fresh entries. Reflection failures are thrown as
 * LibraryException.
 */
package cn.evledex.library.base;

import cn.evledex.library.exception.LibraryException;
import cn.evledex.library.database.manager.DaoManager;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DaoRegistry {

    private static final String className = DaoRegistry.class.getSimpleName();
    /**
     * Keyed by the fully qualified class name; getInstance casts the stored value back to T
     * without a check.
     */
    private static Map<String, Object> instances = Collections.synchronizedMap(new HashMap<String, Object>());

    private static Map<String, DaoManager> daoManagers = Collections.synchronizedMap(new HashMap<String, DaoManager>());

    public static DaoManager getDaoManager(String userName) {

        synchronized (DaoRegistry.class) {
            if (daoManagers == null) {
                daoManagers = Collections.synchronizedMap(new HashMap<String, DaoManager>());
            }
        }

        DaoManager daoManager;
        // The lock covers get, create and put, so one user name never gets two managers; a slow
        // constructor blocks other lookups while it runs.
        synchronized (daoManagers) {
            daoManager = daoManagers.get(userName);
            if (daoManager == null) {
                // Needs a public DaoManager(String) constructor, because getConstructor finds only
                // public ones.
                daoManager = createWithArgs(DaoManager.class, new Class[]{String.class}, new Object[]{userName});
                daoManagers.put(userName, daoManager);
            }
        }
        return daoManager;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        synchronized (DaoRegistry.class) {
            if (instances == null) {
                instances = Collections.synchronizedMap(new HashMap<String, Object>());
            }
        }

        Object instance;
        synchronized (instances) {
            instance = instances.get(clazz.getName());
            if (instance == null) {
                instance = createInstance(clazz);
                instances.put(clazz.getName(), instance);
            }
        }
        return (T) instance;
    }

    /**
     * Errors thrown inside the constructor arrive wrapped in InvocationTargetException and also
     * end up as LibraryException.
     */
    private static <T> T createWithArgs(Class<T> clazz, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<T> c = clazz.getConstructor(parameterTypes);
            return c.newInstance(args);
        } catch (InstantiationException e) {
            throw new LibraryException("创建对象实例失败!", e);
        } catch (Exception e) {
            throw new LibraryException("创建对象实例失败!", e);
        }
    }

    public static void releaseAll() {
        if (daoManagers != null) {
            // Holding the map's lock while iterating is required for a
            // Collections.synchronizedMap.
            synchronized (daoManagers) {
                for (String key : daoManagers.keySet()) {
                    daoManagers.get(key).closeDatabase();
                }
                daoManagers.clear();
            }
        }

        if (instances != null) {
            // Cached plain instances are only dropped, not closed.
            instances.clear();
        }
    }

    private static <T> T createInstance(Class<T> clazz) {
        try {
            // Needs an accessible no-arg constructor.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            throw new LibraryException("创建对象实例失败!", e);
        } catch (IllegalAccessException e) {
            throw new LibraryException("创建对象实例失败!", e);
        }
    }

    /**
     * The caches are static, so collecting any DaoRegistry object releases every cached manager.
     */
    @Override
    protected void finalize() throws Throwable {
        releaseAll();
        super.finalize();
    }
}
