// Stand-in for DataFixerUpper's MapCodec: only the type a block's codec() returns; nothing here reads or writes data.
package com.mojang.serialization;

public final class MapCodec<A> {
}
