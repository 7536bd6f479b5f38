// Stand-in for DataFixerUpper's DynamicOps. Codecs here work on a plain tree (LinkedHashMap,
// List, String, Number, Boolean); an ops converts that tree to and from its own format.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T fromPlain(Object value);

    Object toPlain(T value);
}
