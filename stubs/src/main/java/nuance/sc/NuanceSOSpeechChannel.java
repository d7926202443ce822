/* Stand-in for the speech recognition SDK (nuance.sc): plain Java, no recognition server. */
package nuance.sc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import vcommerce.core.sc.CoreSpeechChannel;
import vcommerce.core.sc.EndOfSpeechEvent;
import vcommerce.core.sc.SpeechChannelListener;
import vcommerce.core.sc.StartOfSpeechEvent;
import vcommerce.core.util.AbortException;
import vcommerce.core.util.FatalException;
import vcommerce.core.util.KVSet;
import vcommerce.core.util.NonFatalException;
import vcommerce.core.util.RecResult;
import vcommerce.core.util.SessionEndedException;
import vcommerce.core.util.SingleResult;
import vcommerce.grammar.Expression;
import vcommerce.grammar.NLSlotCommand;
import vcommerce.grammar.NLValue;
import vcommerce.grammar.Rule;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.DynamicGrammarControl;
import vcommerce.sc.GrammarHandle;

/**
 * The speech objects' channel: queues prompts, plays them (here: records what was played) and
 * recognises what the caller says against a grammar. The caller's words come from the core
 * channel (CoreSpeechChannel.hear); they are matched against the grammar's main rule, and the NL
 * slot commands of the matched expressions fill the interpretation's slots.
 */
public class NuanceSOSpeechChannel {
    private final CoreSpeechChannel core;
    private final List listeners = new ArrayList();
    private final List queue = new ArrayList();
    private final List played = new ArrayList();
    private final DynamicGrammarControl dgc = new DynamicGrammarControl();
    private boolean bargeIn = true;
    private volatile String abortReason;
    private boolean recognizing;
    private boolean closed;

    public NuanceSOSpeechChannel(CoreSpeechChannel core) {
        this.core = core;
    }

    public CoreSpeechChannel getCoreSpeechChannel() { return core; }
    public DynamicGrammarControl getDynamicGrammarControl() { return dgc; }
    public void addSpeechChannelListener(SpeechChannelListener l) { listeners.add(l); }

    public void setBargeIn(boolean flag) { bargeIn = flag; }
    public void setStringParameter(String name, String value) throws FatalException, SessionEndedException, NonFatalException { core.setParameter(name, value); }
    public void setIntParameter(String name, int value) throws SessionEndedException, FatalException, NonFatalException { core.setParameter(name, Integer.valueOf(value)); }
    public void setFloatParameter(String name, float value) throws SessionEndedException, FatalException, NonFatalException { core.setParameter(name, Float.valueOf(value)); }

    public synchronized void appendPrompt(String file) throws FatalException, NonFatalException { queue.add(file); }
    public synchronized void appendTTS(String text) { queue.add("tts:" + text); }
    /** Queues a pause of the given length in seconds. */
    public synchronized void appendSilence(double seconds) throws FatalException, NonFatalException { queue.add("silence:" + Math.round(seconds * 1000)); }
    public synchronized void clearPrompts() { queue.clear(); }
    public synchronized String[] getPromptQueue() { return (String[]) queue.toArray(new String[queue.size()]); }
    /** The prompts played so far. */
    public synchronized String[] getPlayedPrompts() { return (String[]) played.toArray(new String[played.size()]); }

    public void abort() throws FatalException, NonFatalException { abort("aborted"); }
    /** Aborts a recognition in progress: it ends at once; without one the abort does nothing. */
    public synchronized void abort(String reason) throws FatalException, NonFatalException {
        if (recognizing) {
            abortReason = reason;
            CoreSpeechChannel.wake();
        }
    }
    public void close() { closed = true; }

    /** Plays the queued prompts (without waiting for the caller). */
    public void startPlay() throws SessionEndedException, FatalException, NonFatalException {
        if (closed) throw new SessionEndedException("channel closed");
        synchronized (this) {
            played.addAll(queue);
            queue.clear();
        }
    }

    /**
     * The bargeIn argument is ignored here: prompts are only recorded as played, so the caller can
     * never cut one short. With the SDK, barge-in lets the caller speak over a prompt.
     */
    public boolean play(boolean bargeIn) throws SessionEndedException, FatalException, NonFatalException, AbortException {
        check();
        synchronized (this) {
            played.addAll(queue);
            queue.clear();
        }
        return true;
    }

