/*
 * Checks the JMX names from ObjectNameGenerater. The http connector name joins server, optional
 * address and port with dashes under group http-connector. In a bean method signature, each
 * bracket, parenthesis and comma becomes "!". A null application name gives null.
 */
package com.melnetix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectNameGeneraterTest {

    @Test
    public void httpConnectorNameWithAndWithoutAddress() {
        assertEquals("monitor:name=\"http-server-host1-8080\",group=http-connector",
            ObjectNameGenerater.obtainHttpName("server", "host1", "8080").toString());
        assertEquals("monitor:name=\"http-server-8080\",group=http-connector",
            ObjectNameGenerater.obtainHttpName("server", null, "8080").toString());
    }

    @Test
    public void beanMethodBracketsParenthesesAndCommasBecomeBang() {
        assertEquals("OrderBean/place!int!!!String!",
            ObjectNameGenerater.obtainBeanMethodName("OrderBean", "place(int[],String)").getKeyProperty("name"));
    }

    @Test
    public void nullApplicationNameGivesNull() {
        assertNull(ObjectNameGenerater.obtainApplicationName(null));
    }
}
