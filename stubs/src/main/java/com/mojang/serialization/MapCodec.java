// Stand-in for DataFixerUpper's MapCodec: one or more named fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Fields are read from and written into a plain Java map, unlike DataFixerUpper's MapCodec, which
 * encodes through DynamicOps and a RecordBuilder and decodes from a MapLike.
 */
public interface MapCodec<A> {
    DataResult<?> write(A value, Map<String, Object> map);

    DataResult<A> read(Map<String, Object> map);

    static <A> MapCodec<A> of(BiFunction<A, Map<String, Object>, DataResult<?>> write,
                              Function<Map<String, Object>, DataResult<A>> read) {
        return new MapCodec<>() {
            @Override
            public DataResult<?> write(A value, Map<String, Object> map) {
                return write.apply(value, map);
            }

            @Override
            public DataResult<A> read(Map<String, Object> map) {
                return read.apply(map);
            }
        };
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of((value, map) -> self.write(from.apply(value), map), map -> self.read(map).map(to));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    @SuppressWarnings("unchecked")
    default Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            return self.write(value, map).map(ignored -> (Object) map);
        }, plain -> plain instanceof Map<?, ?> map ? self.read((Map<String, Object>) map)
                : DataResult.error(() -> "Not a map: " + plain));
    }
}
