/*
 * Static helpers for looking at the local network, probing ports, quoting command-line arguments
 * and checking small strings, plus a static table of credential entries filled once when the class
 * loads. Most reachability checks rest on isIpPortReachable, a TCP connect with a short timeout,
 * and isPortAvailable and the free-port search build on it. Address lookups go through getMyAllIp,
 * which walks the network interfaces and feeds getMyIp, getMyIpV4, getMyIpV6 and isLocalIp.
 * isNativeIp keeps the output of one OS command in a static cache that is never refreshed, so the
 * first call decides what every later call sees.
 */
package com.melnetix.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final Logger LOGGER = Logger.getLogger(Utils.class.getName());

    /**
     * Filled by the static block and handed out as the same object by getCREDENTIALS, so any
     * change a caller makes is seen by every other caller.
     */
    private static Hashtable env = new Hashtable();


    private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

    /**
     * Holds the full text printed by the interface-listing command on the first isNativeIp call;
     * once it is set, no command is run again.
     */
    private static String localIpCache = null;
    
    static {
        final String[] credentials = new String[] { "<USERNAME>", "<PASSWORD>" };
        env.put("jmx.remote.credentials", credentials);
        env.put("USER", "<USERNAME>");
        env.put("PASSWORD", "<PASSWORD>");
    }

    public static boolean isHostReachAble(String ip,String port){
        boolean v = false;
        // The port string is parsed by new Integer, so non-numeric text throws
        // NumberFormatException instead of returning false; the connect attempt waits at most 200
        // ms.
        v = isIpPortReachable(ip, new Integer(port), 200);
        if(!v){
            return false;
        }
        return true;
    }


    /**
     * Callback for doLineInInputStream: returning false stops reading after the current line, and
     * an exception thrown here ends the read and reaches the caller.
     */
    public static interface LineProcessor {

        public abstract boolean doLine(String line) throws Exception;
    }

    public enum IPVersion {
        IPV4, IPV6, ALL
    }

    private Utils() {
    }

    public static int parseInt(String v) {
        return Integer.parseInt(v);
    }

    public static String parseString(int v) {
        return v + "";
    }

    /**
     * Truncates to one decimal place and does not scale, e.g. 12.39 gives "12.39", the text after
     * the point starts at index 3, and the result is "12.3%"; the value is expected to be a
     * percentage already.
     */
    public static String percentFormatString(double val) {
        String p = BigDecimal.valueOf(val).toPlainString();
        int ix = p.indexOf(".") + 1;
        String percent = p.substring(0, ix) + p.substring(ix, ix + 1);

        return percent + "%";
    }

    /**
     * Finds the first free port at or above basePort that is not in usedPorts, e.g. base 8000 free
     * but used moves to 8001 and searches again from there; the set is checked with the boxed
     * Integer, so it must hold Integer values.
     */
    public static int getIncreasedFreePort(Set usedPorts, Integer basePort) throws Exception {
        int port = getIncreasedFreePort(basePort);
        while (usedPorts.contains(port)) {
            port++;
            port = getIncreasedFreePort(port);
        }
        return port;
    }

    private static int getIncreasedFreePort(Integer basePort) throws Exception {
        // Scans upward to 65535, the highest TCP port, and throws when none of them passes
        // isPortAvailable.
        for (int i = basePort; i < 65536; i++) {
            if (isPortAvailable(i)) {
                return i;
            }
        }
        throw new Exception("No available port greater than or equal: " + basePort);
    }

    /**
     * A port counts as taken if anything accepts a connection on the wildcard address, on
     * loopback, or on the host's own address, each within 100 ms; if the host address cannot be
     * resolved, only the first two checks decide the result.
     */
    public static boolean isPortAvailable(int port) {
        if (isIpPortReachable("0.0.0.0", port, 100)) {
            return false;
        }
        if (isIpPortReachable("127.0.0.1", port, 100)) {
            return false;
        }
        try {
            String hostAddress = InetAddress.getLocalHost().getHostAddress();
            if (!isIpPortReachable(hostAddress, port, 100)) {
                return true;
            }
        } catch (UnknownHostException e) {
            return true;
        }
        return false;
    }

    public static String getMyIp() {
        String myIpV4 = getMyIpV4();
        if(myIpV4 != null){
           return  myIpV4;
        } else {
            return getMyIpV6();
        }
    }

    /**
     * The addresses come from a HashSet, so when there are several, which one is returned is not
     * defined; with none, the IPv4 loopback literal is returned.
     */
    public static String getMyIpV4() {
        Set<String> myAllIp = getMyAllIpV4();
        if(!myAllIp.isEmpty()){
            return myAllIp.iterator().next();
        } else {
            return "127.0.0.1";
        }
    }

    public static String getMyIpV6(){
        Set<String> myAllIp = getMyAllIpV6();
        if (!myAllIp.isEmpty()) {
            return myAllIp.iterator().next();
        } else {
            return "::1";
        }
    }

    public static Set<String> getMyAllIpV4() {
        return getMyAllIp(IPVersion.IPV4);
    }

    public static Set<String> getMyAllIpV6(){
        return getMyAllIp(IPVersion.IPV6);
    }

    /**
     * Loopback interfaces and those named with the virtual-machine prefixes below are skipped, and
     * the rest have their addresses collected as text; IPv6 addresses may carry a "%scope" suffix,
     * which isLocalIp allows for.
     */
    public static Set<String> getMyAllIp(IPVersion ipVersion){

        Set<String> ips = new HashSet<String>();

        Enumeration<NetworkInterface> networkInterfaces = null;

        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface temp = networkInterfaces.nextElement();

            try {
                if (temp.isLoopback()) {
                    continue;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // for virtualbox and vmware
            if(temp.getName().startsWith("vboxnet") || temp.getName().startsWith("vmnet")) {
                continue;
            }

            Enumeration<InetAddress> inetAddresses = temp.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();

                // Skips an address only when a single family is requested and the address belongs
                // to the other family; with ALL, every address is kept.
                if (IPVersion.ALL != ipVersion
                        && ((inetAddress instanceof Inet4Address && IPVersion.IPV4 != ipVersion)
                        || (inetAddress instanceof Inet6Address && IPVersion.IPV6 != ipVersion))) {
                    continue;
                }

                String ip = inetAddress.getHostAddress();
                try {
                    ips.add(ip);
                } catch (Exception e) {
                    LOGGER.warning("failed to fetch native ip: " + e.getMessage());
                }
            }
        }

        return ips;
    }

    /**
     * Matches the address against the text that the platform's interface-listing command prints,
     * running the command only on the first call; IOException or InterruptedException from running
     * or waiting on it propagate.
     */
    public static boolean isNativeIp(String ip) throws InterruptedException, IOException {
        if (localIpCache != null) {
            return containsIp(localIpCache, ip);
        }

        Process process = null;
        InputStream inputStream = null;
        try {
            if (OS_NAME.contains("windows")) {
                process = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "ipconfig" });
            } else if (OS_NAME.contains("linux")) {
                process = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", "ifconfig" });
            } else {
                process = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", "netstat -in" });
            }

            inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Output is drained completely before waitFor, so a full pipe cannot leave the child
            // process blocked while this thread waits.
            while ((n = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            process.waitFor();

            localIpCache = bos.toString();
            return containsIp(localIpCache, ip);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
    }

    private static boolean containsIp(String text, String ip) {
        return Pattern.compile("(?<![\\w.])" + Pattern.quote(ip) + "(?![\\w.])").matcher(text).find();
    }

    /**
     * Host names are resolved first, so a name or an address literal both work; names that cannot
     * be resolved give false.
     */
    public static boolean isLocalIp(String ip) {
        try {
            String testIp = InetAddress.getByName(ip).getHostAddress();

            // Only these two exact loopback forms are accepted outright; any other address must be
            // found on a non-loopback interface from getMyAllIp.
            if (testIp.equals("127.0.0.1")) {
                return true;
            }

            if (testIp.equals("0:0:0:0:0:0:0:1")) {
                return true;
            }

            for (String add : getMyAllIp(IPVersion.ALL)) {
                // The "%" prefix check lets a scoped IPv6 interface address such as one ending in
                // "%eth0" match the unscoped address being tested.
                if (add.equals(testIp) || add.startsWith(testIp + "%")) {
                    return true;
                }
            }
        } catch (UnknownHostException e) {
            return false;
        }

        return false;
    }

    public static void doLineInInputStream(InputStream inputStream, LineProcessor fetcher) throws Exception {
        // Decodes with the platform default charset and never closes the stream, so the caller
        // keeps ownership of it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!fetcher.doLine(line)) {
                break;
            }
        }
    }

    /**
     * Any Throwable, including a timeout, refused connection or unresolvable host, gives false,
     * and the socket is passed to IOUtil.closeQuietly in every case.
     */
    public static boolean isIpPortReachable(String host, int port, int timeout) {

        boolean reachable = false;

        Socket tester = null;
        try {
            tester = new Socket();
            tester.connect(new InetSocketAddress(host, port), timeout);
            reachable = tester.isConnected();
        } catch (Throwable e) {
        } finally {
            IOUtil.closeQuietly(tester);
        }

        return reachable;
    }

    public static String getNetInterfaceNameAccordingToIp(String ip) throws Exception {
        try {
            String name = null;
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                if (ni.isLoopback()) {
                    continue;
                }
                // The name is set before the address match, so if no IPv4 address equals ip, the
                // method returns the name of the last non-loopback interface visited, or null if
                // there is none.
                name = ni.getName();
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ia = inetAddresses.nextElement();
                    if (ia instanceof Inet4Address && ia.getHostAddress().equals(ip))
                        return name;
                }
            }
            return name;
        } catch (Exception e) {
            throw new Exception("can not get Network Interface on this machine", e);
        }
    }

    public static boolean isIP(String ip) {
        if (ip == null || ip.isEmpty())
            return false;
        boolean b = false;
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String s[] = ip.split("\\.");
            if (Integer.parseInt(s[0]) <= 255)
                if (Integer.parseInt(s[1]) <= 255)
                    if (Integer.parseInt(s[2]) <= 255)
                        if (Integer.parseInt(s[3]) <= 255)
                            b = true;
        }
        return b;
    }

    public static boolean pingIP(String ip) {
        try {
            int timeout = 2000;
            InetAddress address = InetAddress.getByName(ip);
            if (address.isReachable(timeout))
                return true;
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                // A TTL of 0 asks for the default; each interface is tried in turn with the same
                // 2000 ms timeout after the plain check fails, and any exception is logged at FINE
                // and gives false.
                if (address.isReachable(ni, 0, timeout)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "failed to ping ip[" + ip + "]", e);
        }
        return false;
    }

    private static final String SINGLE_QUOTE = "'";
    private static final String DOUBLE_QUOTE = "\"";

    /**
     * Trims and strips every leading and trailing quote, then wraps in single quotes if double
     * quotes remain, or in double quotes if a single quote or space remains, e.g. "  \"a b\"  "
     * becomes "\"a b\""; a null argument throws NullPointerException.
     */
    public static String quoteArgument(String argument) {
        String cleanedArgument = argument.trim();

        while (cleanedArgument.startsWith(SINGLE_QUOTE) || cleanedArgument.startsWith(DOUBLE_QUOTE)) {
            cleanedArgument = cleanedArgument.substring(1);
        }

        while (cleanedArgument.endsWith(SINGLE_QUOTE) || cleanedArgument.endsWith(DOUBLE_QUOTE)) {
            cleanedArgument = cleanedArgument.substring(0, cleanedArgument.length() - 1);
        }
        StringBuilder buf = new StringBuilder();
        if (cleanedArgument.indexOf(DOUBLE_QUOTE) > -1) {
            if (cleanedArgument.indexOf(SINGLE_QUOTE) > -1) {
                throw new IllegalArgumentException("Can't handle single and double quotes in same argument");
            } else {
                return buf.append(SINGLE_QUOTE).append(cleanedArgument).append(SINGLE_QUOTE).toString();
            }
        } else if (cleanedArgument.indexOf(SINGLE_QUOTE) > -1 || cleanedArgument.indexOf(" ") > -1) {
            return buf.append(DOUBLE_QUOTE).append(cleanedArgument).append(DOUBLE_QUOTE).toString();
        } else {
            return cleanedArgument;
        }
    }

    /**
     * When both paths have a colon at index 1, the drive letters are compared ignoring case and
     * the rest exactly, so "c:\\x" equals "C:\\x"; otherwise the strings must match exactly.
     */
    public static boolean isSamePath(String p1, String p2) {
        if (p1.indexOf(':') == 1 && p2.indexOf(':') == 1) {
            if (p1.substring(0, 1).equalsIgnoreCase(p2.substring(0, 1))) {
                boolean equals = p1.substring(1).equals(p2.substring(1));
                if (equals)
                    return true;
            }
        }
        return p1.equals(p2);
    }

    public static Hashtable getCREDENTIALS() {
        return env;
    }

    /**
     * Accepts only plain digits or digits.digits, so "12" and "1.5" pass while "-1", ".5" and
     * "1e3" do not; null and "" give false.
     */
    public static boolean isNumeric(String str){
        if(str==null||str.equals("")){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            if (str.matches("[\\d]+\\.[\\d]+")){
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

}
