package com.cisco.prompt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A prompt queue that keeps the prompts in a list; allFiles tells whether they all play from
 * files.
 */
public class SimplePromptQueue implements PromptQueue {
    protected final List list = new ArrayList();
    protected boolean allFiles = true;

    public synchronized PromptQueue append(Prompt prompt) throws PromptException {
        list.add(prompt);
        if (!(prompt instanceof SystemPrompt || prompt instanceof UserPrompt
              || prompt instanceof FilePrompt || prompt instanceof SilencePrompt)) {
            allFiles = false;
        }
        return this;
    }

    public synchronized void clear() {
        list.clear();
        allFiles = true;
    }

    public synchronized int size() {
        return list.size();
    }

    public synchronized Iterator iterator() {
        return new ArrayList(list).iterator();
    }

    /** Appends the queued prompts to another queue. */
    public synchronized void appendTo(PromptQueue queue) throws PromptException {
        for (int i = 0; i < list.size(); i++) {
            queue.append((Prompt)list.get(i));
        }
    }

    public synchronized String toString() {
        return list.toString();
    }
}
