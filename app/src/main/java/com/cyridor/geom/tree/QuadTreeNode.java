/*
 * Recursive quadtree node: a leaf holds entries until it has more than ten, then splits into four
 * quadrants and pushes its entries down to them. An entry is stored in every leaf whose box its
 * polygon's bounding box overlaps, so one entry may sit in several leaves. Internal nodes hold
 * children and no items, and leaves hold items and no children.
 */
package com.cyridor.geom.tree;

import com.cyridor.geom.BoundingBox;
import com.cyridor.geom.Point;

import java.util.Vector;

public class QuadTreeNode {
	public static final int MAX_ITEMS=10;
	public static final int MAX_DEPTH=10;
	public int depth;
	public BoundingBox bounds;
	QuadTreeNode[] children=null;
	Vector<TreeEntry> items=null;
	
	public QuadTreeNode(int depth,BoundingBox area){
		this.depth=depth;
		this.bounds=area;
	}
	
	/**
	 * Builds each quadrant as a corner plus a width and height; the second halves take width-wa
	 * and height-ha so they end exactly at max. For the 400 by 180 root, each quadrant is 200 by
	 * 90, and children[0] runs from (-200,-90) to (0,0).
	 */
	private void split(){
		Point p0=bounds.min;
		Point p1=bounds.max;
		double width=(p1.x-p0.x);
		double height=(p1.y-p0.y);
		double wa=width/2;
		double ha=height/2;
		BoundingBox[] boxes={new BoundingBox(),new BoundingBox(),new BoundingBox(),new BoundingBox()};
		boxes[0].setRect(p0.x,p0.y,wa,ha);
		boxes[1].setRect(p0.x+wa,p0.y,width-wa,ha);
		boxes[2].setRect(p0.x,p0.y+ha,wa,height-ha);
		boxes[3].setRect(p0.x+wa,p0.y+ha,width-wa,height-ha);
		children=new QuadTreeNode[4];
		for (int i=0;i<4;i++){
			BoundingBox damnbox=boxes[i];
			children[i]=new QuadTreeNode(depth+1,damnbox);
		}
	}

	/**
	 * Returns how many leaves ended up holding the entry, or 0 when its bounding box misses this
	 * node.
	 */
	public int insert(TreeEntry e){
		if (bounds.intersects(e.location.getBounds())){
			if (children!=null){
				int c=0;
				for (int i=0;i<4;i++){
					c+=children[i].insert(e);
				}
				return c;
			}else{
				if (items==null){
					items=new Vector<TreeEntry>();
				}
				items.add(e);
				// An eleventh item splits the leaf unless it is at depth 10, so leaves at that
				// depth grow without limit.
				if (items.size()>MAX_ITEMS&&depth<MAX_DEPTH){
					int c=0;
					split();
					for (int i=0;i<4;i++){
						for (int ie=0;ie<items.size();ie++){
							c+=children[i].insert(items.get(ie));
						}
					}
					items.clear();
					// Setting items to null marks this node as internal, so later inserts and
					// queries go to the children.
					items=null;
					return c;
				}else{
					return 1;
				}
			}
		}
		return 0;
	}
	
	public void clear(){
		if (children!=null){
			for (int i=0;i<4;i++){
				children[i].clear();
				children[i]=null;
			}
			children=null;
		}else if (items!=null){
			items.clear();
			items=null;
		}
	}
	public void query(Point p,Vector<TreeEntry> results){
		if (bounds.contains(p)){
			if (children!=null){
				for (int i=0;i<4;i++){
					children[i].query(p, results);
				}
			}else if (items!=null){
				for (int i=0;i<items.size();i++){
					if (items.get(i).location.contains(p)){
						results.add(items.get(i));
					}
				}
			}
		}
	}
	public void remove(long id){
		if (bounds.intersects(bounds)){
			if (children!=null){
				for (int i=0;i<4;i++){
					children[i].remove(id);
				}
			}else if (items!=null){
				// i advances only when nothing is removed, because a removal shifts the next entry
				// into slot i.
				for (int i=0;i<items.size();){
					if (items.get(i).itemId==id){
						items.remove(i);
					}else{
						i++;
					}
				}
			}
		}
	}
}
