/*
 * Common base for configured tags: an id, a type, a private name and name_py.
 */
package com.seltanex.street.BigCircle.models;

import java.io.Serializable;

public class CircleTagBase implements Serializable {
    public String id;
    public String type;
    private String name;
    public String name_py;

    public CircleTagBase(String id, String name, String name_py) {
        this.id = id;
        this.name = name;
        this.name_py = name_py;
    }

    /**
     * Subclasses may override this, and CircleTagCurrency substitutes a display name.
     */
    public String getName() {
        return name;
    }
}
