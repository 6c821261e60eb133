/*
 * Empty marker interface with no methods.
 */
package cn.cj.pe.view;

public interface AttachmentMarker {}
