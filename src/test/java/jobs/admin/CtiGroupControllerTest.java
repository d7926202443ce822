package jobs.admin;

import static org.junit.Assert.*;

import com.cisco.License.License;
import com.cisco.appadmin.jtapi.ui.CTIGroupController;
import com.cisco.config.group.subsystem.GroupConfigListener;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.config.trigger.TriggerConfig;
import com.cisco.jtapi.standin.StandInPeer;
import com.cisco.jtapi.standin.StandInProvider;
import com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.SubsystemJTAPI;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;

import jobs.app.AppManagers;

import org.junit.Test;

/**
 * The CTI port group page adds a group. The associate page lists the ports the running JTAPI
 * subsystem offers (over RMI) less those a group holds; saving the new group stores it in the group
 * repository, whose listener, the subsystem, makes the group with its port. The subsystem's start is
 * refused by the licence check; the test begins behind it (its tracing, provider, group listener and
 * remote interface set up as its init does).
 */
public class CtiGroupControllerTest {

    static Object call(Class c, String name, Object... args) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The page's request with its parameters, handled by the controller. */
    static CTIGroupController page(String... params) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (o, m, a) -> m.getName().equals("getParameter") ? p.get(a[0]) : null);
        CTIGroupController c = new CTIGroupController(req, null);
        c.execute();
        return c;
    }

    /** The subsystem's running port group of the id. */
    static TAPIPortGroup running(int id) {
        return SubsystemJTAPI.getTAPIPortGroup(id);
    }

    @Test
    public void pageAddsACtiPortGroup() throws Exception {
        assertFalse(new License().checkout(SubsystemJTAPI.class.getName()));
        AppManagers.init(); // the application subsystem's managers (executors, channels)
        StandInProvider cm = StandInPeer.getInstance().defineProvider("cm-adm", "adm", "pw");
        cm.addPort("5101");
        cm.addPort("5102");
        Provider provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("cm-adm;login=adm;passwd=pw");
        provider.addObserver(evs -> { });
        SubsystemJTAPI ss = new SubsystemJTAPI();
        call(SubsystemJTAPI.class, "initTracing");
        Set providers = (Set) field(SubsystemJTAPI.class, null, "providers");
        providers.add(provider);
        GroupRepositoryManagerImpl repo = GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl();
        call(TAPIPortGroup.class, "init", field(SubsystemJTAPI.class, null, "jtapiLog"), null);
        call(TAPIPortGroup.class, "init", null, repo, new TriggerConfig());
        GroupConfigListener listener = (GroupConfigListener) field(SubsystemJTAPI.class, ss, "groupConfigListener");
        repo.addGroupListener(listener, JTAPICallControlChannel.class, "Cisco CTI Port");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        Constructor rc = Class.forName(SubsystemJTAPI.class.getName() + "$RemoteImpl").getDeclaredConstructor(SubsystemJTAPI.class);
        rc.setAccessible(true);
        Remote remote = (Remote) rc.newInstance(ss);
        registry.rebind(RemoteSubsystemJTAPI.SERVICE_NAME, remote);
        System.setProperty("com.cisco.config.rmi.port", String.valueOf(port));
        try {
            int id = new CTIGroupController().getNextAvailGroupId();
            CTIGroupController c = page("request_type", "update_new", "groupid", String.valueOf(id),
                "description", "Sales ports", "ctiportlist", "5101", "noofports", "1");
            assertEquals("ctigroup_list.jsp", c.getNextPage());
            GroupData g = repo.getGroup(JTAPICallControlChannel.class, id);
            assertTrue(c.getGroupList().contains(g));
            assertEquals("Sales ports", g.getDescription());
            assertEquals("redirecting.party", g.getAttribute("css.redirect"));
            // the running subsystem made the group with its port
            TAPIPortGroup group = running(id);
            assertEquals("5101", ((TAPIPortGroup.Port) group.getChannels().next()).getNumberStr());

            // the associate page now offers only the port no group holds
            c = page("request_type", "associate");
            assertEquals("ctigroup_associate.jsp", c.getNextPage());
            assertEquals(Collections.singleton("5102"), c.getPorts().keySet());

            page("request_type", "delete", "groupid", String.valueOf(id));
            assertNull(running(id));
        } finally {
            System.clearProperty("com.cisco.config.rmi.port");
            repo.removeGroupListener(listener);
            providers.remove(provider);
            UnicastRemoteObject.unexportObject(remote, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
