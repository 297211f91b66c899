/*
 * Pairs a tracked item's id with the polygon that the quadtree tests points against.
 */
package com.cyridor.geom.tree;

import com.cyridor.geom.Polygon;

public class TreeEntry {
	public int itemId;
	public Polygon location;
	public TreeEntry(){
		
	}
	public TreeEntry(int itemId,Polygon location){
		this.itemId=itemId;
		this.location=location;
	}
}
