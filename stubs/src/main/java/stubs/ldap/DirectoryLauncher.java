package stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

/**
 * Stands in for the directory server of the configuration, users and profiles: an in-memory LDAP
 * server on loopback, without schema checks, holding the base context and its "ou=CCN Apps".
 * Usage: DirectoryLauncher [port [base [managerDN managerPassword]]]
 */
public class DirectoryLauncher {

    public static InMemoryDirectoryServer start(int port, String base, String managerDN, String managerPassword)
            throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(base);
        cfg.setSchema(null);
        cfg.addAdditionalBindCredentials(managerDN, managerPassword);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback",
                InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        String rdn = base.substring(0, base.indexOf(',') < 0 ? base.length() : base.indexOf(','));
        server.add("dn: " + base, "objectClass: top", "objectClass: organization", rdn.replace("=", ": "));
        server.add("dn: ou=CCN Apps, " + base, "objectClass: top", "objectClass: organizationalUnit", "ou: CCN Apps");
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3890;
        String base = args.length > 1 ? args[1] : "o=cisco.com";
        start(port, base, args.length > 3 ? args[2] : "cn=Directory Manager", args.length > 3 ? args[3] : "manager");
        System.out.println("directory listening on ldap://127.0.0.1:" + port + "/" + base);
    }
}
