// Stand-in for EMI's EmiStack: one stack, keyed by what it holds (an Item, a Fluid, ...).
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public abstract class EmiStack implements EmiIngredient {
    private final long amount;

    protected EmiStack(long amount) {
        this.amount = amount;
    }

    public abstract Object getKey();

    public ItemStack getItemStack() {
        return ItemStack.EMPTY;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    /**
     * Here an empty stack gives a stack keyed by its item with amount 0; EMI gives EmiStack.EMPTY.
     */
    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.getCount()) {
            @Override
            public Object getKey() {
                return stack.getItem();
            }

            @Override
            public ItemStack getItemStack() {
                return stack.copy();
            }
        };
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return new EmiStack(amount) {
            @Override
            public Object getKey() {
                return fluid;
            }
        };
    }
}