    /** Plays the queued prompts, then waits for the caller (client.NoSpeechTimeoutSecs, 5 by default). */
    public RecResult playAndRecognize(GrammarHandle handle)
            throws SessionEndedException, FatalException, NonFatalException, AbortException {
        synchronized (this) {
            recognizing = true;
        }
        String said;
        try {
            play(bargeIn);
            Object t = core.getParameter("client.NoSpeechTimeoutSecs");
            long timeout = (long) ((t instanceof Number ? ((Number) t).floatValue() : 5f) * 1000);
            said = core.listen(timeout, () -> abortReason != null);
        } catch (InterruptedException e) {
            throw new AbortException("interrupted");
        } finally {
            synchronized (this) {
                recognizing = false;
            }
        }
        check();
        if (said == null) return new RecResult("NO_SPEECH_TIMEOUT", null);
        // Start and end of speech are both signalled only after the whole utterance has arrived. A
        // live recognizer signals start when the caller begins speaking.
        for (Iterator i = listeners.iterator(); i.hasNext();) ((SpeechChannelListener) i.next()).handleStartOfSpeech(new StartOfSpeechEvent(this));
        for (Iterator i = listeners.iterator(); i.hasNext();) ((SpeechChannelListener) i.next()).handleEndOfSpeech(new EndOfSpeechEvent(this));
        String[] words = said.trim().toLowerCase().split("\\s+");
        Rule main = handle.getRuleSet().getRule(handle.getRuleName());
        if (main != null) {
            for (Iterator m = match(handle.getRuleSet(), main.getExpr(), words, 0, new HashMap()).iterator(); m.hasNext();) {
                Object[] r = (Object[]) m.next();
                if (((Integer) r[0]).intValue() == words.length) {
                    KVSet slots = new KVSet();
                    for (Iterator e = ((Map) r[1]).entrySet().iterator(); e.hasNext();) {
                        Map.Entry en = (Map.Entry) e.next();
                        slots.setObject((String) en.getKey(), en.getValue());
                    }
                    Vector interps = new Vector();
                    interps.add(slots);
                    return new RecResult("RECOGNITION", new SingleResult[] {new SingleResult(said, interps)});
                }
            }
        }
        return new RecResult("REJECT", null);
    }

    private void check() throws SessionEndedException, AbortException {
        if (closed) throw new SessionEndedException("channel closed");
        String r = abortReason;
        if (r != null) {
            abortReason = null;
            throw new AbortException(r);
        }
    }

    /** The ways the expression matches words from pos: Object[] {end position, slots}. */
    private static List match(RuleSet rs, Expression e, String[] w, int pos, Map slots) {
        List out = new ArrayList();
        int mod = e.getModifier();
        if (mod == '?' || mod == '*') out.add(new Object[] {Integer.valueOf(pos), slots});
        List once = matchOnce(rs, e, w, pos, slots);
        out.addAll(once);
        if (mod == '+' || mod == '*') {
            for (int i = 0; i < once.size(); i++) {
                Object[] r = (Object[]) once.get(i);
                int p = ((Integer) r[0]).intValue();
                if (p > pos) out.addAll(match(rs, e, w, p, (Map) r[1]));
            }
        }
        return out;
    }

    private static List matchOnce(RuleSet rs, Expression e, String[] w, int pos, Map slots) {
        List out = new ArrayList();
        if (e instanceof Expression.Word) {
            String t = ((Expression.Word) e).getText().replace("\"", "").toLowerCase();
            if (pos < w.length && w[pos].equals(t)) out.add(new Object[] {Integer.valueOf(pos + 1), slots});
        } else if (e instanceof Expression.Reference) {
            Rule r = rs.getRule(((Expression.Reference) e).getText());
            if (r != null) out.addAll(match(rs, r.getExpr(), w, pos, slots));
        } else if (e instanceof Expression.Sequence) {
            Expression.Container c = (Expression.Container) e;
            List cur = new ArrayList();
            cur.add(new Object[] {Integer.valueOf(pos), slots});
            for (int i = 0; i < c.numChildren(); i++) {
                List next = new ArrayList();
                for (int j = 0; j < cur.size(); j++) {
                    Object[] r = (Object[]) cur.get(j);
                    next.addAll(match(rs, c.getChild(i), w, ((Integer) r[0]).intValue(), (Map) r[1]));
                }
                cur = next;
            }
            out.addAll(cur);
        } else if (e instanceof Expression.Alternatives) {
            Expression.Container c = (Expression.Container) e;
            for (int i = 0; i < c.numChildren(); i++) out.addAll(match(rs, c.getChild(i), w, pos, slots));
        }
        if (e.hasNL()) {
            for (int i = 0; i < out.size(); i++) {
                Object[] r = (Object[]) out.get(i);
                Map s = new HashMap((Map) r[1]);
                Vector cmds = e.getNL().getCommands();
                for (int j = 0; j < cmds.size(); j++) {
                    if (cmds.get(j) instanceof NLSlotCommand) {
                        NLSlotCommand sc = (NLSlotCommand) cmds.get(j);
                        NLValue v = sc.getValue();
                        s.put(sc.getSlotName(), v instanceof NLValue.Token ? ((NLValue.Token) v).getToken() : String.valueOf(v));
                    }
                }
                r[1] = s;
            }
        }
        return out;
    }
}
