/*
 * Stand-in for the telephony server as its client library shows it (see StandInPeer): holds
 * addresses (CTI ports, route points, outside numbers), their terminals and the calls between
 * them, moves calls through offered, alerting, established and disconnected, and raises the
 * provider, address and call events on its own event thread, as the real library does.
 * The methods placeCall, addPort, addRoutePoint, setInService, CallImpl.setCallerMedia,
 * CallImpl.sendDigits, CallImpl.getDigitsHeard and CallImpl.hangUp play the part of the outside
 * world (a caller, the administrator). When a CTI port answers a call whose caller has a media
 * address, the port's terminal hears that its RTP output goes there and its RTP input arrives on
 * a free UDP port of loopback (G.711 mu-law, 20 ms packets).
 */
package com.cisco.jtapi.standin;

import com.cisco.jtapi.extensions.CiscoAddrCreatedEv;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrRemovedEv;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallCtlConnOfferedEv;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoConnection;
import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoTerminal;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.Call;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.TerminalObserver;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlConnEstablishedEv;
import javax.telephony.callcontrol.events.CallCtlConnFailedEv;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallActiveEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.CallInvalidEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnConnectedEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ConnDisconnectedEv;
import javax.telephony.events.Ev;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvShutdownEv;
import javax.telephony.events.TermEv;
import javax.telephony.events.TermConnActiveEv;
import javax.telephony.events.TermConnDroppedEv;
import javax.telephony.events.TermConnRingingEv;
import javax.telephony.media.MediaTerminalConnection;
import javax.telephony.media.events.MediaTermConnDtmfEv;

