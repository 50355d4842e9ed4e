/*
 * Configures a Kryo instance so that JDK collection wrappers use field-by-field serialization and
 * throwables use Java serialization.
 */
package com.melnetix.serializer;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.esotericsoftware.kryo.serializers.JavaSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class KryoUtils {

    private static List<Class> notSupportedClass = new LinkedList<>();

    static {
        // getClass yields the wrapper's implementation class, which every wrapper made by the same
        // factory method shares.
        notSupportedClass.add(Collections.unmodifiableCollection(new ArrayList<>()).getClass());
        notSupportedClass.add(Collections.synchronizedCollection(new ArrayList<>()).getClass());

        notSupportedClass.add(Collections.synchronizedMap(new HashMap<>()).getClass());
        notSupportedClass.add(Collections.unmodifiableMap(new HashMap<>()).getClass());
        notSupportedClass.add(Collections.checkedMap(new HashMap<>(), Object.class, Object.class).getClass());
        notSupportedClass.add(Collections.checkedCollection(new ArrayList<>(), Object.class).getClass());

        notSupportedClass.add(Collections.asLifoQueue(new LinkedList<>()).getClass());
    }


    public static void publicKryoRegister(Kryo kryo) {

        for (Class clazz : notSupportedClass) {
            // Maps each listed wrapper class to FieldSerializer; call this on a Kryo instance
            // before it serializes such objects.
            kryo.addDefaultSerializer(clazz, FieldSerializer.class);
        }

        // Throwables are written with Java's built-in serialization.
        kryo.addDefaultSerializer(Throwable.class, JavaSerializer.class);
    }
}
