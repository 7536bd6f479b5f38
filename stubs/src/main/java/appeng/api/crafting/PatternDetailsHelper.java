// Stand-in for AE2's PatternDetailsHelper: processing patterns (item and fluid stacks) encoded
// on the ae2:processing_pattern item, and read back. Registers AE2's pattern items and component.
package appeng.api.crafting;

import java.util.Arrays;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    /** "item id amount" or "fluid id amount". */
    private static final Codec<GenericStack> STACK = Codec.STRING.flatXmap(text -> {
        String[] parts = text.split(" ");
        ResourceLocation id = ResourceLocation.tryParse(parts[1]);
        long amount = Long.parseLong(parts[2]);
        return DataResult.success(parts[0].equals("item")
                ? new GenericStack(AEItemKey.of(new ItemStack(BuiltInRegistries.ITEM.get(id))), amount)
                : new GenericStack(AEFluidKey.of(new FluidStack(BuiltInRegistries.FLUID.get(id), 1)), amount));
    }, stack -> stack.what() instanceof AEItemKey item
            ? DataResult.success("item " + BuiltInRegistries.ITEM.getKey(item.toStack(1).getItem()) + " " + stack.amount())
            : DataResult.success("fluid " + BuiltInRegistries.FLUID.getKey(((AEFluidKey) stack.what()).toStack(1)
                    .getFluid()) + " " + stack.amount()));

    private record Encoded(List<GenericStack> inputs, List<GenericStack> outputs) {
    }

    private static final DataComponentType<Encoded> ENCODED = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("ae2", "encoded_pattern"), DataComponentType.<Encoded>builder()
                    .persistent(STACK.listOf().listOf().xmap(lists -> new Encoded(lists.get(0), lists.get(1)),
                            encoded -> List.of(encoded.inputs(), encoded.outputs()))).build());
    /**
     * Unlike AE2, whose pattern items are registered by the mod itself, loading this stub class
     * registers ae2:processing_pattern, ae2:blank_pattern and the pattern component.
     */
    private static final Item PROCESSING_PATTERN = item("processing_pattern");

    static {
        item("blank_pattern");
    }

    private PatternDetailsHelper() {
    }

    private static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ae2", name),
                new Item(new Item.Properties()));
    }

    public static ItemStack encodeProcessingPattern(GenericStack[] inputs, GenericStack[] outputs) {
        ItemStack pattern = new ItemStack(PROCESSING_PATTERN);
        pattern.set(ENCODED, new Encoded(List.of(inputs), List.of(outputs)));
        return pattern;
    }

    /**
     * The level argument is ignored here, while AE2 uses it when decoding crafting patterns.
     */
    public static @Nullable IPatternDetails decodePattern(ItemStack stack, Level level) {
        Encoded encoded = stack.get(ENCODED);
        if (encoded == null) return null;
        IPatternDetails.IInput[] inputs = encoded.inputs().stream().map(input -> new IPatternDetails.IInput() {
            @Override
            public GenericStack[] getPossibleInputs() {
                return new GenericStack[] {input};
            }

            @Override
            public long getMultiplier() {
                return 1;
            }
        }).toArray(IPatternDetails.IInput[]::new);
        return new IPatternDetails() {
            @Override
            public IInput[] getInputs() {
                return Arrays.copyOf(inputs, inputs.length);
            }

            @Override
            public List<GenericStack> getOutputs() {
                return encoded.outputs();
            }
        };
    }
}
