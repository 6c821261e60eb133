package cn.cj.pe.sync;

/**
 * Starts work that a CountDownListener counts down a latch for.
 */
public interface CountDownOwner {
}
