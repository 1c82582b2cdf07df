package garvotra.expression.test;

import junit.framework.TestCase;

/**
 * Declares no test methods of its own.
 */
public class SimpleGibbsSamplingModelBiclusteringTest extends TestCase {
}
