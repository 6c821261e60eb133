package com.melteza.statistics.collect.datatype;

/**
 * One hit on a speaker (horn) control: downloaded, played, checked or unchecked. The report only
 * carries the array of hits, so a hit has no fields of its own.
 */
public class HitAccessTypeMIG {
}
