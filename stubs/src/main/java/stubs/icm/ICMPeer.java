package stubs.icm;

import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.ged125.ScriptRequest;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the ICM peer of the GED-125 subsystem: connects to the subsystem's TCP port, sends
 * one call (the number it was routed to, the call with its variables, the script to run on it) and
 * prints the result and the call's variables that come back.
 * Usage: ICMPeer host port routeAddress scriptId ANI CED [variable ...], where a variable is
 * "n=value" (call variable n, 1 to 10), "name=value" (expanded call variable) or "name[size]"
 * (expanded call variable array of size elements).
 */
public class ICMPeer {

    public static void main(String[] args) throws Exception {
        ExtendedCall call = new ExtendedCall(args[4], args[5]);
        // the expanded call variables defined on the call: name, and size for arrays (-1 for scalars)
        Map<String, Integer> defined = new LinkedHashMap<String, Integer>();
        for (int i = 6; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                String name = args[i].substring(0, args[i].indexOf('['));
                int size = Integer.parseInt(args[i].substring(name.length() + 1, args[i].length() - 1));
                call.defineExpVariable(name, size);
                defined.put(name, size);
            } else if (args[i].substring(0, eq).matches("[0-9]+")) {
                call.setVariable(Integer.parseInt(args[i].substring(0, eq)), args[i].substring(eq + 1));
            } else {
                call.defineExpVariable(args[i].substring(0, eq));
                call.setExpVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
                defined.put(args[i].substring(0, eq), -1);
            }
        }
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(args[2]);
            out.writeObject(call);
            out.writeObject(new ScriptRequest(args[3], ""));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            Call answered = (Call) in.readObject();
            Boolean result = (Boolean) in.readObject();
            System.out.println("result: " + (result == null ? "none" : result));
            System.out.println("CED: " + ((ExtendedCall) answered).getCED());
            for (int n = 1; n <= 10; n++) {
                if (answered.getVariable(n) != null) {
                    System.out.println("variable " + n + ": " + answered.getVariable(n));
                }
            }
            for (Map.Entry<String, Integer> v : defined.entrySet()) {
                if (v.getValue() < 0) {
                    System.out.println(v.getKey() + ": " + answered.getExpVariable(v.getKey()));
                }
                for (int i = 0; i < v.getValue(); i++) {
                    if (answered.getExpVariable(v.getKey(), i) != null) {
                        System.out.println(v.getKey() + "[" + i + "]: " + answered.getExpVariable(v.getKey(), i));
                    }
                }
            }
        }
    }
}
