/*
 * Stores boolean flags in a three-level tree keyed by fac, then sub, then lvl strings, with each
 * level a TreeMap ordered by stringCmp. Both set and get walk down through getSubMap and
 * getLvlMap. Those two create any missing inner map, so even a lookup of absent keys adds empty
 * entries that later show up through getFacIterator.
 */
package com.cisco.wf.admin;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

public class OptionMap
{

    private TreeMap facMap = new TreeMap(stringCmp);

    /**
     * Compares char codes at the first position where the strings differ, then compares lengths,
     * so "ab" sorts before "abc" (2 - 3 = -1) and "B" sorts before "a".
     */
    static final Comparator stringCmp = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            String s1 = (String)o1;
            String s2 = (String)o2;
            int len1 = s1.length();
            int len2 = s2.length();
            int n = Math.min(len1, len2);
            for(int i = 0; i < n; i++)
            {
                char c1 = s1.charAt(i);
                char c2 = s2.charAt(i);
                if(c1 != c2)
                    return c1 - c2;
            }

            return len1 - len2;
        }
    };


    private TreeMap getLvlMap(TreeMap subMap, String sub)
    {
        TreeMap map = (TreeMap)subMap.get(sub);
        if(map == null)
        {
            map = new TreeMap(stringCmp);
            subMap.put(sub, map);
        }
        return map;
    }

    public OptionMap()
    {
    }

    public void set(String fac, String sub, String lvl, boolean value)
    {
        TreeMap subMap = getSubMap(fac);
        TreeMap lvlMap = getLvlMap(subMap, sub);
        lvlMap.put(lvl, new Boolean(value));
    }

    /**
     * A flag that was never set reads as false, but the empty fac and sub maps made on the way
     * down stay in the tree.
     */
    public boolean get(String fac, String sub, String lvl)
    {
        TreeMap subMap = getSubMap(fac);
        TreeMap lvlMap = getLvlMap(subMap, sub);
        Boolean b = (Boolean)lvlMap.get(lvl);
        if(b != null)
            return b.booleanValue();
        else
            return false;
    }

    public TreeMap getSubMap(String fac)
    {
        TreeMap map = (TreeMap)facMap.get(fac);
        if(map == null)
        {
            map = new TreeMap(stringCmp);
            facMap.put(fac, map);
        }
        return map;
    }

    /**
     * Each entry has a fac key and its live sub-level TreeMap as the value, so changing that map
     * changes this OptionMap.
     */
    public Iterator getFacIterator()
    {
        return facMap.entrySet().iterator();
    }
}
