package com.cisco.wf.subsystems.jtapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Names a group by its id and channel class, as a route lists the groups its calls need before the
 * groups exist; the routes are found again by the groups they list.
 */
final class GroupInfo {
  /** GroupInfo -> routes listing it. */
  private static final Map routes = new HashMap();

  private final int id;
  private final Class channelClass;

  GroupInfo(int id, Class channelClass) {
    this.id = id;
    this.channelClass = channelClass;
  }

  int getId() {
    return id;
  }

  Class getChannelClass() {
    return channelClass;
  }

  /** A group of this id whose channels are of this info's class (or a subclass). */
  boolean matches(GroupInfo group) {
    // Not symmetric: an info for a base class matches groups of any subclass, not the reverse; a
    // group with no class never matches.
    return id == group.id && group.channelClass != null && channelClass.isAssignableFrom(group.channelClass);
  }

  static void addRoute(GroupInfo info, TAPIPortGroup.Route route) {
    synchronized (routes) {
      ArrayList l = (ArrayList) routes.get(info);
      if (l == null) {
        routes.put(info, l = new ArrayList());
      }
      // A route appears at most once per info, however often it is added.
      if (!l.contains(route)) {
        l.add(route);
      }
    }
  }

  static void removeRoute(GroupInfo info, TAPIPortGroup.Route route) {
    synchronized (routes) {
      ArrayList l = (ArrayList) routes.get(info);
      // The entry goes once its last route does, so no empty lists stay in the map.
      if (l != null && l.remove(route) && l.isEmpty()) {
        routes.remove(info);
      }
    }
  }

  /** The routes listing a group that matches the given one. */
  static ArrayList getRoutes(GroupInfo group) {
    ArrayList result = new ArrayList();
    synchronized (routes) {
      for (Iterator i = routes.entrySet().iterator(); i.hasNext();) {
        Map.Entry e = (Map.Entry) i.next();
        if (((GroupInfo) e.getKey()).matches(group)) {
          result.addAll((ArrayList) e.getValue());
        }
      }
    }
    return result;
  }

  public boolean equals(Object o) {
    return o instanceof GroupInfo && ((GroupInfo) o).id == id && ((GroupInfo) o).channelClass == channelClass;
  }

  public int hashCode() {
    // Throws on a null class, so infos used as keys need one. Equality, unlike matches(), needs
    // the exact class.
    return id ^ channelClass.hashCode();
  }

  public String toString() {
    return channelClass.getName() + "#" + id;
  }
}
