// Stand-in for the multilevel treelist library (com.multilevel.treelist, not served): the members this app calls.
package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

public class Node {
    final Object id;
    final Object pId;
    final String name;
    Node parent;
    final List<Node> children = new ArrayList<>();
    int level;
    boolean expand;
    int icon = -1;

    public Node(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
