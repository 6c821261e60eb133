/*
 * Marker interface with no methods, so implementing it only tags a type.
 */
package cn.cj.pe.view;

public interface EmptyMarker {
}
