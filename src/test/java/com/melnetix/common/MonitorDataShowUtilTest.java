/*
 * Pins how formatDouble renders numeric strings: an empty string and zero give "0", a percent
 * string passes through unchanged, 0.0002 is shown as 0.001, and exponent notation is expanded to
 * three decimals.
 */
package com.melnetix.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitorDataShowUtilTest {

    @Test
    public void formatsWithoutScientificNotation() {
        assertEquals("0", MonitorDataShowUtil.formatDouble(""));
        assertEquals("12.5%", MonitorDataShowUtil.formatDouble("12.5%"));
        assertEquals("0", MonitorDataShowUtil.formatDouble("0.0"));
        assertEquals("0.001", MonitorDataShowUtil.formatDouble("0.0002"));
        assertEquals(String.format("%.3f", 1500.0), MonitorDataShowUtil.formatDouble("1.5E3"));
    }
}
