package jbil.sequence;

/**
 * Class holding an extended DNA alphabet, according to IUPAC.
 *
 */
public class ExtendedDNAAlphabet extends Alphabet {
	public static final String EXTENDED_DNA_ALPHABET = "EXTENDED_DNA_ALPHABET";

	/**
	 * The four atomic symbols are the same objects as those of DNAAlphabet, so sequences built on
	 * either alphabet share them.
	 */
	public static final AtomicCharSymbol a = DNAAlphabet.a;
	public static final AtomicCharSymbol g = DNAAlphabet.g;
	public static final AtomicCharSymbol c = DNAAlphabet.c;
	public static final AtomicCharSymbol t = DNAAlphabet.t;
	// Note: The variations 's','w', 'k', 'm' and 'y' may be weird
	// for some people, because they are degenerations between two exclusive
	// letters of the alphabet, but they are there for mnemonic reasons.
	// In fact, they should be thought as: s, strong; w, weak; k, keto; m, amino;
	// and y, pyrimidine.
	
	
	public static final HighOrderCharSymbol r;
	public static final HighOrderCharSymbol y;
	public static final HighOrderCharSymbol k;
	public static final HighOrderCharSymbol m;
	public static final HighOrderCharSymbol s;
	public static final HighOrderCharSymbol w;
	public static final HighOrderCharSymbol b;
	public static final HighOrderCharSymbol d;
	public static final HighOrderCharSymbol h;
	public static final HighOrderCharSymbol v;
	public static final HighOrderCharSymbol n;
	static {
		// Each degenerate symbol matches exactly the atomic bases added after it. For example, r
		// matches a and g, b matches everything but a, and n matches all four.
		r = new HighOrderCharSymbol('r');
		r.addMatch(a);
		r.addMatch(g);
		y = new HighOrderCharSymbol('y');
		y.addMatch(c);
		y.addMatch(t);
		k = new HighOrderCharSymbol('k');
		k.addMatch(g);
		k.addMatch(t);
		m = new HighOrderCharSymbol('m');
		m.addMatch(a);
		m.addMatch(c);
		s = new HighOrderCharSymbol('s');
		s.addMatch(g);
		s.addMatch(c);
		w = new HighOrderCharSymbol('w');
		w.addMatch(a);
		w.addMatch(t);
		b = new HighOrderCharSymbol('b');
		b.addMatch(g);
		b.addMatch(c);
		b.addMatch(t);
		d = new HighOrderCharSymbol('d');
		d.addMatch(a);
		d.addMatch(g);
		d.addMatch(t);
		h = new HighOrderCharSymbol('h');
		h.addMatch(a);
		h.addMatch(c);
		h.addMatch(t);
		v = new HighOrderCharSymbol('v');
		v.addMatch(a);
		v.addMatch(g);
		v.addMatch(c);
		n = new HighOrderCharSymbol('n');
		n.addMatch(a);
		n.addMatch(g);
		n.addMatch(c);
		n.addMatch(t);
	}
	
	/////////////////////////////////////////////////////////
	// CONSTUCTOR
	/////////////////////////////////////////////////////////
	/**
	 * Constructs a DNAAlphabet with Symbols for all atomic letters as well
	 * as degenerescence symbols.
	 */
	public ExtendedDNAAlphabet() {
		// The 15 passed to the superclass equals the number of symbols added below: 4 atomic plus
		// 11 degenerate.
		super(15);
		add(a);
		add(g);
		add(c);
		add(t);
		add(r);
		add(y);
		add(k);
		add(m);
		add(s);
		add(w);
		add(b);
		add(d);
		add(h);
		add(v);
		add(n);
	}

	/////////////////////////////////////////////////////////
	// ACCESS
	/////////////////////////////////////////////////////////
	public AtomicCharSymbol a() { return a; }
	public HighOrderCharSymbol b() { return b; }
	public AtomicCharSymbol c() { return c; }
	public HighOrderCharSymbol d() { return d; }
	public AtomicCharSymbol g() { return g; }
	public HighOrderCharSymbol h() { return h; }
	public HighOrderCharSymbol k() { return k; }
	public HighOrderCharSymbol m() { return m; }
	public HighOrderCharSymbol n() { return n; }
	public HighOrderCharSymbol r() { return r; }
	public HighOrderCharSymbol s() { return s; }
	public AtomicCharSymbol t() { return t; }
	public HighOrderCharSymbol v() { return v; }
	public HighOrderCharSymbol w() { return w; }
	public HighOrderCharSymbol y() { return y; }
	
	/**
	 * Only lowercase letters are recognised. Any other character, uppercase included, gives null.
	 */
	public Symbol get(char c) {
		switch (c) {
			case 'a': return a;
			case 'b': return b;
			// The parameter c shadows the field c, so the field is named through the class.
			case 'c': return ExtendedDNAAlphabet.c;
			case 'd': return d;
			case 'g': return g;
			case 'h': return h;
			case 'k': return k;
			case 'm': return m;
			case 'n': return n;
			case 'r': return r;
			case 's': return s;
			case 't': return t;
			case 'v': return v;
			case 'w': return w;
			case 'y': return y;
		}
		return null;
	}
}
