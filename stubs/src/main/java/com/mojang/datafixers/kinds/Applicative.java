// Stand-in for DataFixerUpper's Applicative. apN is this stand-in's single combining step: it
// joins the parts into one value of F by handing their values, in order, to the function.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {
    }

    <R> App<F, R> apN(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
