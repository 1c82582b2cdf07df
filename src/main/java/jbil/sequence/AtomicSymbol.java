package jbil.sequence;

/**
 * A symbol {@link AtomicSymbol} is said to be <i>atomic</i> when it does not
 * represent other symbols but itself, i.e., it is non-redundant. Frequently,
 * simple lists of {@link CharSymbol} as the alphabet {A, C, G, T} build an
 * {@link Alphabet} full of <code>AtomicSymbols</code>.
 * General Symbols that are not necessarily <i>atomic</i> are introduced in
 * the library to support
 * motif representations of sets (rather than multisets) of strings.
 */

public interface AtomicSymbol extends Symbol{
}
