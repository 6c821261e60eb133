package cn.evledex.library.e;

import java.io.Serializable;

/**
 * Marks a plain data entity that may travel in an Intent or a saved state.
 */
public interface DataEntity extends Serializable {
}
