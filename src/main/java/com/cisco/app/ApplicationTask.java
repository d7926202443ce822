package com.cisco.app;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * The run of an application for one trigger: its workflow task, its contacts, its state, and
 * the interruptions and exceptions other threads send to it.
 */
public abstract class ApplicationTask {
    /** The state of a task. */
    public interface State {
    }

    /** The state of a task that ended with an exception. */
    public interface Aborted extends State {
        ApplicationException getException();
    }

    /**
     * State of a task that aborted; toString() shows the exception, for example ABORTED[...].
     */
    public static class AbortedImpl implements Aborted {
        private final ApplicationException exception;

        public AbortedImpl(ApplicationException exception) {
            this.exception = exception;
        }

        public ApplicationException getException() {
            return exception;
        }

        public String toString() {
            return "ABORTED[" + exception + "]";
        }
    }

    /**
     * Fixed states that callers compare by identity; the name is used only by toString().
     */
    private static class Named implements State {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Shared instances; task state is compared against these with ==, never by name.
     */
    public static final State STARTED = new Named("STARTED");
    public static final State ENDED = new Named("ENDED");

    protected ApplicationTask() {
    }

    /** Returns the task the calling thread runs, or null. */
    public static ApplicationTask currentTask() {
        ApplicationManager m = ApplicationManager.getManager();
        return (m == null) ? null : m.currentTask();
    }

    /** Sleeps in the current task; interruptions sent to the task end the sleep. */
    public static void sleep(long timeout) throws InterruptedException, ApplicationException, ApplicationInterruption {
        ApplicationManager m = ApplicationManager.getManager();
        // Without a manager there is no task to interrupt, so this is a plain Thread.sleep.
        if (m == null) {
            Thread.sleep(timeout);
        } else {
            m.sleep(timeout);
        }
    }

    public abstract long getId();

    public abstract long getTime();

    public abstract State getState();

    public abstract boolean isActive();

    public abstract Application getApplication();

    public abstract ApplicationTrigger getTrigger();

    public abstract WFTask getTask();

    public abstract WFTask getDefaultTask();

    public abstract Iterator getContacts();

    public abstract boolean hasActiveContacts();

    protected abstract void addContact(Contact contact);

    protected abstract void removeContact(Contact contact);

    /** Throws a pending interruption or injected exception in the task's thread. */
    public abstract void isInterrupting() throws ApplicationException, ApplicationInterruption, InterruptedException;

    /** Sends an exception to be thrown in the task. */
    public abstract void inject(ApplicationException exception) throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Waits with no time limit until the interruption is taken or cleared.
     */
    public abstract void interrupt(ApplicationInterruption interruption) throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Interrupts the task, waiting at most timeout ms for it to take the interruption; the
     * observer is told when a refused interruption may be retried.
     */
    public abstract boolean interrupt(ApplicationInterruption interruption, long timeout, InterruptibleObserver observer) throws ApplicationTaskInactiveException, InterruptedException;

    /** Interrupts the task, waiting at most timeout ms for it to take the interruption. */
    public boolean interrupt(ApplicationInterruption interruption, long timeout) throws ApplicationTaskInactiveException, InterruptedException {
        // A null observer means that a refused interruption is never retried through an observer.
        return interrupt(interruption, timeout, null);
    }

    /**
     * Runs the action on the task's stack of interruptible actions, where interrupt() can reach
     * it.
     */
    public abstract Object doInterruptible(InterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException;

    /**
     * Runs the action while interruptions are held back; any held-back interruption is raised
     * after the action returns.
     */
    public abstract Object doUninterruptible(UninterruptibleAction action) throws ApplicationException, ApplicationInterruption, InterruptedException;

    /**
     * Waits at most timeout ms while the task is active. 0 waits until notified, and the call may
     * return early.
     */
    public abstract void join(long timeout) throws InterruptedException;
}
