package me.nordevan.logisticsnetworks.logic;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.FlowResource;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.integration.storage.ItemResource;
import me.nordevan.logisticsnetworks.registration.ModTags;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/// The item lane for one source handler: ingredients draw the source's
/// slots in a fixed order (exact ingredients before tag ingredients,
/// fewest matching slots first), and each lands in its placement's
/// target slots. Moves run simulate-guarded, and rollback returns what
/// was pushed to the source.
final class ItemLane implements RecipeLane {
    private final IItemHandler source;
    private final Consumer<ItemStack> spill;
    private final List<RecipeCardData.Ingredient> ingredients;
    private final List<RecipeEndpoint> endpoints;
    private final HolderLookup.Provider provider;
    private final FilterItemData.ReadCache cache;
    private final List<Moved> pending = new ArrayList<>();

    /// Per ingredient: the source slots that could feed it, left to
    /// right, captured at availability.
    private int[][] matching = new int[0][];
    /// The draw order: exact ingredients before tag ingredients, fewest
    /// matching slots first.
    private int[] order = new int[0];

    ItemLane(IItemHandler source, Consumer<ItemStack> spill, List<RecipeCardData.Ingredient> ingredients,
             List<RecipeEndpoint> endpoints, HolderLookup.Provider provider,
             FilterItemData.ReadCache cache) {
        this.source = source;
        this.spill = spill;
        this.ingredients = ingredients;
        this.endpoints = endpoints;
        this.provider = provider;
        this.cache = cache;
    }

    @Override
    public int available(int cap) {
        IntArrayList[] found = new IntArrayList[ingredients.size()];
        long[] stock = new long[ingredients.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = new IntArrayList();
        }
        for (int slot = 0; slot < source.getSlots(); slot++) {
            ItemStack stack = source.getStackInSlot(slot);
            if (stack.isEmpty() || stack.is(ModTags.RESOURCE_BLACKLIST_ITEMS)) {
                continue;
            }
            // Computed once per slot, since a slot can match several ingredients and the simulated
            // extract is the same each time.
            int extractable = -1;
            for (int i = 0; i < found.length; i++) {
                if (ingredients.get(i).matches(stack, provider)) {
                    if (extractable < 0) {
                        extractable = source.extractItem(slot, stack.getCount(), true).getCount();
                    }
                    found[i].add(slot);
                    // A slot matching several ingredients adds its stock to each, so these sums
                    // may overstate; `affordable` corrects them.
                    stock[i] += extractable;
                }
            }
        }
        matching = new int[found.length][];
        long sets = Integer.MAX_VALUE;
        for (int i = 0; i < found.length; i++) {
            matching[i] = found[i].toIntArray();
            sets = Math.min(sets, stock[i] / ingredients.get(i).count());
        }
        // Exact ingredients draw before tag ingredients so broad tags do not use up slots an exact
        // ingredient needs; scarce ingredients go first as well.
        order = IntStream.range(0, ingredients.size()).boxed()
                .sorted(Comparator
                        .comparing((Integer i) -> ingredients.get(i).tag().isPresent())
                        .thenComparingInt(i -> matching[i].length))
                .mapToInt(Integer::intValue).toArray();
        return affordable((int) Math.min(sets, cap));
    }

