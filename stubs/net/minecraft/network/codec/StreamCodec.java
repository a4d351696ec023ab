// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public V decode(B buf) {
				return decoder.apply(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.accept(buf, value);
			}
		};
	}

	@SuppressWarnings("unchecked")
	static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			Function<T1, C> factory) {
		return fields(v -> factory.apply((T1) v[0]), c1, g1);
	}

	@SuppressWarnings("unchecked")
	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> factory) {
		return fields(v -> factory.apply((T1) v[0], (T2) v[1]), c1, g1, c2, g2);
	}

	@SuppressWarnings("unchecked")
	static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			Function3<T1, T2, T3, C> factory) {
		return fields(v -> factory.apply((T1) v[0], (T2) v[1], (T3) v[2]), c1, g1, c2, g2, c3, g3);
	}

	/**
	 * Four fields is the most here; Minecraft's StreamCodec has composite overloads for many more.
	 */
	@SuppressWarnings("unchecked")
	static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> factory) {
		return fields(v -> factory.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]), c1, g1, c2, g2, c3, g3, c4, g4);
	}

	/** Codec and getter pairs, written in order; read back into the factory. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <B, C> StreamCodec<B, C> fields(Function<Object[], C> factory, Object... pairs) {
		return of((buf, value) -> {
			for (int i = 0; i < pairs.length; i += 2) {
				((StreamCodec) pairs[i]).encode(buf, ((Function) pairs[i + 1]).apply(value));
			}
		}, buf -> {
			Object[] values = new Object[pairs.length / 2];
			for (int i = 0; i < values.length; i++) {
				values[i] = ((StreamCodec) pairs[2 * i]).decode(buf);
			}
			return factory.apply(values);
		});
	}

	interface Function3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	interface Function4<A, B, C, D, R> {
		R apply(A a, B b, C c, D d);
	}
}
