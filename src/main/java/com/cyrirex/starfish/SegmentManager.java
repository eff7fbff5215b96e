/*
 * Empty deprecated class with no members.
 */
package com.cyrirex.starfish;

@Deprecated
public class SegmentManager {
}
