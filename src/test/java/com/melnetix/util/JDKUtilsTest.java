/*
 * Expects the protocol set from JDKUtils to include TLSv1.2 and to leave out the SSLv2Hello
 * pseudo-protocol.
 */
package com.melnetix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import org.junit.Test;

public class JDKUtilsTest {

    @Test
    public void supportedProtocolsHoldTls12WithoutSslV2Hello() {
        Set<String> protocols = JDKUtils.getJDKSupportedProtocols();
        assertTrue(protocols.toString(), protocols.contains("TLSv1.2"));
        assertFalse(protocols.contains("SSLv2Hello"));
    }
}
