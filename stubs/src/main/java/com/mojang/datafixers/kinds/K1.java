// Stand-in for DataFixerUpper's type-constructor marker (com.mojang.datafixers.kinds.K1).
package com.mojang.datafixers.kinds;

public interface K1 {
}
