/*
 * Checks that a Kryo set up through publicKryoRegister round-trips JDK collection wrappers and
 * exceptions.
 */
package com.melnetix.serializer;

import static org.junit.Assert.assertEquals;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import org.junit.Test;
import org.objenesis.strategy.StdInstantiatorStrategy;

public class KryoUtilsTest {

    /**
     * Writes the value with its class into a memory buffer and reads it back; Output(1024, -1)
     * starts at 1 KiB with no maximum size, so larger graphs still fit.
     */
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(Kryo kryo, T value) {
        Output output = new Output(1024, -1);
        kryo.writeClassAndObject(output, value);
        return (T) kryo.readClassAndObject(new Input(output.toBytes()));
    }

    @Test
    public void registeredKryoRoundTripsWrappedCollectionsAndThrowables() {
        Kryo kryo = new Kryo();
        // References on and registration off, with Objenesis as fallback when a class has no
        // usable no-arg constructor, as with the JDK wrapper classes.
        kryo.setReferences(true);
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        KryoUtils.publicKryoRegister(kryo);

        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        Map<String, Integer> unmodifiable = roundTrip(kryo, Collections.unmodifiableMap(map));
        assertEquals(map, unmodifiable);
        // The class check shows the value comes back as the same unmodifiable wrapper type, not as
        // a plain map.
        assertEquals(Collections.unmodifiableMap(map).getClass(), unmodifiable.getClass());
        assertEquals(map, roundTrip(kryo, Collections.synchronizedMap(map)));

        Queue<String> lifo = Collections.asLifoQueue(new LinkedList<String>());
        lifo.add("first");
        lifo.add("second");
        // Copying both into ArrayLists compares iteration order, which for this LIFO view is
        // "second" then "first".
        assertEquals(new ArrayList<>(lifo), new ArrayList<>(roundTrip(kryo, lifo)));

        IllegalStateException error = roundTrip(kryo, new IllegalStateException("boom"));
        assertEquals("boom", error.getMessage());
    }
}
