package com.cisco.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A resource of the system (a user, ...) known by its class and id. Each resource class has a
 * loader; loaded and constructed resources are registered so they are found again by id.
 */
public abstract class Resource {
    /**
     * Both maps are guarded by synchronizing on the map itself; every access in this class does
     * so.
     */
    private static final Map loaders = new HashMap();
    /**
     * Keyed by class name and id, e.g. "a.B/7", so equal ids of different classes do not collide.
     */
    private static final Map resources = new HashMap();

    private final String id;
    private final String type;

    protected Resource(String id, String type) {
        this.id = id;
        this.type = type;
        synchronized (resources) {
            // Registered under the runtime class, so getResource finds it only when asked with
            // that exact class, not a superclass.
            resources.put(key(getClass(), id), this);
        }
    }

    private static String key(Class c, String id) {
        return c.getName() + '/' + id;
    }

    /** Registers the loader of the resources of the given class. */
    public static void addLoader(Class c, ResourceLoader loader) {
        synchronized (loaders) {
            loaders.put(c, loader);
        }
    }

    /**
     * Returns the resource of the given class and id, loading it when it is not registered yet;
     * null when no loader is registered or the loader fails.
     */
    public static Resource getResource(Class c, String id) {
        Resource r;
        synchronized (resources) {
            r = (Resource)resources.get(key(c, id));
        }
        if (r != null) {
            return r;
        }
        ResourceLoader loader;
        synchronized (loaders) {
            loader = (ResourceLoader)loaders.get(c);
        }
        if (loader == null) {
            return null;
        }
        // The loader runs without holding either lock, so a slow load does not block other
        // lookups.
        try {
            r = loader.load(id);
        } catch (ResourceLoadingException e) {
            return null;
        }
        // A null result is not registered, so the next call asks the loader again.
        if (r != null) {
            synchronized (resources) {
                resources.put(key(c, id), r);
            }
        }
        return r;
    }

    /** Returns all registered resources. */
    public static Iterator getResources() {
        synchronized (resources) {
            // A copy is returned, so callers may iterate while resources are being added.
            return new ArrayList(resources.values()).iterator();
        }
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public String paramString() {
        return "id=" + id + ",type=" + type;
    }

    public String toString() {
        return "Resource[" + paramString() + "]";
    }
}
