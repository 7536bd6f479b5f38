/*
 * Registers the mod's item data component types in one deferred register under the
 * logisticsnetworks namespace. Each type is saved with a codec and also synced to clients. The
 * holders resolve through get() only once registration has run.
 */
package me.nordevan.logisticsnetworks.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LogisticsDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "logisticsnetworks");

    /**
     * The recipe card brings its own stream codec for syncing; every other type goes through
     * register, which derives the stream codec from the save codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RecipeCardData>> RECIPE_CARD =
            DATA_COMPONENTS.register("recipe_card", () -> DataComponentType.<RecipeCardData>builder()
                    .persistent(RecipeCardData.CODEC).networkSynchronized(RecipeCardData.STREAM_CODEC).build());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GeneralFilterConfig>> FILTER_ENTRIES =
            register("filter_entries", GeneralFilterConfig.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ModFilterConfig>> MOD_FILTER =
            register("mod_filter", ModFilterConfig.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<NameFilterConfig>> NAME_FILTER =
            register("name_filter", NameFilterConfig.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FilterSettings>> FILTER_SETTINGS =
            register("filter_settings", FilterSettings.CODEC);

    /** Whether a worn wrench is drawn, so it acts as if held. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> WRENCH_DRAWN =
            register("wrench_drawn", Codec.BOOL);
    /** The wrench's case and screen colours, RGB. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WRENCH_CASE_COLOR =
            register("wrench_case_color", Codec.INT);
    /**
     * Stored as a bare int, like the case colour.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WRENCH_SCREEN_COLOR =
            register("wrench_screen_color", Codec.INT);

    private LogisticsDataComponents() {
    }

    /**
     * Builds a component type that uses one codec both for saving and, through
     * fromCodecWithRegistries, for the network, which sends the value in its NBT form with
     * registry access.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, Codec<T> codec) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<T>builder()
                .persistent(codec).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(codec)).build());
    }
}
