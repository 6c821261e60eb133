// Stand-in for the image loader's scale type: how a decoded image is fitted to its target size.
package com.e.a.b.a;

public enum g {
    /** Scaled, up or down, to just fit the target size. */
    EXACTLY_STRETCHED,
    /** Sampled down by powers of two until it is no larger than twice the target size. */
    IN_SAMPLE_POWER_OF_2
}
