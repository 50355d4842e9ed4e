/*
 * Checks that a task recorded under key 7 with CleanerOnGC runs exactly once, even when cleanTask
 * is called twice for that key.
 */
package com.melnetix.common;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class CleanerOnGCTest {

    @Test
    public void recordedTaskRunsOnceHoweverOftenCleaned() {
        AtomicInteger runs = new AtomicInteger();
        CleanerOnGC.recordForGC(7L, runs::incrementAndGet);
        CleanerOnGC.cleanTask(7L);
        CleanerOnGC.cleanTask(7L);
        assertEquals(1, runs.get());
    }
}