    /// The per-ingredient stock sums count slots shared by several
    /// ingredients more than once: the batch size is the greatest one
    /// the real stacks actually cover.
    private int affordable(int sets) {
        int low = 0;
        int high = sets;
        while (low < high) {
            // Rounds up so that `low = mid` always narrows the range; rounding down could loop
            // forever when `high = low + 1`.
            int mid = (low + high + 1) >>> 1;
            if (covers(mid)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    /// Whether every ingredient's draw for `sets` fits the real stacks
    /// under the fixed draw order. Simulate-only, tracking what each
    /// slot has left; the stacks stay untouched.
    private boolean covers(int sets) {
        // Per-slot amounts still free under this trial, so a shared slot is not counted twice
        // within one check.
        Int2IntOpenHashMap left = new Int2IntOpenHashMap();
        for (int i : order) {
            // Overflow is possible if `sets` times count exceeds `int` range.
            int need = sets * ingredients.get(i).count();
            for (int slot : matching[i]) {
                if (need <= 0) {
                    break;
                }
                ItemStack stack = source.getStackInSlot(slot);
                if (!usable(stack, i)) {
                    continue;
                }
                int have = left.containsKey(slot) ? left.get(slot)
                        : source.extractItem(slot, stack.getCount(), true).getCount();
                int take = Math.min(have, need);
                left.put(slot, have - take);
                need -= take;
            }
            if (need > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int fit(int target, int sets) {
        // Rechecked here because the source may have changed since `available`.
        int fit = affordable(sets);
        for (int i = 0; i < matching.length && fit > 0; i++) {
            var to = target(target, i);
            if (to == null) {
                return 0;
            }
            // An ingredient with no placement is unplaceable, so nothing fits.
            List<Placement> placements = placements(to.handler(), ingredients.get(i));
            if (placements.isEmpty()) {
                return 0;
            }
            for (var place : placements) {
                // Each placement bounds the batch by how many whole shares its slots accept, e.g.
                // 7 items accepted at share 3 allow 2 sets.
                fit = Math.min(fit, accepted(to, i, fit * place.share(), place.mask()) / place.share());
            }
        }
        return fit;
    }

    @Override
    public boolean move(int target, int sets) {
        for (int i : order) {
            var to = target(target, i);
            // A missing target would throw here, so `move` relies on `fit` having returned nonzero
            // for this target.
            for (var place : placements(to.handler(), ingredients.get(i))) {
                int amount = sets * place.share();
                if (move(to, i, amount, place.mask()) < amount) {
                    return false;
                }
            }
        }
        return true;
    }

    /// Where an ingredient lands: the target slots it may use (`null` =
    /// any) and how many items to push per set.
    private record Placement(@Nullable boolean[] mask, int share) {
    }

    private static List<Placement> placements(IItemHandler handler, RecipeCardData.Ingredient ingredient) {
        if (ingredient.slots().isEmpty()) {
            return List.of(new Placement(null, ingredient.count()));
        }
        int size = handler.getSlots();
        if (!ingredient.split()) {
            return List.of(new Placement(mask(size, ingredient.slots()), ingredient.count()));
        }
        // Slots beyond the target's size are dropped, and the count is split among the rest,
        // remainder to the first ones, e.g. 5 over 3 slots gives 2, 2, 1.
        var present = ingredient.slots().stream().filter(slot -> slot < size).toList();
        var placements = new ArrayList<Placement>(present.size());
        for (int k = 0; k < present.size(); k++) {
            int share = ingredient.count() / present.size() + (k < ingredient.count() % present.size() ? 1 : 0);
            // With more slots than items, the extra slots get a share of 0 and are left out.
            if (share > 0) {
                placements.add(new Placement(mask(size, List.of(present.get(k))), share));
            }
        }
        return placements;
    }

    /// A slot mask of `size` with the listed slots (those in range) set.
    private static boolean[] mask(int size, List<Integer> slots) {
        boolean[] mask = new boolean[size];
        for (int slot : slots) {
            if (slot < size) {
                mask[slot] = true;
            }
        }
        return mask;
    }

    /// Slots allowed by both masks.
    private static boolean[] both(boolean[] a, boolean[] b) {
        // Slots past the shorter mask are disallowed.
        boolean[] out = new boolean[Math.min(a.length, b.length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = a[i] && b[i];
        }
        return out;
    }

    @Nullable
    private TransferEngine.ItemTransferTarget target(int endpoint, int ingredient) {
        return endpoints.get(endpoint).items(ingredients.get(ingredient).side());
    }

    @Override
    public void rollback(int target) {
        for (Moved moved : pending) {
            var to = moved.to();
            IItemHandler handler = to.handler();
            int left = moved.stack().getCount();
            // Rollback pulls back by matching item, not by slot, so it may take matching items
            // that were in the target before.
            for (int slot = 0; slot < handler.getSlots() && left > 0; slot++) {
                if (!ItemStack.isSameItemSameComponents(handler.getStackInSlot(slot), moved.stack())) {
                    continue;
                }
                ItemStack back = handler.extractItem(slot, left, false);
                // `left` counts down what was moved, so at most that much is taken back per entry.
                left -= back.getCount();
                // Back to the source first, then to the target slot it came from, then anywhere in the target,
                // else dropped.
                ItemStack stuck = back.isEmpty() ? back : giveBack(moved.sourceSlot(), back);
                if (!stuck.isEmpty()) {
                    stuck = handler.insertItem(slot, stuck, false);
                }
                if (!stuck.isEmpty()) {
                    spill.accept(insert(to, stuck, false, null));
                }
            }
        }
        pending.clear();
    }

    @Override
    public void commit(int target, @Nullable RecipeSets.Listener listener) {
        if (listener != null) {
            for (Moved moved : pending) {
                listener.moved(target, new FlowResource.Item(moved.stack()), moved.stack().getCount());
            }
        }
        pending.clear();
    }

    /// Whether any slot of the handler holds an item matching one of
    /// the blockers.
    static boolean holds(IItemHandler handler, List<RecipeCardData.Ingredient> blockers, HolderLookup.Provider provider) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            for (RecipeCardData.Ingredient blocker : blockers) {
                if (blocker.matches(stack, provider)) {
                    return true;
                }
            }
        }
        return false;
    }

    /// What the target would accept of the ingredient's resources into
    /// the masked slots, up to `amount` — simulate-only.
    private int accepted(TransferEngine.ItemTransferTarget target, int ingredient, int amount, @Nullable boolean[] mask) {
        // Matching slots are grouped by resource so each different stack kind is probed once, in
        // source-slot order.
        var stock = new LinkedHashMap<ItemResource, Integer>();
        for (int slot : matching[ingredient]) {
            ItemStack stack = source.getStackInSlot(slot);
            if (usable(stack, ingredient)) {
                stock.merge(new ItemResource(stack), stack.getCount(),
                        (a, b) -> (int) Math.min((long) a + b, Integer.MAX_VALUE));
            }
        }

        int accepted = 0;
        for (var entry : stock.entrySet()) {
            if (accepted >= amount) {
                break;
            }
            ItemStack probe = entry.getKey().toStack(Math.min(amount - accepted, entry.getValue()));
            accepted += probe.getCount() - insert(target, probe, true, mask).getCount();
        }
        return accepted;
    }

    /// Moves up to `amount` of the ingredient from its source slots in
    /// order, each slot drained until it moves nothing more. `mask` pins
    /// the push to specific slots (null = unpinned). Returns the amount
    /// moved.
    private int move(TransferEngine.ItemTransferTarget target, int ingredient, int amount, @Nullable boolean[] mask) {
        int left = amount;
        for (int slot : matching[ingredient]) {
            if (left <= 0) {
                break;
            }
            // Drains one slot repeatedly because a target may accept only part of it per push,
            // e.g. one stack limit at a time.
            while (true) {
                int moved = moveFromSlot(target, ingredient, slot, left, mask);
                left -= moved;
                if (moved <= 0 || left <= 0) {
                    break;
                }
            }
        }
        return amount - left;
    }

    /// One simulate-sized push from a single source slot, up to `limit`.
    /// Whatever the target refuses is given back to the source; what the
    /// source cannot take back is pushed to the target unmasked.
    private int moveFromSlot(TransferEngine.ItemTransferTarget target, int ingredient, int slot, int limit,
                             @Nullable boolean[] mask) {
        ItemStack stack = source.getStackInSlot(slot);
        if (!usable(stack, ingredient)) {
            return 0;
        }

        ItemStack probe = stack.copyWithCount(Math.min(limit, stack.getCount()));
        // Only the amount the simulated insert accepts is extracted, so a refusing target leaves
        // the source untouched.
        int fits = probe.getCount() - insert(target, probe, true, mask).getCount();
        if (fits <= 0) {
            return 0;
        }
        ItemStack pulled = source.extractItem(slot, fits, false);
        if (pulled.isEmpty()) {
            return 0;
        }

        ItemStack rest = insert(target, pulled, false, mask);
        int moved = pulled.getCount() - rest.getCount();

        // Items the real insert refused go back to the source; whatever the source also refuses is
        // pushed into the target unmasked, and what that refuses is dropped, so nothing is voided.
        ItemStack stuck = rest.isEmpty() ? rest : giveBack(slot, rest);
        if (!stuck.isEmpty()) {
            ItemStack lost = insert(target, stuck, false, null);
            moved += stuck.getCount() - lost.getCount();
            spill.accept(lost);
        }

        if (moved > 0) {
            // Pending records the count that reached the target, including the unmasked fallback,
            // for rollback and reporting.
            pending.add(new Moved(slot, pulled.copyWithCount(moved), target));
        }

        return moved;
    }

    /// Returns items to their own slot first, then to any slot of the
    /// source; gives back what did not fit.
    private ItemStack giveBack(int slot, ItemStack stack) {
        ItemStack left = source.insertItem(slot, stack, false);
        for (int other = 0; other < source.getSlots() && !left.isEmpty(); other++) {
            left = source.insertItem(other, left, false);
        }
        return left;
    }

    private ItemStack insert(TransferEngine.ItemTransferTarget target, ItemStack stack, boolean simulate,
                             @Nullable boolean[] slots) {
        boolean[] allowed = slots;
        // With import slot mapping, the filter decides the allowed slots per stack, and a null
        // result rejects the stack; the placement mask can only narrow it further.
        if (target.hasImportSlotMapping()) {
            boolean[] mapped = TransferEngine.computeImportAllowedSlots(target.handler(), target.importFilters(),
                    target.importFilterMode(), stack, provider, null, cache);
            if (mapped == null) {
                return stack;
            }
            allowed = slots == null ? mapped : both(mapped, slots);
        } else if (!FilterLogic.matchesItemInSlot(target.importFilters(), target.importFilterMode(), stack, provider,
                null, cache, -1)) {
            return stack;
        }
        return TransferEngine.insertItemWithAllowedSlots(target.handler(), target.bulkHandler(), stack, simulate, allowed);
    }

    private boolean usable(ItemStack stack, int ingredient) {
        return !stack.is(ModTags.RESOURCE_BLACKLIST_ITEMS) && ingredients.get(ingredient).matches(stack, provider);
    }

    /// One push into a target, kept for rollback and reporting.
    private record Moved(int sourceSlot, ItemStack stack, TransferEngine.ItemTransferTarget to) {
    }
}
