package cn.evledex.library.type;

import java.io.Serializable;

/**
 * Marks what a parser makes of a server reply.
 */
public interface ResultType extends Serializable {
}