public class StandInProvider implements Provider {
    private final String name;
    private final String login;
    private final String password;
    private int state = OUT_OF_SERVICE;
    private final Map addresses = new LinkedHashMap();
    private final Map outside = new LinkedHashMap();
    private final List calls = new ArrayList();
    private final List observers = new ArrayList();
    private final ExecutorService eventThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JTAPI stand-in events");
        t.setDaemon(true);
        return t;
    });
    private int nextCallId = 1;

    StandInProvider(String name, String login, String password) {
        this.name = name;
        this.login = login;
        this.password = password;
    }

    boolean accepts(String user, String passwd) {
        return login == null || (login.equals(user) && (password == null || password.equals(passwd)));
    }

    /** Runs the delivery on the event thread, after what was raised before. */
    void deliver(Runnable r) {
        if (!eventThread.isShutdown()) {
            eventThread.execute(r);
        }
    }

    /** Tells each of the observers (as the list stands now, read under lock) on the event thread. */
    void toObservers(Object lock, List observers, final Consumer<Object> tell) {
        final Object[] obs;
        synchronized (lock) {
            obs = observers.toArray();
        }
        deliver(() -> {
            for (int i = 0; i < obs.length; i++) {
                tell.accept(obs[i]);
            }
        });
    }

    private void toProviderObservers(final ProvEv ev) {
        toObservers(this, observers, o -> ((ProviderObserver)o).providerChangedEvent(new ProvEv[] { ev }));
    }

    /** A CTI port: an address with its own terminal of the same name. */
    public Addr addPort(String dn) {
        return add(new Addr(dn));
    }

    /** A route point: calls to it are offered to its call observers to be routed on. */
    public Addr addRoutePoint(String dn) {
        return add(new RoutePoint(dn));
    }

    /** A phone (an agent's extension): a call offered to it rings there at once, for its user to answer. */
    public Addr addPhone(String dn) {
        return add(new Phone(dn));
    }

    private Addr add(Addr a) {
        synchronized (this) {
            addresses.put(a.name, a);
        }
        if (state == IN_SERVICE) {
            toProviderObservers((ProvEv)Events.make(CiscoAddrCreatedEv.class, Ev.CAUSE_NORMAL,
                                                    "getProvider", this, "getAddress", a));
        }
        return a;
    }

    public void removeAddress(String dn) {
        Addr a;
        synchronized (this) {
            a = (Addr)addresses.remove(dn);
        }
        if (a != null) {
            toProviderObservers((ProvEv)Events.make(CiscoAddrRemovedEv.class, Ev.CAUSE_NORMAL,
                                                    "getProvider", this, "getAddress", a));
        }
    }

    /** Puts an address in or out of service; cause as the address event carries it. */
    public void setInService(String dn, boolean inService, int cause) {
        Addr a = (Addr)addresses.get(dn);
        a.terminal.state = inService ? CiscoTerminal.IN_SERVICE : CiscoTerminal.OUT_OF_SERVICE;
        final AddrEv ev = (AddrEv)Events.make(inService ? CiscoAddrInServiceEv.class : CiscoAddrOutOfServiceEv.class,
                                              cause, "getAddress", a);
        toObservers(a, a.observers, o -> ((AddressObserver)o).addressChangedEvent(new AddrEv[] { ev }));
    }

    /** An outside caller dials dn: the call is offered at dn. */
    public CallImpl placeCall(String caller, String dn) throws InvalidPartyException {
        CallImpl call = newCall();
        Conn from = call.connect(outsideAddress(caller), Connection.CONNECTED, CallControlConnection.ESTABLISHED);
        call.calling = from.addr;
        call.called = address(dn);
        call.raise(CallActiveEv.class, "getCall", call);
        call.raise(ConnCreatedEv.class, "getConnection", from);
        call.raise(ConnConnectedEv.class, "getConnection", from);
        call.offer(call.called);
        return call;
    }

    synchronized CallImpl newCall() {
        CallImpl c = new CallImpl(nextCallId++);
        calls.add(c);
        return c;
    }

    synchronized Addr outsideAddress(String dn) {
        Addr a = (Addr)addresses.get(dn);
        if (a == null) {
            a = (Addr)outside.get(dn);
        }
        if (a == null) {
            a = new Addr(dn);
            a.outside = true;
            outside.put(dn, a);
        }
        return a;
    }

    synchronized Addr address(String dn) throws InvalidPartyException {
        Addr a = (Addr)addresses.get(dn);
        if (a == null) {
            throw new InvalidPartyException("unknown address " + dn);
        }
        return a;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * This returns an empty array when there are no addresses, where JTAPI's Provider.getAddresses
     * returns null.
     */
    public synchronized Address[] getAddresses() {
        return (Address[])addresses.values().toArray(new Address[0]);
    }

    public synchronized Address getAddress(String number) throws InvalidArgumentException {
        Addr a = (Addr)addresses.get(number);
        if (a == null) {
            throw new InvalidArgumentException("unknown address " + number);
        }
        return a;
    }

    /**
     * This returns an empty array when there are no addresses, where JTAPI's Provider.getTerminals
     * returns null.
     */
    public synchronized Terminal[] getTerminals() {
        List t = new ArrayList();
        for (Iterator i = addresses.values().iterator(); i.hasNext();) {
            t.add(((Addr)i.next()).terminal);
        }
        return (Terminal[])t.toArray(new Terminal[0]);
    }

    public Terminal getTerminal(String name) throws InvalidArgumentException {
        return ((Addr)getAddress(name)).terminal;
    }

    public Call createCall() throws InvalidStateException {
        if (state != IN_SERVICE) {
            throw new InvalidStateException("provider not in service");
        }
        return newCall();
    }

    /** The first observer brings the provider in service; every observer hears of it. */
    public void addObserver(ProviderObserver observer) {
        synchronized (this) {
            observers.add(observer);
            if (state == OUT_OF_SERVICE) {
                state = IN_SERVICE;
            }
        }
        final ProvEv ev = (ProvEv)Events.make(ProvInServiceEv.class, Ev.CAUSE_NORMAL, "getProvider", this);
        deliver(() -> observer.providerChangedEvent(new ProvEv[] { ev }));
    }

    public synchronized void removeObserver(ProviderObserver observer) {
        observers.remove(observer);
    }

    public void shutdown() {
        synchronized (this) {
            if (state == SHUTDOWN) {
                return;
            }
            state = SHUTDOWN;
        }
        toProviderObservers((ProvEv)Events.make(ProvShutdownEv.class, Ev.CAUSE_NORMAL, "getProvider", this));
        eventThread.shutdown();
    }

    public String toString() {
        return "StandInProvider[" + name + "]";
    }

    /** An address (a CTI port, or an outside number) and its terminal. */
    public class Addr implements Address {
        final String name;
        final Term terminal;
        boolean outside;
        final List observers = new ArrayList();
        final List callObservers = new ArrayList();

        Addr(String name) {
            this.name = name;
            this.terminal = new Term(this);
        }

        public String getName() {
            return name;
        }

        public Provider getProvider() {
            return StandInProvider.this;
        }

        public Terminal[] getTerminals() {
            return outside ? null : new Terminal[] { terminal };
        }

        public Connection[] getConnections() {
            List l = new ArrayList();
            synchronized (StandInProvider.this) {
                for (Iterator i = calls.iterator(); i.hasNext();) {
                    CallImpl c = (CallImpl)i.next();
                    Conn x = c.connectionAt(this);
                    if (x != null) {
                        l.add(x);
                    }
                }
            }
            return l.isEmpty() ? null : (Connection[])l.toArray(new Connection[0]);
        }

        public synchronized void addObserver(AddressObserver observer) {
            observers.add(observer);
        }

        public synchronized void removeObserver(AddressObserver observer) {
            observers.remove(observer);
        }

        public synchronized void addCallObserver(CallObserver observer) {
            callObservers.add(observer);
        }

        public synchronized void removeCallObserver(CallObserver observer) {
            callObservers.remove(observer);
        }

        public String toString() {
            return name;
        }
    }

    public class RoutePoint extends Addr implements RouteAddress {
        RoutePoint(String name) {
            super(name);
        }
    }

    public class Phone extends Addr {
        Phone(String name) {
            super(name);
        }
    }

    public class Term implements CiscoTerminal {
        final Addr addr;
        int state = IN_SERVICE;
        final List observers = new ArrayList();

        Term(Addr addr) {
            this.addr = addr;
        }

        public String getName() {
            return addr.name;
        }

        public Provider getProvider() {
            return StandInProvider.this;
        }

        public Address[] getAddresses() {
            return new Address[] { addr };
        }

        public TerminalConnection[] getTerminalConnections() {
            Connection[] cs = addr.getConnections();
            if (cs == null) {
                return null;
            }
            List l = new ArrayList();
            for (int i = 0; i < cs.length; i++) {
                l.add(((Conn)cs[i]).termConn);
            }
            return (TerminalConnection[])l.toArray(new TerminalConnection[0]);
        }

        public int getState() {
            return state;
        }

        public synchronized void addObserver(TerminalObserver observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public synchronized void removeObserver(TerminalObserver observer) {
            observers.remove(observer);
        }

        public String toString() {
            return "Terminal " + addr.name;
        }
    }

    /** A call: its connections and the observers that hear its events. */
    public class CallImpl implements CiscoCall, CallControlCall, CiscoCallID {
        final int id;
        final List conns = new ArrayList();
        final List observers = new ArrayList();
        Addr calling;
        Addr called;
        Addr lastRedirected;
        Addr current; // where the last redirect sent the call
        InetSocketAddress callerMedia;
        InetSocketAddress portMedia;
        final StringBuffer digitsHeard = new StringBuffer();

        CallImpl(int id) {
            this.id = id;
        }

        /** Where the caller's phone receives audio (RTP). */
        public void setCallerMedia(InetSocketAddress address) {
            callerMedia = address;
        }

        /** Where the port that answered receives the caller's audio (RTP), or null. */
        public synchronized InetSocketAddress getPortMedia() {
            return portMedia;
        }

        /** The port answered: its terminal hears where its RTP output goes and its input arrives. */
        void startMedia(final Term term) throws SocketException {
            if (callerMedia == null) {
                return;
            }
            InetSocketAddress in;
            try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                in = new InetSocketAddress(free.getLocalAddress(), free.getLocalPort());
            }
            synchronized (this) {
                portMedia = in;
            }
            Object out = Events.values(CiscoRTPOutputProperties.class, "getRemoteAddress", callerMedia.getAddress(),
                "getRemotePort", callerMedia.getPort(), "getPayloadType", 1, "getPacketSize", 20, "getBitRate", 64000);
            Object inProps = Events.values(CiscoRTPInputProperties.class, "getLocalAddress", in.getAddress(),
                "getLocalPort", in.getPort(), "getPayloadType", 1, "getPacketSize", 20, "getBitRate", 64000);
            final TermEv[] evs = {
                (TermEv)Events.make(CiscoRTPOutputStartedEv.class, Ev.CAUSE_NORMAL, "getTerminal", term, "getRTPOutputProperties", out),
                (TermEv)Events.make(CiscoRTPInputStartedEv.class, Ev.CAUSE_NORMAL, "getTerminal", term, "getRTPInputProperties", inProps) };
            toObservers(term, term.observers, o -> ((TerminalObserver)o).terminalChangedEvent(evs));
        }

        Conn connect(Addr a, int state, int ccState) {
            Conn c = new Conn(this, a, state, ccState);
            synchronized (this) {
                conns.add(c);
                for (Iterator i = a.callObservers.iterator(); i.hasNext();) {
                    Object o = i.next();
                    if (!observers.contains(o)) {
                        observers.add(o);
                    }
                }
            }
            return c;
        }

        /** Offers the call at a known address: a new connection there, offered to its observers; a phone rings. */
        void offer(Addr a) {
            Conn c = connect(a, Connection.INPROGRESS, CallControlConnection.OFFERED);
            raise(ConnCreatedEv.class, "getConnection", c);
            raise(CiscoCallCtlConnOfferedEv.class, "getConnection", c, "getCiscoCause", Integer.valueOf(0));
            if (a instanceof Phone) {
                try {
                    c.accept();
                } catch (InvalidStateException e) {
                    // offered just now
                }
            }
        }

        void raise(Class type, Object... values) {
            raise(type, Ev.CAUSE_NORMAL, values);
        }

        void raise(Class type, int cause, Object... values) {
            Object[] all = new Object[values.length + 2];
            System.arraycopy(values, 0, all, 0, values.length);
            all[values.length] = "getCall";
            all[values.length + 1] = this;
            final CallEv ev = (CallEv)Events.make(type, cause, all);
            toObservers(this, observers, o -> ((CallObserver)o).callChangedEvent(new CallEv[] { ev }));
        }

        synchronized Conn connectionAt(Addr a) {
            for (Iterator i = conns.iterator(); i.hasNext();) {
                Conn c = (Conn)i.next();
                if (c.addr == a && c.state != Connection.DISCONNECTED && c.state != Connection.FAILED) {
                    return c;
                }
            }
            return null;
        }

        /** The caller presses keys: each digit is heard on the active terminal connections. */
        public void sendDigits(String digits) {
            Connection[] cs = getConnections();
            for (int d = 0; d < digits.length(); d++) {
                for (int i = 0; cs != null && i < cs.length; i++) {
                    TermConn tc = ((Conn)cs[i]).termConn;
                    if (tc != null && tc.state == TerminalConnection.ACTIVE) {
                        raise(MediaTermConnDtmfEv.class, "getTerminalConnection", tc,
                              "getDtmfDigit", Character.valueOf(digits.charAt(d)));
                    }
                }
            }
        }

        /** The keys a port sent on the call, as the caller hears them. */
        public String getDigitsHeard() {
            return digitsHeard.toString();
        }

        /** The party at dn hangs up. */
        public void hangUp(String dn) throws Exception {
            Conn c = connectionAt(outsideAddress(dn));
            if (c != null) {
                c.disconnect();
            }
        }

        public synchronized int getState() {
            for (Iterator i = conns.iterator(); i.hasNext();) {
                int s = ((Conn)i.next()).state;
                if (s != Connection.DISCONNECTED && s != Connection.FAILED) {
                    return ACTIVE;
                }
            }
            return conns.isEmpty() ? IDLE : INVALID;
        }

        public Provider getProvider() {
            return StandInProvider.this;
        }

        public synchronized Connection[] getConnections() {
            List l = new ArrayList();
            for (Iterator i = conns.iterator(); i.hasNext();) {
                Conn c = (Conn)i.next();
                if (c.state != Connection.DISCONNECTED && c.state != Connection.FAILED) {
                    l.add(c);
                }
            }
            return l.isEmpty() ? null : (Connection[])l.toArray(new Connection[0]);
        }

        public synchronized void addObserver(CallObserver observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public synchronized void removeObserver(CallObserver observer) {
            observers.remove(observer);
        }

        /** An outbound call from the port address to dialedDigits. */
        public Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits) throws InvalidStateException {
            // origterm is ignored here, unlike JTAPI, where it names the originating terminal. The
            // provider's state is not checked either, though JTAPI requires IN_SERVICE.
            if (!conns.isEmpty()) {
                throw new InvalidStateException("call already connected");
            }
            Conn from = connect((Addr)origaddr, Connection.CONNECTED, CallControlConnection.ESTABLISHED);
            from.termConn.state = TerminalConnection.ACTIVE;
            calling = from.addr;
            called = outsideAddress(dialedDigits);
            raise(CallActiveEv.class);
            raise(ConnConnectedEv.class, "getConnection", from);
            raise(TermConnActiveEv.class, "getTerminalConnection", from.termConn);
            Conn to = connect(called, Connection.ALERTING, CallControlConnection.OFFERED);
            raise(ConnAlertingEv.class, "getConnection", to);
            return new Connection[] { from, to };
        }

        /** Ends the call: every connection is disconnected. */
        public void drop() throws InvalidStateException {
            // With no live connections this returns quietly, whereas JTAPI's drop requires an
            // ACTIVE call and throws InvalidStateException otherwise.
            Connection[] cs = getConnections();
            for (int i = 0; cs != null && i < cs.length; i++) {
                if (cs[i].getState() != Connection.DISCONNECTED) {
                    ((Conn)cs[i]).disconnect();
                }
            }
        }

        public CiscoCallID getCallID() {
            return this;
        }

        public int intValue() {
            return id;
        }

        public CiscoCall getCall() {
            return this;
        }

        public Address getCallingAddress() {
            return calling;
        }

        public Address getCalledAddress() {
            return called;
        }

        public Address getLastRedirectedAddress() {
            return lastRedirected;
        }

        public Address getCurrentCalledAddress() {
            return current != null ? current : called;
        }

        public String toString() {
            return "Call#" + id;
        }
    }

    /** A connection of a call at an address, with its terminal connection if the address has a terminal here. */
    public class Conn implements CallControlConnection, CiscoConnection {
        final CallImpl call;
        final Addr addr;
        final TermConn termConn;
        int state;
        int ccState;

        Conn(CallImpl call, Addr addr, int state, int ccState) {
            this.call = call;
            this.addr = addr;
            this.state = state;
            this.ccState = ccState;
            this.termConn = addr.outside ? null : new TermConn(this);
        }

        public synchronized int getState() {
            return state;
        }

        public synchronized int getCallControlState() {
            return ccState;
        }

        public Call getCall() {
            return call;
        }

        public Address getAddress() {
            return addr;
        }

        public TerminalConnection[] getTerminalConnections() {
            return termConn == null ? null : new TerminalConnection[] { termConn };
        }

        /** Takes an offered call: it rings at the terminal. */
        public void accept() throws InvalidStateException {
            synchronized (this) {
                if (ccState != CallControlConnection.OFFERED) {
                    throw new InvalidStateException("connection not offered: " + this);
                }
                state = Connection.ALERTING;
                ccState = CallControlConnection.ALERTING;
                if (termConn != null) {
                    termConn.state = TerminalConnection.RINGING;
                }
            }
            call.raise(ConnAlertingEv.class, "getConnection", this);
            if (termConn != null) {
                call.raise(TermConnRingingEv.class, "getTerminalConnection", termConn);
            }
        }

        /** Refuses an offered call: this connection fails. */
        public void reject() throws InvalidStateException {
            synchronized (this) {
                if (ccState != CallControlConnection.OFFERED) {
                    throw new InvalidStateException("connection not offered: " + this);
                }
                state = Connection.FAILED;
                ccState = CallControlConnection.FAILED;
            }
            call.raise(CallCtlConnFailedEv.class, "getConnection", this, "getCallControlCause",
                       Integer.valueOf(CallCtlEv.CAUSE_NORMAL));
        }

        /** Sends the call on to destination (busy while on a call, unless a route point); this connection leaves the call. */
        public Connection redirect(String destination) throws InvalidStateException, InvalidPartyException,
                                                              ResourceUnavailableException {
            // A busy destination is refused before this connection changes. Any live state may be
            // redirected here, while JTAPI allows redirect only from OFFERED or ALERTING.
            Addr dest = address(destination);
            if (!(dest instanceof RoutePoint) && dest.getConnections() != null) {
                throw new ResourceUnavailableException("busy " + destination);
            }
            synchronized (this) {
                if (state == Connection.DISCONNECTED || state == Connection.FAILED) {
                    throw new InvalidStateException("connection gone: " + this);
                }
                state = Connection.DISCONNECTED;
                ccState = CallControlConnection.DISCONNECTED;
            }
            call.lastRedirected = addr;
            call.current = dest;
            call.raise(ConnDisconnectedEv.class, "getConnection", this);
            synchronized (call) {
                call.observers.removeAll(addr.callObservers); // the route point no longer sees the call
            }
            call.offer(dest);
            return call.connectionAt(dest);
        }

        public void disconnect() throws InvalidStateException {
            synchronized (this) {
                if (state == Connection.DISCONNECTED) {
                    throw new InvalidStateException("connection already disconnected: " + this);
                }
                state = Connection.DISCONNECTED;
                ccState = CallControlConnection.DISCONNECTED;
                if (termConn != null) {
                    termConn.state = TerminalConnection.DROPPED;
                }
            }
            if (termConn != null) {
                call.raise(TermConnDroppedEv.class, "getTerminalConnection", termConn);
            }
            call.raise(ConnDisconnectedEv.class, "getConnection", this);
            Connection[] left = call.getConnections();
            if (left != null && left.length == 1) {
                ((Conn)left[0]).disconnect();
            } else if (left == null) {
                call.raise(CallInvalidEv.class);
            }
        }

        public String toString() {
            return "Conn[" + addr.name + "," + call + ",state=" + state + "]";
        }
    }

    public class TermConn implements CallControlTerminalConnection, MediaTerminalConnection {
        final Conn conn;
        int state = IDLE;
        boolean held;

        TermConn(Conn conn) {
            this.conn = conn;
        }

        public synchronized int getState() {
            return state;
        }

        public Terminal getTerminal() {
            return conn.addr.terminal;
        }

        public Connection getConnection() {
            return conn;
        }

        /** Answers a ringing call: the call is established here. */
        public void answer() throws InvalidStateException {
            synchronized (this) {
                if (state != RINGING) {
                    throw new InvalidStateException("terminal connection not ringing: " + this);
                }
                state = ACTIVE;
            }
            synchronized (conn) {
                conn.state = Connection.CONNECTED;
                conn.ccState = CallControlConnection.ESTABLISHED;
            }
            conn.call.raise(TermConnActiveEv.class, "getTerminalConnection", this);
            conn.call.raise(ConnConnectedEv.class, "getConnection", conn);
            conn.call.raise(CallCtlConnEstablishedEv.class, "getConnection", conn);
            try {
                // Unlike a real terminal connection, this can throw after the call is already
                // established and its events have been raised.
                conn.call.startMedia(conn.addr.terminal);
            } catch (SocketException e) {
                throw new InvalidStateException("no media port: " + e);
            }
        }

        /** Puts the active call on hold here. */
        public void hold() throws InvalidStateException {
            synchronized (this) {
                if (state != ACTIVE || held) {
                    throw new InvalidStateException("terminal connection not active: " + this);
                }
                held = true;
            }
            conn.call.raise(CallCtlTermConnHeldEv.class, "getTerminalConnection", this);
        }

        /** Takes the held call back. */
        public void unhold() throws InvalidStateException {
            synchronized (this) {
                if (!held) {
                    throw new InvalidStateException("terminal connection not held: " + this);
                }
                held = false;
            }
            conn.call.raise(TermConnActiveEv.class, "getTerminalConnection", this);
        }

        /** Sends keys on the active call: the caller hears them. */
        public void generateDtmf(String digits) throws InvalidStateException {
            synchronized (this) {
                if (state != ACTIVE) {
                    throw new InvalidStateException("terminal connection not active: " + this);
                }
            }
            // The digits are only recorded for getDigitsHeard, instead of being played as tones on
            // the media stream.
            conn.call.digitsHeard.append(digits);
        }

        public String toString() {
            return "TermConn[" + conn.addr.name + ",state=" + state + "]";
        }
    }
}
