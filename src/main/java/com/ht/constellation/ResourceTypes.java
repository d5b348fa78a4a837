/*
 * Declares an empty final class with no members.
 */
package com.ht.constellation;

public final class ResourceTypes {
}
