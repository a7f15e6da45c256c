/*
 * Declares an empty model type with no fields or methods.
 */
package com.ixtetra.level1.model;

public class ChildlistData {
}
