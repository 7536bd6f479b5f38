// Stand-in for DataFixerUpper's Codec: encodes a value to a plain tree and decodes it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<Object> write(A value);

    DataResult<A> read(Object plain);

    static <A> Codec<A> of(Function<A, DataResult<Object>> write, Function<Object, DataResult<A>> read) {
        return new Codec<>() {
            @Override
            public DataResult<Object> write(A value) {
                return write.apply(value);
            }

            @Override
            public DataResult<A> read(Object plain) {
                return read.apply(plain);
            }
        };
    }

    private static <A> Codec<A> primitive(Class<?> type, Function<Object, A> cast) {
        return of(value -> DataResult.success(value), plain -> type.isInstance(plain)
                ? DataResult.success(cast.apply(plain))
                : DataResult.error(() -> "Not a " + type.getSimpleName() + ": " + plain));
    }

    /**
     * Any value that is not a number is cast to Boolean, so a string throws ClassCastException.
     * DataFixerUpper's BOOL instead returns an error result for a value that is not a boolean.
     */
    Codec<Boolean> BOOL = primitive(Object.class, plain -> plain instanceof Number n
            ? n.intValue() != 0 : (Boolean) plain);
    Codec<String> STRING = primitive(String.class, String.class::cast);
    Codec<Integer> INT = primitive(Number.class, plain -> ((Number) plain).intValue());

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? null
                : "Value " + value + " outside of range [" + min + ":" + max + "]");
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return write(value).map(ops::fromPlain);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.toPlain(input));
    }

    /** Fails reading and writing when {@code problem} names one. */
    default Codec<A> validate(Function<A, String> problem) {
        Codec<A> self = this;
        Function<A, DataResult<A>> check = value -> {
            String error = problem.apply(value);
            return error == null ? DataResult.success(value) : DataResult.error(() -> error);
        };
        // The check here returns a message, or null when the value passes. DataFixerUpper's
        // validate takes a function that returns a DataResult instead.
        return of(value -> check.apply(value).flatMap(self::write), plain -> self.read(plain).flatMap(check));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(value -> self.write(from.apply(value)), plain -> self.read(plain).map(to));
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        Codec<A> self = this;
        return of(value -> from.apply(value).flatMap(self::write), plain -> self.read(plain).flatMap(to));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> self = this;
        Function<Integer, String> size = n -> n >= min && n <= max ? null
                : "List size " + n + " outside of range [" + min + ":" + max + "]";
        return of(list -> {
            if (size.apply(list.size()) != null) return DataResult.error(() -> size.apply(list.size()));
            List<Object> out = new ArrayList<>();
            for (A value : list) {
                DataResult<Object> written = self.write(value);
                if (written.isError()) return written;
                out.add(written.result().orElseThrow());
            }
            return DataResult.success(out);
        }, plain -> {
            if (!(plain instanceof List<?> in)) return DataResult.error(() -> "Not a list: " + plain);
            if (size.apply(in.size()) != null) return DataResult.error(() -> size.apply(in.size()));
            List<A> out = new ArrayList<>();
            for (Object element : in) {
                DataResult<A> read = self.read(element);
                if (read.isError()) return DataResult.error(read::message);
                out.add(read.result().orElseThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((value, map) -> self.write(value).map(plain -> map.put(name, plain)),
                map -> map.containsKey(name) ? self.read(map.get(name))
                        : DataResult.error(() -> "No key " + name));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((value, map) -> value.isEmpty() ? DataResult.success(map)
                        : self.write(value.get()).map(plain -> map.put(name, plain)),
                map -> map.containsKey(name) ? self.read(map.get(name)).map(Optional::of)
                        : DataResult.success(Optional.empty()));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> value.equals(defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
