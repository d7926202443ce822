package com.cisco.prompt;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A prompt generated from values (a number, a date, ...) by the generator of its type for the
 * context's locale.
 */
public abstract class GeneratedPrompt implements Playable {
    static final long serialVersionUID = 1L;

    /**
     * Selects the generator that PromptManager.getGenerator looks up.
     */
    private final String type;
    /**
     * The array is kept, not copied, and may be replaced by setArgs while the prompt is in use.
     */
    private Object[] args;

    /** One field of a constructor: its name and the classes its value may have. */
    public static class Field implements Serializable {
        private final String name;
        private final Class[] types;

        public Field(String name, Class... types) {
            this.name = name;
            this.types = types;
        }

        public String getName() {
            return name;
        }

        public Class[] getTypes() {
            return types;
        }
    }

    /** A way of building a prompt of a type: its name and its ordered fields. */
    public static class Constructor implements Serializable {
        private final String type;
        private final String name;
        private final Field[] fields;

        public Constructor(String type, String name, Field... fields) {
            this.type = type;
            this.name = name;
            this.fields = fields;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Field[] getFields() {
            return fields;
        }
    }

    protected GeneratedPrompt(String type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public String getType() {
        return type;
    }

    /**
     * Synchronized so a value set on one thread is seen by another playing the prompt.
     */
    public synchronized Object[] getArgs() {
        return args;
    }

    public synchronized void setArgs(Object[] args) {
        this.args = args;
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        // A null resolution plays nothing.
        Playable p = context.resolve(this);
        if (p != null) {
            p.appendTo(queue, context);
        }
    }

    public String toString() {
        Object[] a = getArgs();
        // Copes with null args, which setArgs allows.
        return "GeneratedPrompt[type=" + type + ",args=" + (a == null ? null : Arrays.asList(a)) + "]";
    }
}
