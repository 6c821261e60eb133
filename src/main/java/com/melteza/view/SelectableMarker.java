package com.melteza.view;

/**
 * Empty marker interface that declares no methods.
 */
public abstract interface SelectableMarker {
}
