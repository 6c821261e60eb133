/*
 * Interface with no members, used only as a type tag.
 */
package cn.cj.pe.f.store;

public interface StorageTag {
}
