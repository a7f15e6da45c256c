/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.ixtetra.level3.model;

public class ChildlistData {
}
