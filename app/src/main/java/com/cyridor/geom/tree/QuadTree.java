/*
 * Indexes regions in a quadtree so that a point can be mapped to the regions whose polygons
 * contain it. Regions are kept in an id map, and the tree holds only entries of an id and a
 * polygon. Queries collect entries from the tree and resolve them to regions through the map. A
 * region must be added before it can be found, and clear empties the map and the tree together.
 */
package com.cyridor.geom.tree;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.geom.BoundingBox;
import com.cyridor.geom.Point;
import com.cyridor.geom.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class QuadTree {
	/**
	 * The root box spans x from -200 to 200 and y from -90 to 90, so query points outside it match
	 * nothing.
	 */
	QuadTreeNode root=new QuadTreeNode(0,new BoundingBox(new Point(-200,-90),new Point(200,90)));
	HashMap<Integer,Region> trackedById=new HashMap<Integer,Region>();
	
	public QuadTree(){
		
	}
	public void add(Region r){
		// A repeated id is ignored, so the first region added with that id stays.
		if (trackedById.containsKey(r.id)==false){
			trackedById.put(r.id, r);
			root.insert(new TreeEntry(r.id,r.boundary));
		}
	}
	public void clear(){
		trackedById.clear();
		root.clear();
	}
	
	public Collection<Region> all(){
		// Copies the values so callers can change the returned list without touching the map.
		ArrayList<Region> list=new ArrayList<Region>();
		for (Region r:trackedById.values()){
			list.add(r);
		}
		return list;
	}
	
	public Region locate(MicroGeoPoint latLng){
		Region best=nearest(latLng);
		// This goes only one step up: a parent that has its own parent is returned as is, and an
		// untracked parent leaves the child as the result.
		if (best!=null&&best.parentId!=0){
			Region parent=trackedById.get(best.parentId);
			if (parent!=null){
				best=parent;
			}
		}
		return best;
	}
	/**
	 * MicroGeoPoint holds scaled coordinates, so they are divided by SCALE to get degrees; among
	 * several hits the one with the smallest area wins.
	 */
	public Region nearest(MicroGeoPoint latLng){
		Vector<TreeEntry> results=new Vector<TreeEntry>();
		root.query(new Point(latLng.lon/MicroGeoPoint.SCALE,latLng.lat/MicroGeoPoint.SCALE), results);


		Region best=null;
		if (results.isEmpty()==false){
			best=trackedById.get(results.get(0).itemId);
			for (int i=1;i<results.size();i++){
				Region r=trackedById.get(results.get(i).itemId);
				if (r!=null){
					// The comparison is strict, so on equal areas the earlier hit is kept.
					if (r.boundary.getArea()<best.boundary.getArea()){
						best=r;
					}
				}
			}
		}
		return best;
	}
	public int collectIds(GeoPoint latLng,ArrayList<Integer> ids){
		Vector<TreeEntry> results=new Vector<TreeEntry>();
		// The coordinates are used without dividing by SCALE, unlike in nearest.
		root.query(new Point(latLng.lon,latLng.lat), results);
		for (int i=0;i<results.size();i++){
			ids.add(results.get(i).itemId);
		}
		// Counts the whole list, including any ids it already held before the call.
		return ids.size();
	}
	public Region get(int id){
		return trackedById.get(id);
	}
}
