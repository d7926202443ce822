/*
 * An event that carries its source and, optionally, the EditorTree it concerns; its public exists
 * and enabled flags start true for receivers to change.
 */
package com.cisco.wfframework.editor.workflow;

import java.util.EventObject;

public class WFUpdateActionEvent extends EventObject
{

    public boolean   exists = true;
    public boolean   enabled = true;
    private EditorTree tree = null;

    public WFUpdateActionEvent(Object source, EditorTree seltree)
    {
        super(source);
        tree  = seltree;
    }

    public WFUpdateActionEvent(Object source)
    {
        super(source);
    }

    public EditorTree getTreeView()
    {
        return tree;
    }
}
