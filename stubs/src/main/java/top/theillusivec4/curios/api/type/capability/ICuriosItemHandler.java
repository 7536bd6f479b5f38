// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots, by slot type and index.
package top.theillusivec4.curios.api.type.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

public final class ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, Map<Integer, ItemStack>> slots = new HashMap<>();

    public ICuriosItemHandler(LivingEntity wearer) {
        this.wearer = wearer;
    }

    /**
     * Puts a stack in a slot, as a player does in the curios screen; a stack whose item is not in
     * the slot's item tag, curios:&lt;slot id&gt;, is refused.
     */
    public void setStack(String identifier, int index, ItemStack stack) {
        if (!stack.isEmpty() && !stack.is(TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("curios", identifier)))) return;
        slots.computeIfAbsent(identifier, id -> new HashMap<>()).put(index, stack);
    }

    public Optional<SlotResult> findCurio(String identifier, int index) {
        ItemStack stack = slots.getOrDefault(identifier, Map.of()).getOrDefault(index, ItemStack.EMPTY);
        return stack.isEmpty() ? Optional.empty()
                : Optional.of(new SlotResult(new SlotContext(identifier, wearer, index, false, true), stack));
    }
}
