package com.cisco.util.meshlist;

/**
 * Base of objects that can be put into mesh lists: each holds the one element that carries its
 * links in all of them.
 */
public abstract class MeshListAble {

    /**
     * Null until set; setting it neither adds nor removes the element from any list.
     */
    private MeshListElement meshListElement;

    public MeshListElement getMeshListElement() {
        return meshListElement;
    }

    public void setMeshListElement(MeshListElement meshListElement) {
        this.meshListElement = meshListElement;
    }
}
