/*
 * Exercises groups of Utils helpers: port availability and free-port search, local and native IP
 * checks, IPv4 validation, argument quoting, path and number helpers, and line-by-line stream
 * processing.
 */
package com.melnetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class UtilsTest {

    @Test
    public void freePortSearchSkipsHeldAndUsedPorts() throws Exception {
        // Holding a loopback server socket makes its port busy, so isPortAvailable must say false
        // while isHostReachAble can connect.
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            int port = held.getLocalPort();
            assertFalse(Utils.isPortAvailable(port));
            assertTrue(Utils.isHostReachAble("localhost", String.valueOf(port)));
            // The search starts at the held port with port+1 marked used, so both are skipped:
            // with 5000 held and 5001 used, the result is 5002 or higher.
            int free = Utils.getIncreasedFreePort(Collections.singleton(port + 1), port);
            assertTrue(free + " after " + port, free > port + 1);
            assertTrue(Utils.isPortAvailable(free));
        }
    }

    @Test
    public void localAndNativeIps() throws Exception {
        assertTrue(Utils.isLocalIp("localhost"));
        assertTrue(Utils.isLocalIp(Utils.getMyIpV4()));
        assertFalse(Utils.isLocalIp("203.0.113.9"));
        assertTrue(Utils.isNativeIp(Utils.getMyIpV4()));
        // Dropping the first character of the machine's own IPv4 gives an address expected to be
        // neither local nor native.
        String foreign = Utils.getMyIpV4().substring(1);
        assertFalse(Utils.isLocalIp(foreign));
        assertFalse(Utils.isNativeIp(foreign));
    }

    @Test
    public void isIpNeedsFourOctetsUpTo255() {
        assertTrue(Utils.isIP("255.255.255.0"));
        assertFalse(Utils.isIP("10.1.256.3"));
        assertFalse(Utils.isIP("10.1.3"));
        assertFalse(Utils.isIP(null));
    }

    @Test
    public void quoteArgumentPicksTheOtherQuote() {
        // Surrounding spaces and single quotes are stripped from plain text. Text with spaces gets
        // double quotes, text holding double quotes gets single quotes, and text holding both is
        // refused.
        assertEquals("plain", Utils.quoteArgument(" 'plain' "));
        assertEquals("\"a b\"", Utils.quoteArgument("a b"));
        assertEquals("'say \"hi\" now'", Utils.quoteArgument("say \"hi\" now"));
        try {
            Utils.quoteArgument("it's \"x\"");
            throw new AssertionError("mixed quotes accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pathsNumbersAndPercent() {
        // Drive letters compare without regard to case in isSamePath.
        assertTrue(Utils.isSamePath("C:\\apps\\a", "c:\\apps\\a"));
        assertFalse(Utils.isSamePath("C:\\apps\\a", "D:\\apps\\a"));
        assertTrue(Utils.isSamePath(".", "."));
        assertTrue(Utils.isNumeric("42"));
        assertTrue(Utils.isNumeric("4.2"));
        assertFalse(Utils.isNumeric("4a"));
        assertFalse(Utils.isNumeric(""));
        // 12.345 gives 12.3% and 0.0005 gives 0.0%, so the value is already a percent and is
        // rounded to one decimal, not multiplied by 100.
        assertEquals("12.3%", Utils.percentFormatString(12.345));
        assertEquals("0.0%", Utils.percentFormatString(0.0005));
    }

    @Test
    public void doLineStopsWhereProcessorReturnsFalse() throws Exception {
        List<String> seen = new ArrayList<>();
        // The processor adds each line and returns false on "stop", so "c" is never passed to it.
        Utils.doLineInInputStream(new ByteArrayInputStream("a\nstop\nc\n".getBytes()),
            line -> seen.add(line) && !line.equals("stop"));
        assertEquals(Arrays.asList("a", "stop"), seen);
    }
}
