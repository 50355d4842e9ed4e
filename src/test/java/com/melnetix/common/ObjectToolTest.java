/*
 * Runs ObjectTool's conversions between a bean and a map on the small Connector bean. Bean-to-map
 * output uses dashed lower-case keys (max-threads) or JMX-style capitalised keys (MaxThreads).
 * Map-to-bean tries the three setter styles in turn on one instance, each writing a new maxThreads
 * value so every step is seen.
 */
package com.melnetix.common;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ObjectToolTest {

    /**
     * Holds one String property and one boolean with an is-getter, so both getter forms are
     * covered.
     */
    public static class Connector {
        private String maxThreads;
        private boolean secure;

        public String getMaxThreads() {
            return maxThreads;
        }

        public void setMaxThreads(String maxThreads) {
            this.maxThreads = maxThreads;
        }

        public boolean isSecure() {
            return secure;
        }

        public void setSecure(boolean secure) {
            this.secure = secure;
        }
    }

    @Test
    public void beanToMapInBothKeyStyles() {
        Connector connector = new Connector();
        connector.setMaxThreads("200");
        connector.setSecure(true);
        Map<String, Object> dashed = new HashMap<>();
        dashed.put("max-threads", "200");
        dashed.put("secure", true);
        assertEquals(dashed, ObjectTool.convertObjectPropertiesToMap(connector));
        Map<String, Object> jmx = new HashMap<>();
        jmx.put("MaxThreads", "200");
        jmx.put("Secure", true);
        assertEquals(jmx, ObjectTool.convertObjectPropertiesToJmxMap(connector));
    }

    @Test
    public void mapToBeanInEachSetterStyle() {
        Connector connector = new Connector();
        ObjectTool.convertMapToObjectProperties(Collections.singletonMap("max-threads", (Object) "1"), connector);
        assertEquals("1", connector.getMaxThreads());
        ObjectTool.convertJmxPartMapToObjectProperties(Collections.singletonMap("MaxThreads", (Object) "2"), connector);
        assertEquals("2", connector.getMaxThreads());
        // The plain JMX-map form takes the camel-case key maxThreads, unlike the part form above,
        // which takes MaxThreads.
        ObjectTool.convertJmxMapToObjectProperties(Collections.singletonMap("maxThreads", (Object) "3"), connector);
        assertEquals("3", connector.getMaxThreads());
    }
}
