// Stand-in for the image loader's memory cache interface (obfuscated name).
package com.e.a.a.b;

public interface c<K, V> {

    V a(K key);

    void a(K key, V value);
}
