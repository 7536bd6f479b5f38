// Stand-in for Minecraft's ByteBufCodecs. A codec-backed stream codec writes the value's NBT
// as SNBT text.
package net.minecraft.network.codec;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<RegistryFriendlyByteBuf, Integer> INT =
            StreamCodec.of((buffer, value) -> buffer.writeInt(value), RegistryFriendlyByteBuf::readInt);

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return new StreamCodec<>() {
            @Override
            public T decode(RegistryFriendlyByteBuf buffer) {
                try {
                    // Decodes with plain NbtOps, where the game wraps its ops in RegistryOps from
                    // the buffer's registry access.
                    return codec.parse(NbtOps.INSTANCE, new TagParser(new StringReader(buffer.readUtf())).readValue())
                            .getOrThrow();
                } catch (CommandSyntaxException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buffer, T value) {
                buffer.writeUtf(codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow().toString());
            }
        };
    }
}
